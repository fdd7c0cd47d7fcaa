/*
 * Shows the current user's recommendations as four swipeable pages, one for each recommendation
 * status, with a row of four tab labels above them. initView builds one MyRecommendListFragment
 * per status in tab order, hands that list to MyRecommendFragmentAdapter and attaches the adapter
 * to the ViewPager. Tapping a label moves the pager to its index, and the pager's scroll callback
 * recolors the labels so that the page being shown is marked as selected. The INDEX_ constants tie
 * the labels, the list positions and the pager items together, so all three must keep the same
 * order.
 */
package com.zalsavel.myrecommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.myrecommend.adapter.MyRecommendFragmentAdapter;
import com.zalsavel.myrecommend.fragment.MyRecommendListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 我的推荐<br>
 */
public class MyRecommendListActivity extends TBaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Pager positions of the four pages; they must match the order in which initView adds the
	 * fragments to fragmentList.
	 */
	private static final int INDEX_SURE = 0;
	private static final int INDEX_SUCCESS = 1;
	private static final int INDEX_FAIL = 2;
	private static final int INDEX_SALE_COMPLETE = 3;

	private TextView textViewSure, textViewTitle, textViewSuccess, textViewFail,textViewSaleComplete;

	private MyRecommendListFragment sureFragment, successFragment,
			failFragment,saleCompleteFragment;

	private MyRecommendFragmentAdapter recommendFragmentAdapter;
	private ViewPager viewPagerFragment;

	// [0] = selected tab color, [1] = unselected tab color
	private int[] tabColorArr = { 0xffee0017, 0xff373737 };

	/**
	 * Filled once in initView; the pager adapter keeps this same list, so its order is the page
	 * order.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recommend_list);
		initView();
	}

	private void initView() {
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("我的推荐");
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		// INVISIBLE hides the right-hand title bar action but keeps its space in the layout.
		findViewById(R.id.textViewRight).setVisibility(View.INVISIBLE);

		textViewSure = (TextView) findViewById(R.id.textViewSure);
		textViewSure.setOnClickListener(this);
		textViewSuccess = (TextView) findViewById(R.id.textViewSuccess);
		textViewSuccess.setOnClickListener(this);
		textViewFail = (TextView) findViewById(R.id.textViewFail);
		textViewFail.setOnClickListener(this);
		textViewSaleComplete = (TextView) findViewById(R.id.textViewSaleComplete);
		textViewSaleComplete.setOnClickListener(this);

		// getCurrentUser().getId() is called without a null check, so a logged-in user is required
		// here. The personal center checks login before starting this screen. The status strings
		// "0" to "3" line up with INDEX_SURE to INDEX_SALE_COMPLETE.
		sureFragment = new MyRecommendListFragment((AppContext.getCurrentUser()
				.getId()), "0", "0");
		successFragment = new MyRecommendListFragment((AppContext.getCurrentUser()
				.getId()), "1", "0");
		failFragment = new MyRecommendListFragment((AppContext.getCurrentUser()
				.getId()), "2", "0");
		saleCompleteFragment = new MyRecommendListFragment((AppContext.getCurrentUser()
				.getId()), "3", "0");

		// Add order gives the pager positions: sure is 0, success 1, fail 2 and sale complete 3.
		fragmentList.add(sureFragment);
		fragmentList.add(successFragment);
		fragmentList.add(failFragment);
		fragmentList.add(saleCompleteFragment);
		
		viewPagerFragment = (ViewPager) findViewById(R.id.viewPagerFragment);
		recommendFragmentAdapter = new MyRecommendFragmentAdapter(
				getSupportFragmentManager(), fragmentList);
		viewPagerFragment.setAdapter(recommendFragmentAdapter);
		// Only onPageScrolled does work among the three listener methods; it drives the tab
		// colors.
		viewPagerFragment.setOnPageChangeListener(this);
	}

	/**
	 * Resets all four labels to the unselected color, then gives the selected color to the one
	 * label whose INDEX_ matches; for example, index 2 leaves only textViewFail selected, and an
	 * index outside 0 to 3 leaves none selected.
	 */
	private void changeTabTextViewColor(int index) {
		textViewSure.setTextColor(tabColorArr[1]);
		textViewSuccess.setTextColor(tabColorArr[1]);
		textViewFail.setTextColor(tabColorArr[1]);
		textViewSaleComplete.setTextColor(tabColorArr[1]);
		if (index == INDEX_SURE) {
			textViewSure.setTextColor(tabColorArr[0]);
		} else if (index == INDEX_SUCCESS) {
			textViewSuccess.setTextColor(tabColorArr[0]);
		} else if (index == INDEX_FAIL) {
			textViewFail.setTextColor(tabColorArr[0]);
		}else if(index ==INDEX_SALE_COMPLETE){
			textViewSaleComplete.setTextColor(tabColorArr[0]);
		}
	}

	@Override
	public void onClick(View v) {
		// The back icon closes the screen; each tab label jumps the pager to its page, and the
		// scroll callbacks that follow recolor the labels.
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.textViewSure:
			viewPagerFragment.setCurrentItem(INDEX_SURE);
			break;
		case R.id.textViewSuccess:
			viewPagerFragment.setCurrentItem(INDEX_SUCCESS);
			break;
		case R.id.textViewFail:
			viewPagerFragment.setCurrentItem(INDEX_FAIL);
			break;
		case R.id.textViewSaleComplete:
			viewPagerFragment.setCurrentItem(INDEX_SALE_COMPLETE);
			break;
		default:
			break;
		}
	}

	/**
	 * Scroll state changes are ignored; tab colors follow onPageScrolled.
	 */
	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int positon, float positionOffset,
			int positionOffsetPixels) {
		// The position given here is the leftmost page on screen, so dragging from page 1 toward 2
		// keeps tab 1 selected until page 2 settles, while dragging from 2 back toward 1 selects
		// tab 1 at once.
		changeTabTextViewColor(positon);
	}

	/**
	 * Selection is not used; onPageScrolled already marks the tab.
	 */
	@Override
	public void onPageSelected(int arg0) {

	}

}
