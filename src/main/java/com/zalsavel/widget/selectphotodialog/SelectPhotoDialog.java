/*
 * Builds a full-width dialog anchored to the bottom of the screen from a layout with three
 * buttons; the caller still has to show it.
 */
package com.zalsavel.widget.selectphotodialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalsavel.R;

/**
 * Bottom dialog offering camera, album or cancel. Each button closes the dialog; camera and album
 * also run the action.
 */
public class SelectPhotoDialog extends Dialog {

	/**
	 * Used by create with the dialog style. A dialog built directly through this constructor gets
	 * no content and no button wiring.
	 */
	public SelectPhotoDialog(Context context, int theme) {
		super(context, theme);
	}

	public static SelectPhotoDialog create(Context context, final SelectPhotoAction action) {
		final SelectPhotoDialog dialog = new SelectPhotoDialog(context, R.style.style_share_dialog);
		// Inflated without a parent; the window's width and height come from setLayout below,
		// which runs after setContentView.
		View contentView = LayoutInflater.from(context).inflate(R.layout.template_select_photo_dialog, null);
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		contentView.findViewById(R.id.buttonCamera).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first closes the dialog before the action runs. A null action leaves
				// camera and album as plain close buttons.
				dialog.dismiss();
				if (action != null) {
					action.clickCamera();
				}
			}
		});
		contentView.findViewById(R.id.buttonAlbum).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (action != null) {
					action.clickAlbum();
				}
			}
		});
		contentView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
