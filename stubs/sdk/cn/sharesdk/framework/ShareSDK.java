/*
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk): not the real SDK.
 * Written from the app's own calls; only the members the app uses.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static String lastSharePlatform;
	private static Platform.ShareParams lastShare;

	public static void initSDK(Context context) {
	}

	/**
	 * A new platform object for QQ.NAME, Wechat.NAME or WechatMoments.NAME; null for any other
	 * name.
	 */
	public static Platform getPlatform(Context context, String name) {
		if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}

	static synchronized void recordShare(String platformName, Platform.ShareParams params) {
		lastSharePlatform = platformName;
		lastShare = params;
	}

	// ---- for tests ----

	/** The parameters of the last share, or null when nothing was shared. */
	public static synchronized Platform.ShareParams getLastShare() {
		return lastShare;
	}

	/** The NAME of the platform of the last share, or null when nothing was shared. */
	public static synchronized String getLastSharePlatform() {
		return lastSharePlatform;
	}

	/** Forgets the last share. */
	public static synchronized void clearLastShare() {
		lastSharePlatform = null;
		lastShare = null;
	}
}
