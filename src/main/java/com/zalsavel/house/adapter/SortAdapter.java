package com.zalsavel.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetia.ui.LBaseAdapter;
import com.zalsavel.R;
import com.zalsavel.bean.SortModel;

import java.util.List;

/**
 * City rows sorted by letter. The first city of each letter shows the letter above its name. A
 * tap on a row passes the city name to the OnClickItemCallBack.
 */
public class SortAdapter extends LBaseAdapter<SortModel> {
	private OnClickItemCallBack onClickItemCallBack;

	public SortAdapter(Context context, List<SortModel> list) {
		super(context, list);
	}

	/**
	 * Shows the given list (kept, not copied).
	 */
	public void updateListView(List<SortModel> list) {
		setData(list);
	}

	public void setOnClickItemCallBack(OnClickItemCallBack onClickItemCallBack) {
		this.onClickItemCallBack = onClickItemCallBack;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.template_sort_city_item, null);
			viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.textViewCity = (TextView) convertView.findViewById(R.id.textViewCity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SortModel model = data.get(position);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(model.getSortLetters());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		viewHolder.textViewCity.setText(model.getName());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickItemCallBack != null) {
					onClickItemCallBack.onClickItem(model.getName());
				}
			}
		});
		return convertView;
	}

	/**
	 * The letter (as a char value) of the row at position.
	 */
	public int getSectionForPosition(int position) {
		return data.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row filed under the letter section (a char value), or -1 when there is none.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		TextView catalog;
		TextView textViewCity;
	}

	public interface OnClickItemCallBack {
		void onClickItem(String name);
	}
}
