/*
 * Static entry points into ShareSDK. QQ and WeChat login fetch the user profile and report it to
 * the caller's listener. The share methods send a fixed webpage card with title, link and logo to
 * a WeChat chat or to Moments, or open the SMS composer with an invitation text. Two of the texts
 * embed the invitation code passed as number.
 */
package com.zalsavel.util;

import com.zalsavel.app.TUrl;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDKUtil {
	public static void loginFromQQ(Activity context, PlatformActionListener listener) {
		// The platform lookup uses the application context, and the result arrives asynchronously
		// through the listener set next.
		Platform qq = ShareSDK.getPlatform(context.getApplicationContext(), QQ.NAME);
		qq.setPlatformActionListener(listener);
		qq.showUser(null);
	}

	public static void loginFromWechat(Activity context, PlatformActionListener listener) {
		Platform wechat = ShareSDK.getPlatform(context.getApplicationContext(), Wechat.NAME);
		wechat.setPlatformActionListener(listener);
		wechat.showUser(null);
	}

	public static void shareToMsg(Context context, String number) {
		String smsbody = "下载淘房帮,每个人都是售房经纪人!输入我的邀请码("+number+")还可以获得积分哟。 http://a.app.qq.com/o/simple.jsp?pkgname=com.zalsavel"; // 短信内容
		// An smsto: URI with no recipient lets the user pick who to send to, and the sms_body
		// extra pre-fills the message.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsbody);
		context.startActivity(intent);
	}

	public static void shareToFriendForUpLevel(Context context, String number) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("淘房帮");
		sp.setUrl(TUrl.SHARE_URL);
		sp.setText("下载淘房帮,每个人都是售房经纪人!输入我的邀请码("+number+")还可以获得积分哟。");
		sp.setImageUrl(TUrl.LOGO);

		// Unlike the login methods, sharing uses the given context directly.
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		// 执行图文分享
		wechat.share(sp);
	}

	public static void shareWechatWebPage(Context context) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("淘房帮");
		sp.setUrl(TUrl.SHARE_URL);
		sp.setText("淘房帮是一款专为经纪人打造的赚钱神器");
		sp.setImageUrl(TUrl.LOGO);

		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		// 执行图文分享
		wechat.share(sp);
	}

	public static void shareWechatMoments(Context context) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("淘房帮是一款专为经纪人打造的赚钱神器");
		sp.setUrl(TUrl.SHARE_URL);
		sp.setText("淘房帮是一款专为经纪人打造的赚钱神器");
		sp.setImageUrl(TUrl.LOGO);

		Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
		// 执行图文分享
		wechatMoments.share(sp);
	}
}
