/*
 * Draws 27 index labels stacked in equal slots down the view and maps a touch's vertical position
 * to a slot. While pressed, the bar takes a translucent tint. Each move into a new slot marks that
 * label red and bold, tells the listener and shows the label in the optional dialog TextView.
 * Release or cancel clears the mark, the tint and the dialog.
 */
package com.zalsavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letters A-Z and # from top to bottom. Touching or sliding over a letter reports it to the
 * listener once per change and shows it in the given TextView, which is hidden on release.
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView textViewDialog;
	/**
	 * Index of the highlighted slot, or -1 when none is highlighted. Comparing against it keeps
	 * the listener from firing again while the finger stays in one slot.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textViewDialog) {
		this.textViewDialog = textViewDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = getHeight() / (float) LETTERS.length;
		paint.setAntiAlias(true);
		// Text is 80% of a slot's height, but never more than 12 scaled pixels.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			// Centres the glyph in its slot. Ascent is negative, so subtracting half of descent
			// plus ascent moves the baseline down from the slot's middle.
			float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// With a 540-pixel height, a touch at y 45 gives 45 / 540 * 27 = 2.25, which truncates to
		// slot 2, C. Indexes outside 0 to 26 are ignored by the check below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (textViewDialog != null) {
				textViewDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(0x22000000);
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			invalidate();
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textViewDialog != null) {
				textViewDialog.setText(LETTERS[index]);
				textViewDialog.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
