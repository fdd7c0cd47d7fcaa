/*
 * Binds HouseInfo items from the data list inherited from LBaseAdapter to rows of
 * template_floor_list_item. getView inflates a row only when none is offered for reuse and caches
 * its six child views in a ViewHolder kept as the view's tag. On every call, recycled rows
 * included, it fills the image, title, two description lines, price and commission from the item
 * at that position.
 */
package com.zalsavel.house.adapter;

import com.zalsavel.app.TUrl;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetia.ui.LBaseAdapter;
import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.bean.HouseInfo;
import com.zalsavel.util.Common;
import com.zalsavel.widget.RoundAngleImageView;

public class FloorListAdapter extends LBaseAdapter<HouseInfo> {
	

	public FloorListAdapter(Context context) {
		super(context);
	}
	@Override
	public int getCount() {
		// The row count is the size of the inherited data list; the adapter keeps no count of its
		// own.
		return data.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so the layout is inflated and the
		// child lookups are done once; otherwise the holder saved with setTag is reused.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.template_floor_list_item, null);

			viewHolder.imageViewFloor = (RoundAngleImageView) convertView.findViewById(R.id.imageViewFloor);
			viewHolder.textViewFloorTitle = (TextView) convertView.findViewById(R.id.textViewFloorTitle);
			viewHolder.textViewDesc1 = (TextView) convertView.findViewById(R.id.textViewDesc1);
			viewHolder.textViewDesc2 = (TextView) convertView.findViewById(R.id.textViewDesc2);
			viewHolder.textViewPrice = (TextView) convertView.findViewById(R.id.textViewPrice);
			viewHolder.textViewCommission = (TextView) convertView.findViewById(R.id.textViewCommission);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows without image info load nothing and drop a recycled row's picture; the stored image
		// path is relative and is appended to this host prefix.
		if(data.get(position).getImageInfo() != null) {
			AppContext.getImageLoader(mContext).displayImage(TUrl.IMAGE_URL + data.get(position).getImageInfo().getImageUrl(),viewHolder.imageViewFloor);
		} else {
			AppContext.getImageLoader(mContext).displayImage(null, viewHolder.imageViewFloor);
		}
		
		// Every text field is set on every call, so a recycled row keeps none of its earlier
		// item's values.
		viewHolder.textViewFloorTitle.setText(data.get(position).getTitle());
		// For example, a house style of A and an area of 89 give the line "A 89m²".
		viewHolder.textViewDesc1.setText(data.get(position).getHousestyle() + " " + data.get(position).getArea() + "m²");
		viewHolder.textViewDesc2.setText(data.get(position).getTown() + " " + data.get(position).getBuildname());
		// The price passes through Common.dealDouble and gets the 万 suffix, and the commission
		// gets a ￥ prefix.
		viewHolder.textViewPrice.setText(Common.dealDouble(data.get(position).getPrice()) + "万");
		viewHolder.textViewCommission.setText("￥" + data.get(position).getCommission());
		return convertView;
	}
	private class ViewHolder {
		TextView textViewFloorTitle;
		TextView textViewDesc1;
		TextView textViewDesc2;
		TextView textViewPrice;
		TextView textViewCommission;
		RoundAngleImageView imageViewFloor;
	}
}
