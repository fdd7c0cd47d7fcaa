/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): not the real SDK.
 * Written from the app's own calls; it records nothing and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
