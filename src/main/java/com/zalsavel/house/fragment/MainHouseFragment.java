/*
 * Shows a horizontal strip of house images with a count label, and opens the full image viewer
 * from a tap on any item or on the check-all row. The list comes from the constructor or from the
 * arguments restored in onCreate. initView binds the views, attaches MyAdapter with a horizontal
 * LinearLayoutManager and writes the count. Both click paths first call
 * AppContext.houseInfoListConvertTImageList on the whole list and only then call gotoActivity for
 * FloorImageViewPagerActivity, passing null as its second argument.
 */
package com.zalsavel.house.fragment;

import com.zalsavel.app.TUrl;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetia.ui.LBaseFragment;
import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.bean.HouseInfo;
import com.zalsavel.house.FloorImageViewPagerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :主力户型Fragment
 */
@SuppressLint("ValidFragment")
public class MainHouseFragment extends LBaseFragment implements View.OnClickListener
{
	private RecyclerView recyclerViewMainHouse;
	private TextView textViewMainHouseCountTip;
	private MyAdapter myAdapter;
	private LinearLayout linearLayoutCheckAll;

	/**
	 * Starts as an empty list, so a fragment made with the no-argument constructor and no
	 * arguments shows a count of 0 and no items.
	 */
	private List<HouseInfo> houseList = new ArrayList<HouseInfo>();

	/**
	 * The adapter and the count read this same list object, so later changes to it show up only
	 * after the adapter is notified. It is also kept in the arguments, so a fragment that the
	 * system recreates reads it back in onCreate.
	 */
	public MainHouseFragment(List<HouseInfo> houseList)
	{
		this.houseList = houseList;
		Bundle args = new Bundle();
		// The cast needs the caller's list to be Serializable, such as an ArrayList; any other
		// list throws ClassCastException here.
		args.putSerializable("houseList", (Serializable) houseList);
		setArguments(args);
	}

	public MainHouseFragment()
	{

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			houseList = (List<HouseInfo>) getArguments().getSerializable("houseList");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		contentView = mInflater.inflate(R.layout.fragment_main_house, null);
		
		initView();
		
		return contentView;
	}
	
	private void initView()
	{
		textViewMainHouseCountTip = (TextView) contentView.findViewById(R.id.textViewMainHouseCountTip);
		recyclerViewMainHouse = (RecyclerView)contentView.findViewById(R.id.recyclerViewMainHouse);

		linearLayoutCheckAll = (LinearLayout)contentView.findViewById(R.id.linearLayoutCheckAll);
		linearLayoutCheckAll.setOnClickListener(this);

		myAdapter = new MyAdapter();
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		
		recyclerViewMainHouse.setAdapter(myAdapter);
		recyclerViewMainHouse.setLayoutManager(layoutManager);
		
		// The count is written once, when the view is built; a list of 3 houses shows "主力户型(3)".
		textViewMainHouseCountTip.setText("主力户型" + "(" + houseList.size() + ")");
	}

	public class MyAdapter extends RecyclerView.Adapter<MyViewHolder>
	{
		@Override
		public int getItemCount()
		{
			return houseList.size();
		}

		@Override
		public void onBindViewHolder(final MyViewHolder viewholder,
				int position)
		{
			// Each item's URL is TUrl.IMAGE_URL with the house's image path appended, so that path
			// is taken as relative to the base.
			AppContext.getImageLoader(getActivity()).displayImage(
					TUrl.IMAGE_URL
							+ houseList.get(position).getImageInfo().getImageUrl(),
					viewholder.imageView);
		}

		@Override
		public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup,
				int viewType)
		{
			View contentView = mInflater.inflate(
					R.layout.template_main_house_item, viewGroup, false);
			MyViewHolder myViewHolder = new MyViewHolder(contentView);
			myViewHolder.imageView = (ImageView) contentView
					.findViewById(R.id.imageView1);
			// The listener never uses the tapped position, so every item opens the viewer on the
			// entire list, the same way the check-all row does.
			contentView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AppContext.houseInfoListConvertTImageList(houseList);
					gotoActivity(FloorImageViewPagerActivity.class, null);
				}
			});
			return myViewHolder;
		}
	}

	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Looked up once in onCreateViewHolder and reused each time this holder is bound to
		 * another position.
		 */
		private ImageView imageView;

		public MyViewHolder(View view)
		{
			super(view);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.linearLayoutCheckAll:
				AppContext.houseInfoListConvertTImageList(houseList);
				gotoActivity(FloorImageViewPagerActivity.class, null);
				break;
		}
	}
}
