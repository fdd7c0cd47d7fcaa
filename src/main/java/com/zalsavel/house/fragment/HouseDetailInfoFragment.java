/*
 * Shows a collapsible table of details for either a building or a single house. The constructors
 * store the data source in a field and in the arguments, and onCreate reads both keys back.
 * initView binds the views, fills them from the building if it is set and otherwise from the
 * house, and then collapses the extra section. Each click on the expand row goes through onClick,
 * which calls show or hide to switch the arrow icon, the label and the visibility of the hidden
 * part, and then flips visibleStatus.
 */
package com.zalsavel.house.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetia.ui.LBaseFragment;
import com.zalsavel.R;
import com.zalsavel.bean.BuildingInfo;
import com.zalsavel.bean.HouseInfo;
import com.zalsavel.bean.ResponseHouseDetail;

/**
 * Description :房源详细信息Fragment
 */
@SuppressLint("ValidFragment")
public class HouseDetailInfoFragment extends LBaseFragment implements View.OnClickListener
{
	/**
	 * True while the extra section is expanded. onClick reads it to choose between show and hide
	 * and then flips it, so it has to match the section's current visibility.
	 */
	private boolean visibleStatus = false;// 为隐藏
	private TextView textViewVisibleState;
	private TextView textViewTime;
	private TextView textViewPropertyRight;
	private TextView textViewFitmentStatus;
	private TextView textViewManagementCost;
	private TextView textViewBuildingType;
	private TextView textViewBuildingCategory;
	private TextView textViewResidentCount;
	private TextView textViewCapacityrate;
	private TextView textViewGreeningrate;
	private TextView textViewParkingSpace;
	private TextView textViewConstructionCompany;
	private TextView textViewLicense;
	private TextView textViewManagementCompany;
	private ImageView imageViewVisibleState;
	private LinearLayout linearLayoutHidePart;
	private BuildingInfo buildingInfo;
	private HouseInfo houseInfo;

	public HouseDetailInfoFragment()
	{
	}

	/**
	 * Each constructor sets at most one data source, and initView picks whichever one is non-null.
	 * The source is also kept in the arguments, so a fragment that the system recreates reads it
	 * back in onCreate.
	 */
	public HouseDetailInfoFragment(BuildingInfo buildingInfo)
	{
		this.buildingInfo = buildingInfo;
		Bundle args = new Bundle();
		args.putSerializable("buildingInfo", buildingInfo);
		setArguments(args);
	}
	
	public HouseDetailInfoFragment(HouseInfo houseInfo)
	{
		this.houseInfo = houseInfo;
		Bundle args = new Bundle();
		args.putSerializable("houseInfo", houseInfo);
		setArguments(args);
	}

