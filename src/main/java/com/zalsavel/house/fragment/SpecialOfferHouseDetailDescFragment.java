/*
 * Shows a house's description, which starts clipped to two lines and expands or collapses each
 * time its toggle row is tapped. The house comes from the constructor or from the arguments
 * restored in onCreate. initView sets the text, wires the toggle row and calls hide; after that,
 * onClick alternates between show and hide and flips visibleStatus each time.
 */
package com.zalsavel.house.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetia.ui.LBaseFragment;
import com.zalsavel.R;
import com.zalsavel.bean.HouseInfo;

@SuppressLint("ValidFragment")
public class SpecialOfferHouseDetailDescFragment extends LBaseFragment implements View.OnClickListener
{
	/**
	 * True while the full description is shown. onClick reads it before flipping it, so it has to
	 * stay in step with the last call to show or hide.
	 */
	private boolean visibleStatus = false;// 为隐藏
	private HouseInfo houseInfo;
	private TextView textViewVisibleState;
	private TextView textViewDetailDesc;
	private ImageView imageViewVisibleState;
	
	public SpecialOfferHouseDetailDescFragment()
	{
		
	}
	
	/**
	 * houseInfo has to be set before the view is created, because initView reads the description
	 * without a check. It is also kept in the arguments, so a fragment that the system recreates
	 * reads it back in onCreate.
	 */
	public SpecialOfferHouseDetailDescFragment(HouseInfo houseInfo)
	{
		this.houseInfo = houseInfo;
		Bundle args = new Bundle();
		args.putSerializable("houseInfo", houseInfo);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			houseInfo = (HouseInfo) getArguments().getSerializable("houseInfo");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		contentView = mInflater.inflate(R.layout.fragment_specialoffer_house_detail_desc, null);

		initView();

		return contentView;
	}
	
	private void initView()
	{
		textViewDetailDesc = (TextView) contentView.findViewById(R.id.textViewDetailDesc);
		textViewDetailDesc.setText(houseInfo.getDescription());
		contentView.findViewById(R.id.linearLayoutVisibleState).setOnClickListener(this);
		imageViewVisibleState = (ImageView) contentView.findViewById(R.id.imageViewVisibleState);
		textViewVisibleState = (TextView) contentView.findViewById(R.id.textViewVisibleState);
		// The view is rebuilt collapsed each time it is created, so the flag is reset to match the
		// hide call that follows.
		visibleStatus = false;
		hide();
	}
	
	private void show()
	{
		imageViewVisibleState.setImageResource(R.drawable.ic_red_arrow_up);
		textViewVisibleState.setText("收起");
		// A very large line limit lifts the two-line limit set by hide, so the whole description
		// shows.
		textViewDetailDesc.setMaxLines(9999999);
	}
	
	private void hide()
	{
		imageViewVisibleState.setImageResource(R.drawable.ic_red_arrow_down);
		textViewVisibleState.setText("显示更多");
		// Two lines is the collapsed height, and the arrow and label are switched back to the
		// "show more" state at the same time.
		textViewDetailDesc.setMaxLines(2);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.linearLayoutVisibleState:
			// Starting from false, the first tap calls show and sets the flag to true, and the
			// next tap calls hide and sets it back to false.
			if (visibleStatus)
			{
				hide();
			}
			else
			{
				show();
			}
			
			visibleStatus = !visibleStatus;
			
			break;
		}
	}
}
