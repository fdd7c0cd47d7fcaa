/*
 * Stand-in for the ShareSDK tools (com.mob.tools.utils.UIHandler): not the real SDK.
 * Written from the app's own calls; only the members the app uses.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	/**
	 * Posts a message with the given what to the main thread, where callback.handleMessage runs.
	 */
	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
