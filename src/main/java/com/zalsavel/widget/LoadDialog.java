/*
 * Builds a loading dialog from the loading style and layout through the static create factory.
 */
package com.zalsavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalsavel.R;

public class LoadDialog extends Dialog {

	public LoadDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadDialog create(Context context) {
		LoadDialog dialog = new LoadDialog(context, R.style.style_loading_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.template_loading_dialog, null);
		dialog.setContentView(contentView);
		// Not cancelable, so Back cannot close it and the caller must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}
}
