/*
 * Clips the ImageView's normal drawing to a rounded rectangle that covers the whole view, with a
 * corner radius fixed when the view is built.
 */
package com.zalsavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners.
 */
public class RoundAngleImageView extends ImageView {

	private Path clipPath = new Path();
	private RectF rect = new RectF();
	private float radius;

	public RoundAngleImageView(Context context) {
		super(context);
		init();
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Every constructor calls this, so the five density-independent pixels are converted to
		// pixels once. At density 2 the radius is 10 pixels.
		radius = 5 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving before the clip and restoring after it keeps the rounded clip from applying to
		// anything drawn later on the same canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
