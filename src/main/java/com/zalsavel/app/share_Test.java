/*
 * Builds ShareSDK web-page share parameters from a Share_data_entity and sends them to a Wechat
 * friend or to Moments. setData must run before share, because it stores the activity and the data
 * that share reads and also initializes the SDK.
 */
package com.zalsavel.app;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a Share_data_entity as a web page to a Wechat friend or to Wechat Moments.
 */
public class share_Test {

	public enum platform {
		weixin, weixinCircle
	}

	private Activity activity;
	private Share_data_entity data;

	public void setData(Activity activity, Share_data_entity data) {
		this.activity = activity;
		this.data = data;
		ShareSDK.initSDK(activity.getApplicationContext());
	}

	public void share(platform to) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(data.getTitle());
		sp.setUrl(data.getTargeURL());
		sp.setText(data.getText());
		sp.setImageUrl(data.getImageURL());

		// Any value other than weixinCircle, null included, goes to a Wechat friend.
		String name = to == platform.weixinCircle ? WechatMoments.NAME : Wechat.NAME;
		Platform plat = ShareSDK.getPlatform(activity, name);
		// 执行图文分享
		plat.share(sp);
	}
}
