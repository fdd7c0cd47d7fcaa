/*
 * Binds Recommend items to rows of the recommendation list, showing each item's real name, house
 * info and phone in three text views. Row views are recycled, and a ViewHolder stored as the
 * view's tag saves repeated view lookups.
 */
package com.zalsavel.myrecommend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetia.ui.LBaseAdapter;
import com.zalsavel.R;
import com.zalsavel.bean.Recommend;

public class MyRecommedListAdapter extends LBaseAdapter<Recommend> {

	public MyRecommedListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// The row count is the size of the inherited data list.
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its three text views are cached in a ViewHolder tag; a
		// recycled row gets them back through getTag without calling findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.template_myrecommend_item, null);
			viewHolder.textViewDesc1 = (TextView) convertView
					.findViewById(R.id.textViewDesc1);
			viewHolder.textViewDesc2 = (TextView) convertView
					.findViewById(R.id.textViewDesc2);
			viewHolder.textViewDesc3 = (TextView) convertView
					.findViewById(R.id.textViewDesc3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every call, for fresh and recycled rows alike, so a reused row never
		// keeps the previous item's values.
		viewHolder.textViewDesc1.setText(data.get(position).getRealname());
		viewHolder.textViewDesc2.setText(data.get(position).getHouseinfo());
		viewHolder.textViewDesc3.setText(data.get(position).getPhone());
		return convertView;
	}

	private class ViewHolder {
		TextView textViewDesc1, textViewDesc2, textViewDesc3;
	}

}
