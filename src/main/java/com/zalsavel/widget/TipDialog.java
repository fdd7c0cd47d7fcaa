/*
 * Factories for notice dialogs in the loading style: a one-button tip with or without a confirm
 * callback, and a two-button confirm/cancel prompt built on another layout. All of them use the
 * OnClickOkAction interface, whose two methods cover both buttons, and the one-button variants
 * only ever call onClickOK. Unlike LoadDialog and TakeOutCashDialog, these dialogs are left
 * cancelable.
 */
package com.zalsavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsavel.R;

public class TipDialog extends Dialog {

	public TipDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * OK only dismisses, with no callback.
	 */
	public static TipDialog create(Context context, String tip) {
		final TipDialog dialog = new TipDialog(context, R.style.style_loading_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.template_notify_dialog, null);
		dialog.setContentView(contentView);
		TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
		TextView tv_message = (TextView) contentView.findViewById(R.id.tv_message);

		tv_message.setText(tip);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}
	
	public static TipDialog create(Context context, String tip, final OnClickOkAction action) {
		final TipDialog dialog = new TipDialog(context, R.style.style_loading_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.template_notify_dialog, null);
		dialog.setContentView(contentView);
		TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
		TextView tv_message = (TextView) contentView.findViewById(R.id.tv_message);

		tv_message.setText(tip);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first, then calls onClickOK if an action was given.
				dialog.dismiss();
				if (action != null) {
					action.onClickOK();
				}
			}
		});

		return dialog;
	}
	
	/**
	 * Closing it with Back calls neither callback.
	 */
	public static TipDialog createSureAndCancelDialog(Context context, String tip, final OnClickOkAction action) {
		final TipDialog dialog = new TipDialog(context, R.style.style_loading_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.template_notify_sure_and_cancel_dialog, null);
		dialog.setContentView(contentView);
		TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
		TextView tv_message = (TextView) contentView.findViewById(R.id.tv_message);

		tv_message.setText(tip);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here the callback runs before dismissal, the reverse of the one-button create.
				if (action != null) {
					action.onClickOK();
				}
				dialog.dismiss();
			}
		});
		
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(action != null){
					// Cancel reports through onClickCancel, then closes.
					action.onClickCancel();
				}
				dialog.dismiss();
			}
		});

		return dialog;
	}
	
	/**
	 * Implementors passed to the one-button create must still define onClickCancel, which that
	 * path never calls.
	 */
	public interface OnClickOkAction{
		void onClickOK();
		
		void onClickCancel();
	}
}
