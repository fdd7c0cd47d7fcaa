/*
 * Shows a building's address, opening information and average price in three text views. The
 * building comes from the constructor or, after the system recreates the fragment, from the
 * arguments read in onCreate. onCreateView inflates the layout, then initView looks up the views
 * and showFloorDataToUI fills them, so the lookup has to run before the fill.
 */
package com.zalsavel.house.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetia.ui.LBaseFragment;
import com.zalsavel.R;
import com.zalsavel.bean.BuildingInfo;

/**
 * Description :楼盘基本信息Fragment
 */
public class FloorBaseInfoFragment extends LBaseFragment
{
	/**
	 * Read by showFloorDataToUI without a null check, so it has to be set through the constructor
	 * or the arguments before the view is created.
	 */
	public BuildingInfo buildingInfo;
	private TextView textViewPrice;
	private TextView textViewFloorInfo;
	private TextView textViewFloorAddress;
	
	public FloorBaseInfoFragment()
	{
	}

	/**
	 * The building is also kept in the arguments, so a fragment that the system recreates reads it
	 * back in onCreate, before the view is created.
	 */
	public FloorBaseInfoFragment(BuildingInfo buildingInfo)
	{
		this.buildingInfo = buildingInfo;
		Bundle args = new Bundle();
		args.putSerializable("buildingInfo", buildingInfo);
		setArguments(args);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			buildingInfo = (BuildingInfo) getArguments().getSerializable("buildingInfo");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// initView and showFloorDataToUI both read contentView, so this assignment has to come
		// before them.
		contentView = mInflater.inflate(R.layout.fragment_base_info, null);
		
		initView();
		showFloorDataToUI();
		return contentView;
	}
	
	private void initView()
	{
		textViewPrice = (TextView)contentView.findViewById(R.id.textViewPrice);
		textViewFloorInfo = (TextView)contentView.findViewById(R.id.textViewFloorInfo);
		textViewFloorAddress = (TextView)contentView.findViewById(R.id.textViewFloorAddress);
	}
	
	private void showFloorDataToUI()
	{
		textViewFloorAddress.setText(buildingInfo.getAddress());
		textViewFloorInfo.setText(buildingInfo.getOpeninginfo());
		// The average price is followed by a yuan-per-square-metre unit, so 8500 shows as
		// "8500元/平方米".
		textViewPrice.setText(buildingInfo.getAverageprice() + "元/平方米");
	}

}