	/**
	 * Sets neither source nor any arguments, so initView fills none of the detail fields and only
	 * the collapsed state is applied.
	 */
	public HouseDetailInfoFragment(ResponseHouseDetail house)
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			buildingInfo = (BuildingInfo) getArguments().getSerializable("buildingInfo");
			// A key that was never stored reads back as null, so only the source that the
			// constructor stored becomes non-null here.
			houseInfo = (HouseInfo) getArguments().getSerializable("houseInfo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		contentView = mInflater.inflate(R.layout.fragment_house_detail_info,
				null);
		initView();
		return contentView;
	}

	private void initView()
	{
		textViewVisibleState = (TextView) contentView
				.findViewById(R.id.textViewVisibleState);
		textViewTime = (TextView) contentView.findViewById(R.id.textViewTime);
		textViewPropertyRight = (TextView) contentView
				.findViewById(R.id.textViewPropertyRight);
		textViewFitmentStatus = (TextView) contentView
				.findViewById(R.id.textViewFitmentStatus);
		textViewManagementCost = (TextView) contentView
				.findViewById(R.id.textViewManagementCost);
		textViewBuildingType = (TextView) contentView
				.findViewById(R.id.textViewBuildingType);
		textViewBuildingCategory = (TextView) contentView
				.findViewById(R.id.textViewBuildingCategory);
		textViewResidentCount = (TextView) contentView
				.findViewById(R.id.textViewResidentCount);
		textViewCapacityrate = (TextView) contentView
				.findViewById(R.id.textViewCapacityrate);
		textViewGreeningrate = (TextView) contentView
				.findViewById(R.id.textViewGreeningrate);
		textViewParkingSpace = (TextView) contentView
				.findViewById(R.id.textViewParkingSpace);
		textViewConstructionCompany = (TextView) contentView
				.findViewById(R.id.textViewConstructionCompany);
		textViewLicense = (TextView) contentView
				.findViewById(R.id.textViewLicense);
		textViewManagementCompany = (TextView) contentView
				.findViewById(R.id.textViewManagementCompany);

		contentView.findViewById(R.id.linearLayoutExpand).setOnClickListener(
				this);
		imageViewVisibleState = (ImageView) contentView
				.findViewById(R.id.imageViewVisibleState);
		linearLayoutHidePart = (LinearLayout) contentView
				.findViewById(R.id.linearLayoutHidePart);

		// The building is checked first, so if both sources were set, only the building's data
		// would appear.
		if (buildingInfo != null)
		{
			showBuildingDataToUI();
		}
		else if (houseInfo != null)
		{
			showHouseDataToUI();
		}
		
		// Each new view starts collapsed, and resetting the flag along with it makes the first
		// click on the expand row call show.
		visibleStatus = false;
		hide();
	}
	
	/**数据展示到UI**/
	private void showHouseDataToUI()
	{
		textViewTime.setText(houseInfo.getIndate());
		// Units are added to the raw values: a year range of 70 shows "70年", the management cost
		// gets a per-square-metre-per-month unit, and the capacity and greening rates get a
		// percent sign.
		textViewPropertyRight.setText(houseInfo.getYearrange() + "年");
		textViewFitmentStatus.setText(houseInfo.getDecoratestatus());
		textViewManagementCost.setText(houseInfo.getUtilitybills() + "元/平米/月");
		textViewBuildingType.setText(houseInfo.getHousestyle());
		textViewBuildingCategory.setText(houseInfo.getBuildtype());
		textViewResidentCount.setText(houseInfo.getOpenedcount());
		textViewCapacityrate.setText(houseInfo.getCapacityrate() + "%");
		textViewGreeningrate.setText(houseInfo.getGreeningrate() + "%");
		textViewParkingSpace.setText(houseInfo.getParkingspaceflag());
		textViewConstructionCompany.setText(houseInfo.getDeveloper());
		textViewLicense.setText(houseInfo.getPresellno());
		textViewManagementCompany.setText(houseInfo.getPropertyname());
	}
	
	/**数据展示到UI**/
	private void showBuildingDataToUI()
	{
		textViewTime.setText(buildingInfo.getIndate());
		textViewPropertyRight.setText(buildingInfo.getYearrange() + "年");
		textViewFitmentStatus.setText(buildingInfo.getDecoratestatus());
		textViewManagementCost.setText(buildingInfo.getUtilitybills()
				+ "元/平米/月");
		// The building source reads getBuildstyle where the house source reads getHousestyle;
		// apart from that, both methods fill the same views with the same formatting.
		textViewBuildingType.setText(buildingInfo.getBuildstyle());
		textViewBuildingCategory.setText(buildingInfo.getBuildtype());
		textViewResidentCount.setText(buildingInfo.getOpenedcount());
		textViewCapacityrate.setText(buildingInfo.getCapacityrate() + "%");
		textViewGreeningrate.setText(buildingInfo.getGreeningrate() + "%");
		textViewParkingSpace.setText(buildingInfo.getParkingspaceflag());
		textViewConstructionCompany.setText(buildingInfo.getDeveloper());
		textViewLicense.setText(buildingInfo.getPresellno());
		textViewManagementCompany.setText(buildingInfo.getPropertyname());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.linearLayoutExpand:
			
			// Starting from false, the first click calls show and sets the flag to true, and the
			// second click calls hide and sets it back to false.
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
		default:
			break;
		}
	}
	
	/**显示更过按钮内容**/
	private void show()
	{
		imageViewVisibleState.setImageResource(R.drawable.ic_red_arrow_up);
		textViewVisibleState.setText("收起");
		linearLayoutHidePart.setVisibility(View.VISIBLE);
	}
	
	/**隐藏更过按钮内容**/
	private void hide()
	{
		imageViewVisibleState.setImageResource(R.drawable.ic_red_arrow_down);
		textViewVisibleState.setText("显示更多");
		// GONE rather than INVISIBLE, so the collapsed section takes up no layout space.
		linearLayoutHidePart.setVisibility(View.GONE);
	}
}
