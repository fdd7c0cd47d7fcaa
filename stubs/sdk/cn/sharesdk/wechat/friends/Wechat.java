/*
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk): not the real SDK.
 * Written from the app's own calls; only the members the app uses.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
