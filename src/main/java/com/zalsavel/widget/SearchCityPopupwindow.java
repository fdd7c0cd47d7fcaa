/*
 * Full-screen popup that lists city names and reports the tapped one to an OnClickCityListener.
 * The constructor inflates the layout and wires an inner adapter to the list. Callers push new
 * names through refreshData. The popup itself acts as the item click handler and looks the name up
 * from the adapter by position.
 */
package com.zalsavel.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsavel.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCityPopupwindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context mContext;
	private View contentView;
	private SearchCityAdapter mAdapter;
	private ListView listViewSearchCity;
	private LayoutInflater mInflater;
	private OnClickCityListener onClickCityListener;

	public SearchCityPopupwindow(Context context, OnClickCityListener listener) {
		super(context);
		this.mContext = context;
		this.onClickCityListener = listener;
		initView();
	}

	/**
	 * Replaces the adapter's list with the caller's list object itself and redraws.
	 */
	public void refreshData(List<String> cityList) {
		mAdapter.setData(cityList);
		mAdapter.notifyDataSetChanged();
	}

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		contentView = mInflater.inflate(R.layout.template_search_city, null);
		listViewSearchCity = (ListView) contentView.findViewById(R.id.listViewSearchCity);
		mAdapter = new SearchCityAdapter(mContext);
		listViewSearchCity.setAdapter(mAdapter);
		listViewSearchCity.setOnItemClickListener(this);

		setContentView(contentView);
		// A background drawable is set alongside outside touchability, because PopupWindow relies
		// on a background to handle outside touches.
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
	}

	private class SearchCityAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * Starts empty, so getCount returns 0 before the first refreshData.
		 */
		private List<String> cityList = new ArrayList<>();

		public SearchCityAdapter(Context context) {
			this.mContext = context;
		}

		public void setData(List<String> list) {
			cityList = list;
		}

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public String getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handler looks items up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflates with the outer popup's inflater, and the holder tag lets recycled rows
				// skip findViewById.
				convertView = mInflater.inflate(R.layout.template_search_city_item, null);
				viewHolder.city = (TextView) convertView.findViewById(R.id.textViewCity);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.city.setText(cityList.get(position));
			return convertView;
		}

		private class ViewHolder {
			TextView city;
		}
	}

	public interface OnClickCityListener {
		void onClickCity(String cityName);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null listener makes taps do nothing.
		if (onClickCityListener != null) {
			onClickCityListener.onClickCity(mAdapter.getItem(position));
		}
	}
}
