/*
 * Binds BuildingInfo items from the inherited data list to rows of template_index_house_list_item,
 * reusing each row's child views through a ViewHolder kept in the view's tag. Each bind fills the
 * closing date, name, recommended count, description, town and commission. It also sizes and loads
 * the image and gives the recommend button a listener tied to that row's position. A tap on the
 * button either offers a login dialog or starts RecommendActivity with the building's details in a
 * Bundle.
 */
package com.zalsavel.house.adapter;

import com.zalsavel.app.TUrl;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmetia.ui.LBaseAdapter;
import com.solmetia.utils.DateUtil;
import com.zalsavel.LoginActivity;
import com.zalsavel.R;
import com.zalsavel.RecommendActivity;
import com.zalsavel.app.AppContext;
import com.zalsavel.bean.BuildingInfo;
import com.zalsavel.util.Common;
import com.zalsavel.widget.TipDialog;

public class IndexHouseListAdapter extends LBaseAdapter<BuildingInfo> {

	public IndexHouseListAdapter(Context context) {
		super(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public BuildingInfo getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports the id 0, so rows cannot be told apart by id.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.template_index_house_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.textViewHouseDesc = (TextView) convertView.findViewById(R.id.textViewHouseDesc);
			viewHolder.textViewHouseName = (TextView) convertView.findViewById(R.id.textViewHouseName);
			viewHolder.textViewHouseLocal = (TextView) convertView.findViewById(R.id.textViewHouseLocal);
			viewHolder.textViewHouseDiscount = (TextView) convertView.findViewById(R.id.textViewHouseDiscount);
			viewHolder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
			viewHolder.textViewRecommendedCount = (TextView) convertView.findViewById(R.id.textViewRecommendedCount);
			
			viewHolder.imageViewHouse = (ImageView) convertView.findViewById(R.id.imageViewHouse);
			viewHolder.buttonRecommend = (Button) convertView.findViewById(R.id.buttonRecommend);
			
			
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The closing time is shown with DateUtil's year-month-day format, the recommended count
		// is wrapped as 已推荐…人, and the commission gets a ￥ prefix.
		viewHolder.textViewDate.setText(DateUtil.getStringByFormat(data.get(position).getClosingtime(), DateUtil.dateFormatYMD));
		viewHolder.textViewHouseName.setText(data.get(position).getName());
		viewHolder.textViewRecommendedCount.setText("已推荐" + data.get(position).getRecommendedcount() + "人");
		viewHolder.textViewHouseDesc.setText(data.get(position).getDescription());
		viewHolder.textViewHouseLocal.setText(data.get(position).getTown());
		viewHolder.textViewHouseDiscount.setText("￥" + data.get(position).getCommission());
		if(data.get(position).getImageInfo() != null) {
			// Common.getFullSize turns the image's stored width and height into a pair for the
			// view, with index 0 used as the width and index 1 as the height.
			int[] size = Common.getFullSize(data.get(position).getImageInfo().getImageWidth(), data.get(position).getImageInfo().getImageHeight());
		
			// These are RelativeLayout params, so they take effect only under a RelativeLayout
			// parent.
			viewHolder.imageViewHouse.setLayoutParams(new RelativeLayout.LayoutParams(size[0], size[1]));
			AppContext.getImageLoader(mContext).displayImage(TUrl.IMAGE_URL + data.get(position).getImageInfo().getImageUrl(),viewHolder.imageViewHouse);
		} else {
			// no image: a recycled row drops the last item's picture
			AppContext.getImageLoader(mContext).displayImage(null, viewHolder.imageViewHouse);
		}
		
		// A fresh listener is set on each bind, so a recycled row's button acts on the item now
		// shown and not on the one the row was first built for.
		viewHolder.buttonRecommend.setOnClickListener(new OnClickRecommed(position));
		return convertView;
	}
	/**
	 * Holds the row position from bind time and reads data.get(position) only when clicked, so the
	 * list must still hold that index at that point.
	 */
	private class OnClickRecommed implements View.OnClickListener{

		private int position = 0;
		public OnClickRecommed(int index) {
			position = index;
		}
		@Override
		public void onClick(View v) {
			// A null getCurrentUser means no login. The dialog's OK opens LoginActivity, and cancel
			// does nothing.
			if(AppContext.getCurrentUser() == null) {
				TipDialog.createSureAndCancelDialog(mContext, "您还没有登录，不能做推荐操作，您要现在去登录吗?", new TipDialog.OnClickOkAction() {
					
					@Override
					public void onClickOK() {
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
						
					}
					
					@Override
					public void onClickCancel() {
						
					}
				}).show();
			}else{
				// RecommendActivity receives the commission, the id, and the name under the key
				// houseInfo, along with recommendType "0".
				Bundle bundle = new Bundle();
				bundle.putString("commission", data.get(position).getCommission());
				bundle.putString("id", data.get(position).getId());
				bundle.putString("houseInfo", data.get(position).getName());
				bundle.putString("recommendType", "0");
				Intent intent = new Intent(mContext, RecommendActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
			
		}
		
	}
	private class ViewHolder {
		ImageView imageViewHouse;
		TextView textViewHouseName;
		TextView textViewRecommendedCount;
		TextView textViewHouseDesc;
		TextView textViewHouseLocal;
		TextView textViewHouseDiscount;
		TextView textViewDate;
		Button buttonRecommend;
	}
}
