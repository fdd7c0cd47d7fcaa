/*
 * Shows the basic facts of one house: title, total price, unit price, layout, orientation, area,
 * floor and address. The house comes from the constructor or from the arguments restored in
 * onCreate. onCreateView inflates the layout and calls initView, which binds the eight text views
 * and writes the formatted values into them in a single pass.
 */
package com.zalsavel.house.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetia.ui.LBaseFragment;
import com.zalsavel.R;
import com.zalsavel.bean.HouseInfo;
import com.zalsavel.util.Common;

@SuppressLint("ValidFragment")
public class SpecialOfferHouseBaseInfoFragment extends LBaseFragment
{
	private TextView textViewHouseName;
	private TextView textViewPrice;
	private TextView textViewUnitPrice;
	private TextView textViewHouseSpec;
	private TextView textViewHouseOrientation;
	private TextView textViewArea;
	private TextView textViewFloor;
	private TextView textViewAddress;
	
	/**
	 * Read without a null check in initView, so it has to come from the constructor or the
	 * arguments before the view is created.
	 */
	private HouseInfo house;
	
	public SpecialOfferHouseBaseInfoFragment()
	{
		
	}
	
	/**
	 * house has to be set before the view is created, because initView reads it without a check.
	 * It is also kept in the arguments, so a fragment that the system recreates reads it back in
	 * onCreate.
	 */
	public SpecialOfferHouseBaseInfoFragment(HouseInfo house)
	{
		this.house = house;
		Bundle args = new Bundle();
		args.putSerializable("house", house);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			house = (HouseInfo) getArguments().getSerializable("house");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		contentView = mInflater.inflate(R.layout.fragment_specialoffer_house_base_info, null);
		
		initView();

		return contentView;
	}
	
	private void initView()
	{
		textViewHouseName = (TextView) contentView.findViewById(R.id.textViewHouseName);
		textViewPrice = (TextView) contentView.findViewById(R.id.textViewPrice);
		textViewUnitPrice = (TextView) contentView.findViewById(R.id.textViewUnitPrice);
		
		textViewHouseSpec = (TextView) contentView.findViewById(R.id.textViewHouseSpec);
		textViewHouseOrientation = (TextView) contentView.findViewById(R.id.textViewHouseOrientation);
		textViewArea = (TextView) contentView.findViewById(R.id.textViewArea);
		textViewFloor = (TextView) contentView.findViewById(R.id.textViewFloor);
		textViewAddress = (TextView) contentView.findViewById(R.id.textViewAddress);
		
		textViewHouseName.setText(house.getTitle());
		// The price goes through Common.dealDouble before the 万 (ten thousand) unit is added; the
		// unit price is wrapped in parentheses and given a yuan-per-square-metre unit.
		textViewPrice.setText(Common.dealDouble(house.getPrice()) + "万");
		textViewUnitPrice.setText("(" + house.getUnitprice() + "元/平方米)");
		textViewHouseSpec.setText(house.getHousestyle());
		// The floor and the floor count are joined with a slash, so floor 5 of 18 shows "5/18".
		textViewFloor.setText(house.getFloor() + "/" + house.getFloorcount());
		textViewHouseOrientation.setText(house.getOrientations());
		// The area gets a square-metre suffix, so 89.5 shows "89.5m²".
		textViewArea.setText(house.getArea() + "m²");
		// The town and the address are joined with a single space.
		textViewAddress.setText(house.getTown() + " " + house.getAddress());
	}
}
