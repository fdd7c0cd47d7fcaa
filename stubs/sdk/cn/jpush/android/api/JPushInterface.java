/*
 * Stand-in for the JPush push service SDK (cn.jpush.android.api): not the real SDK.
 * Written from the app's own calls; only the members the app uses.
 *
 * There is no push server here. A push message reaches the app's receiver only as a
 * broadcast with one of the ACTION_ constants below and the EXTRA_ keys, sent by a
 * test (or by hand). init, resumePush and onPause do nothing; only the alias is kept
 * in memory, so a test can read it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	/** String: the registration id (with ACTION_REGISTRATION_ID). */
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	/** String: the message text (with ACTION_MESSAGE_RECEIVED). */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** String: the extra JSON of a message or notification. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** int: the notification id (with ACTION_NOTIFICATION_RECEIVED). */
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	/** boolean: connected or not (with ACTION_CONNECTION_CHANGE). */
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static String alias;

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * The stand-in shows no notifications of its own, so there is nothing to clear.
	 */
	public static void clearAllNotifications(Context context) {
	}

	/**
	 * Keeps the alias and answers the callback at once with success (0), the alias and no tags.
	 */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		if (callback != null) {
			callback.gotResult(0, newAlias, null);
		}
	}

	// ---- for tests ----

	/** The last alias set, or null. */
	public static String getAlias() {
		return alias;
	}

	/** Forgets the alias. */
	public static void reset() {
		alias = null;
	}
}
