/*
 * Bottom share dialog offering two WeChat targets and a close button. Each target builds the same
 * Share_data_entity with the share link, the logo and a fixed slogan as title and text, hands it
 * to share_Test and closes the dialog.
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
import com.zalsavel.app.Share_data_entity;
import com.zalsavel.app.share_Test;

public class ShareAppDialog extends Dialog {

	public ShareAppDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * The context is cast to Activity in both share handlers, so it must be an Activity.
	 */
	public static ShareAppDialog create(final Context context) {
		final ShareAppDialog dialog = new ShareAppDialog(context,R.style.style_share_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.template_share_app_dialog, null);
		dialog.setContentView(contentView);
		contentView.findViewById(R.id.linearLayoutShareMsg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Share_data_entity data = new Share_data_entity();
				data.setTargeURL(TUrl.SHARE_URL);
				data.setImageURL(TUrl.LOGO);
				data.setText("淘房帮是一款专为经纪人打造的赚钱神器");
				data.setTitle("淘房帮是一款专为经纪人打造的赚钱神器");
				share_Test share = new share_Test();
				share.setData((Activity) context, data);
				// This linearLayoutShareMsg button targets share_Test.platform.weixinCircle, while
				// the linearLayoutShareWechat button below targets platform.weixin.
				share.share(share_Test.platform.weixinCircle);

				// The dialog is dismissed once share returns.
				dialog.dismiss();
			}
		});
		contentView.findViewById(R.id.linearLayoutShareWechat).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Share_data_entity data = new Share_data_entity();
				data.setTargeURL(TUrl.SHARE_URL);
				data.setImageURL(TUrl.LOGO);
				data.setText("淘房帮是一款专为经纪人打造的赚钱神器");
				data.setTitle("淘房帮是一款专为经纪人打造的赚钱神器");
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
				// tv_ok only closes the dialog.
				dialog.dismiss();
			}
		});
		return dialog;
	}

}
