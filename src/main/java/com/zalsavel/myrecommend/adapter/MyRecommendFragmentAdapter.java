/*
 * Serves a fixed list of fragments to a ViewPager, where page i is element i of the list given to
 * the constructor.
 */
package com.zalsavel.myrecommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyRecommendFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> data = new ArrayList<Fragment>();

	public MyRecommendFragmentAdapter(FragmentManager fm,
			List<Fragment> d) {
		super(fm);
		// Keeps the caller's list itself, replacing the empty ArrayList, so the list order is the
		// page order.
		this.data = d;
	}

	@Override
	public Fragment getItem(int positon) {
		return data.get(positon);
	}

	@Override
	public int getCount() {
		return data.size();
	}

}
