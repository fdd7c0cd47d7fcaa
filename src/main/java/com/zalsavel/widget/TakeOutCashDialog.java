/*
 * Non-cancelable message dialog with a title, a message and one confirm button that closes it and
 * then runs an optional callback.
 */
package com.zalsavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsavel.R;

public class TakeOutCashDialog extends Dialog {

	public TakeOutCashDialog(Context context, int theme) {
		super(context, theme);
	}

	public static TakeOutCashDialog create(Context context, String title, String message,
			final OnClickOkAction action) {
		final TakeOutCashDialog dialog = new TakeOutCashDialog(context, R.style.style_loading_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.template_take_out_cash_dialog, null);
		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		TextView tv_message = (TextView) contentView.findViewById(R.id.tv_message);
		TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
		tv_title.setText(title);
		tv_message.setText(message);

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissal happens before the callback runs, and a null action just closes the
				// dialog.
				dialog.dismiss();
				if (action != null) {
					action.onClickOK();
				}
			}
		});

		dialog.setContentView(contentView);
		// From the user's side, tv_ok is the only way to close it.
		dialog.setCancelable(false);
		return dialog;
	}
	
	public interface OnClickOkAction{
		void onClickOK();
	}
}
