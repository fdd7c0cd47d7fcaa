/*
 * Shows four full-screen guide images in a banner and moves to the main content screen when the
 * last one is tapped, first recording that the guide has been seen.
 */
package com.zalsavel;

import android.os.Bundle;

import com.solmetia.ui.LBaseActivity;
import com.zalsavel.app.TSF;
import com.zalsavel.widget.BannerLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends LBaseActivity
{

	private BannerLayout bannerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		bannerLayout = (BannerLayout)findViewById(R.id.banner);
		
		List<Integer> viewRes = new ArrayList<Integer>();
		viewRes.add(R.drawable.ic_guide1);
		viewRes.add(R.drawable.ic_guide2);
		viewRes.add(R.drawable.ic_guide3);
		viewRes.add(R.drawable.ic_guide4);
		bannerLayout.setViewRes(viewRes);
		
		bannerLayout.setOnBannerPagerChangeListener(new BannerLayout.OnBannerPagerChangeListener()
		{
			@Override
			public void onBannerPagerChange(int position)
			{
			}
		});
		
		bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener()
		{
			@Override
			public void onItemClick(int position)
			{
				// 点击最后一页引导图进入主界面
				if(position==3)
				{
					new TSF(getApplicationContext()).setFirst(false);
					gotoActivity(ContentActivity.class, null);
					finish();
				}
			}
		});
	}

}
