package com.zalsavel.house.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalsavel.bean.TImage;
import com.zalsavel.house.fragment.FloorImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one FloorImageFragment per image, each given its own index and the total image count.
 */
public class FloorImagePagerAdapter extends FragmentPagerAdapter {
	
	private List<TImage> data;
	private List<FloorImageFragment> fragmentList = new ArrayList<FloorImageFragment>();
	
	public FloorImagePagerAdapter(FragmentManager fm,List<TImage> images) {
		super(fm);
		data = images;
	}

	@Override
	public Fragment getItem(int pos) {
		
		// Fragments are cached in position order; a position asked for first (as after the
		// system restored the pages before it) brings the ones before it into the cache too.
		while(pos >= fragmentList.size()) {
			FloorImageFragment floorImageFragment = new FloorImageFragment(data.get(fragmentList.size()),fragmentList.size(),data.size());
			fragmentList.add(floorImageFragment);
		}
		return fragmentList.get(pos);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
}
