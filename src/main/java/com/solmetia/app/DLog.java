/*
 * Wraps android.util.Log so that a call writes only when AppConfig.IS_DEBUG_MODE is true.
 * Otherwise nothing is logged and 0 is returned.
 */
package com.solmetia.app;

public final class DLog {
	/**
	 * Returns what Log.d returns while debug mode is on. The flag is read on every call, so
	 * changing it at runtime takes effect at once.
	 */
	public static int d(String tag, String msg) {
		if (AppConfig.IS_DEBUG_MODE)
			return android.util.Log.d(tag, msg);
		else
			return 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		if (AppConfig.IS_DEBUG_MODE)
			return android.util.Log.d(tag, msg, tr);
		else
			return 0;
	}

	public static int i(String tag, String msg) {
		if (AppConfig.IS_DEBUG_MODE)
			return android.util.Log.i(tag, msg);
		else
			return 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		if (AppConfig.IS_DEBUG_MODE)
			return android.util.Log.i(tag, msg, tr);
		else
			return 0;
	}

	public static int v(String tag, String msg) {
		if (AppConfig.IS_DEBUG_MODE)
			return android.util.Log.v(tag, msg);
		else
			return 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		if (AppConfig.IS_DEBUG_MODE)
			return android.util.Log.v(tag, msg, tr);
		else
			return 0;
	}

	public static int w(String tag, String msg) {
		if (AppConfig.IS_DEBUG_MODE)
			return android.util.Log.w(tag, msg);
		else
			return 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		if (AppConfig.IS_DEBUG_MODE)
			return android.util.Log.w(tag, msg, tr);
		else
			return 0;
	}

	/**
	 * Error-level messages are also dropped when debug mode is off.
	 */
	public static int e(String tag, String msg) {
		if (AppConfig.IS_DEBUG_MODE)
			return android.util.Log.e(tag, msg);
		else
			return 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		if (AppConfig.IS_DEBUG_MODE)
			return android.util.Log.e(tag, msg, tr);
		else
			return 0;
	}
}
