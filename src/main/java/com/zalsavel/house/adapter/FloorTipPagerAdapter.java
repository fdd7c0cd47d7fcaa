/*
 * Shows tip titles as single-line TextView pages in a ViewPager that pages without end. getCount
 * reports Integer.MAX_VALUE whenever there is at least one tip, and instantiateItem maps each page
 * index back onto the tip list by remainder. Pages are built on demand and kept in textViewList
 * until destroyItem removes them. Tapping any page opens FloorListActivity, whichever tip it
 * shows.
 */
package com.zalsavel.house.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsavel.bean.HouseInfo;
import com.zalsavel.house.FloorListActivity;

import java.util.ArrayList;
import java.util.List;

public class FloorTipPagerAdapter extends PagerAdapter {

	private List<HouseInfo> tipList = new ArrayList<HouseInfo>();
	private List<TextView> textViewList = new ArrayList<TextView>();
	private Context mContext;

	public FloorTipPagerAdapter(Context context) {
		super();
		mContext = context;
		
	}
	@Override
	public int getCount() {
		// With no tips the pager has zero pages, which also keeps getPositon from dividing by
		// zero.
		return tipList.size() > 0 ? Integer.MAX_VALUE : 0;
	}

	public void setData(List<HouseInfo> tips) {
		tipList = tips;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		textViewList.remove(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		TextView tv = getTextView(tipList.get(getPositon(position)).getTitle());
		textViewList.add(tv);
		
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,FloorListActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		
		container.addView(tv);
		return tv;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// titles from a list passed to setData replace the old ones.
		return POSITION_NONE;
	}

	private TextView getTextView(String text) {
		
		TextView textView = new TextView(mContext);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine(true);
		textView.setTextSize(17);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}
	
	/**
	 * Wraps a page index onto the list; for example, with 3 tips, page 7 shows tip 7 % 3 = 1.
	 */
	private int getPositon(int position) {
		return position % tipList.size();
	}
}
