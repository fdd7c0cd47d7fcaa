/*
 * A frame holding a ViewPager that fills it, with a row of dots pinned bottom-centre. setViewRes
 * and setViewUrls each build one full-size, center-cropped ImageView per entry and pass them to
 * setViews. setViews attaches the click callbacks, sets a new adapter over the list and rebuilds
 * one dot per page. Each page change recolours the dots, then notifies the listener. The adapter
 * adds and removes the same view objects instead of creating new ones.
 */
package com.zalsavel.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsavel.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of images (drawables or URLs) in a ViewPager with a row of indicator dots at the bottom.
 * The pager and the dots are created here; the layout gives the banner its size.
 */
public class BannerLayout extends FrameLayout {

	/**
	 * The current page's dot is opaque white; the others are grey at alpha 0x88 of 0xff.
	 */
	private static final int COLOR_SELECTED = 0xffffffff;
	private static final int COLOR_UNSELECTED = 0x88888888;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * The pages by position. setViews replaces the whole list, and the adapter reads it directly.
	 */
	private List<View> itemViews = new ArrayList<View>();

	private OnBannerPagerChangeListener onBannerPagerChangeListener;
	private OnBannerItemClickListener onBannerItemClickListener;

	public BannerLayout(Context context) {
		this(context, null);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Added after the pager, so the dots are drawn on top of the images.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = dp(8);
		addView(indicatorLayout, params);

		// This does not fire for the first page of a new adapter, so setViews colours the first
		// dot itself.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
				if (onBannerPagerChangeListener != null) {
					onBannerPagerChangeListener.onBannerPagerChange(position);
				}
			}
		});
	}

	/**
	 * One page per drawable id.
	 */
	public void setViewRes(List<Integer> viewRes) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < viewRes.size(); i++) {
			ImageView imageView = createImageView();
			imageView.setImageResource(viewRes.get(i));
			views.add(imageView);
		}
		setViews(views);
	}

	/**
	 * One page per image URL, loaded through the app's image loader.
	 */
	public void setViewUrls(List<String> urls) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < urls.size(); i++) {
			ImageView imageView = createImageView();
			// The loader is set up on its first call. Images load asynchronously, so a page can be
			// blank until its image arrives.
			AppContext.getImageLoader(getContext()).displayImage(urls.get(i), imageView);
			views.add(imageView);
		}
		setViews(views);
	}

	public void setOnBannerPagerChangeListener(OnBannerPagerChangeListener onBannerPagerChangeListener) {
		this.onBannerPagerChangeListener = onBannerPagerChangeListener;
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
		this.onBannerItemClickListener = onBannerItemClickListener;
	}

	private ImageView createImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	/**
	 * Replaces the pages and the dots; the first page is shown. A page click reports its position
	 * to the listener set at the time of the click.
	 */
	private void setViews(List<View> views) {
		itemViews = views;
		for (int i = 0; i < itemViews.size(); i++) {
			// Copied into a final local so each listener keeps its own position.
			final int position = i;
			itemViews.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBannerItemClickListener != null) {
						onBannerItemClickListener.onItemClick(position);
					}
				}
			});
		}
		// A new adapter makes the pager drop the old pages and start again at position 0.
		viewPager.setAdapter(new BannerPagerAdapter());

		indicatorLayout.removeAllViews();
		// Dots are 8dp wide with 4dp on each side, so their centres are 16dp apart.
		int size = dp(8);
		for (int i = 0; i < itemViews.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = dp(4);
			params.rightMargin = dp(4);
			indicatorLayout.addView(dot, params);
		}
		// A single page needs no dots.
		indicatorLayout.setVisibility(itemViews.size() > 1 ? View.VISIBLE : View.GONE);
		// With no pages, the loop in showIndicator colours nothing.
		showIndicator(0);
	}

	private void showIndicator(int position) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			drawable.setColor(i == position ? COLOR_SELECTED : COLOR_UNSELECTED);
			indicatorLayout.getChildAt(i).setBackground(drawable);
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel; for example, 8dp at density 1.33 gives 10.64 + 0.5 = 11.14,
		// which truncates to 11.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return itemViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns each page itself as its key, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = itemViews.get(position);
			// A view can have only one parent, so a page can be added again only after destroyItem
			// has removed it.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface OnBannerPagerChangeListener {
		void onBannerPagerChange(int position);
	}

	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}
}
