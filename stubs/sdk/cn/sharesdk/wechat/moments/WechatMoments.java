/*
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk): not the real SDK.
 * Written from the app's own calls; only the members the app uses.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
