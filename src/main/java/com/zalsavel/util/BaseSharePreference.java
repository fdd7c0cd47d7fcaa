/*
 * Wraps one SharedPreferences file behind static save and get calls. Constructing an instance
 * opens the named file, or "System" when no name is given, and stores it and its editor in static
 * fields that every static method then uses. Each save commits synchronously. An instance must be
 * constructed before any static method runs, and a later construction redirects all calls to its
 * own file.
 */
package com.zalsavel.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class BaseSharePreference {
	private static SharedPreferences preferences = null;
	private static SharedPreferences.Editor editor = null;
	private Context mContext;
	private String configName = "";

	public BaseSharePreference(Context context) {
		this.mContext = context;
		init();
	}

	public BaseSharePreference(Context context, String Name) {
		this.mContext = context;
		this.configName = Name;
		init();
	}

	private void init() {
		// An empty name, including the one-argument constructor's default, selects the "System"
		// file.
		if (configName.equals("")) {
			preferences = mContext.getSharedPreferences("System", Context.MODE_PRIVATE);
		} else {
			preferences = mContext.getSharedPreferences(configName, Context.MODE_PRIVATE);
		}
		editor = preferences.edit();
	}

	public static void save(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public static String get(String key) {
		// Returns null when the key is absent.
		return preferences.getString(key, null);
	}

	public static void save(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public static void save(String key, Long value) {
		editor.putLong(key, value);
		editor.commit();

	}

	public static long getLong(String key) {
		return preferences.getLong(key, 0);

	}

	public static Boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public static Boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public static void save(String key, boolean bool) {
		editor.putBoolean(key, bool);
		editor.commit();
	}
}
