/*
 * Invitation share dialog with three buttons. One opens an SMS carrying the current user's
 * invitation code from AppContext.getCurrentUser().getYqm() through ShareSDKUtil.shareToMsg.
 * Another shares a WeChat webpage with that code in its text through share_Test. tv_ok only closes
 * the dialog. Each share action dismisses the dialog after starting the share.
 */
package com.zalsavel.widget;

import com.zalsavel.app.TUrl;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.Share_data_entity;
import com.zalsavel.app.share_Test;
import com.zalsavel.util.ShareSDKUtil;

public class ShareDialog extends Dialog {

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * The context is cast to Activity for the WeChat share, and a current user must exist when
	 * either share button is tapped.
	 */
	public static ShareDialog create(final Context context) {
		final ShareDialog dialog = new ShareDialog(context,R.style.style_share_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.template_share_dialog, null);
		dialog.setContentView(contentView);
		contentView.findViewById(R.id.linearLayoutShareMsg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareSDKUtil.shareToMsg(context, AppContext.getCurrentUser().getYqm());

				dialog.dismiss();
			}
		});
		contentView.findViewById(R.id.linearLayoutShareWechat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Share_data_entity data = new Share_data_entity();
				data.setTargeURL(TUrl.SHARE_URL);
				data.setImageURL(TUrl.LOGO);
				// The code is read at tap time, so it reflects whichever user is current then.
				data.setText("下载淘房帮,每个人都是售房经纪人!输入我的邀请码("+AppContext.getCurrentUser().getYqm()+")还可以获得积分哟。");
				data.setTitle("淘房帮!");
				share_Test share = new share_Test();
				share.setData((Activity) context, data);
				share.share(share_Test.platform.weixin);

				dialog.dismiss();
			}
		});
		
		
		TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

}
