/*
 * Small replacement for com.polites.android.GestureImageView (a zoomable image view
 * library): not the real library. A plain ImageView with the constructors that layout
 * inflation uses; no pinch zoom or panning.
 */
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
