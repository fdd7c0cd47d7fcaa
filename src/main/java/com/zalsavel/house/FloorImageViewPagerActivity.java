/*
 * Shows, in a full-screen pager, the images that FloorDetailActivity handed to AppContext before
 * starting this screen; it reads no intent extras, so AppContext.imageList has to be filled first.
 */
package com.zalsavel.house;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.bean.TImage;
import com.zalsavel.house.adapter.FloorImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘图片ViewPager Activity
 */
public class FloorImageViewPagerActivity extends TBaseActivity {

    private FloorImagePagerAdapter floorImagePagerAdapter;
    private ViewPager viewPagerFloorImage;
    private List<TImage> imageList = new ArrayList<TImage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floorimageviewpager);
        initView();
    }

    private void initView() {
        viewPagerFloorImage = (ViewPager) findViewById(R.id.viewPagerFloorImage);
        // Clearing and then calling addAll gives the adapter its own list object, so later changes
        // to AppContext.imageList do not change this adapter's list; the elements themselves are
        // shared.
        imageList.clear();
        imageList.addAll(AppContext.imageList);
        floorImagePagerAdapter = new FloorImagePagerAdapter(getSupportFragmentManager(), imageList);
        viewPagerFloorImage.setAdapter(floorImagePagerAdapter);
    }
}
