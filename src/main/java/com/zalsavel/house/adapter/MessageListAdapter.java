/*
 * Binds Notice items from the inherited data list to rows of template_message_list_item, reusing
 * each row's title, date and icon views through a ViewHolder kept in the view's tag, and marks
 * each notice as read or unread.
 */
package com.zalsavel.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetia.ui.LBaseAdapter;
import com.solmetia.utils.DateUtil;
import com.zalsavel.R;
import com.zalsavel.bean.Notice;

public class MessageListAdapter extends LBaseAdapter<Notice> {

	public MessageListAdapter(Context context) {
		super(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.template_message_list_item, null);
			
			viewHolder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
			viewHolder.textViewMessageTitle = (TextView)convertView.findViewById(R.id.textViewMessageTitle);
			viewHolder.imageViewMessage = (ImageView)convertView.findViewById(R.id.imageViewMessage);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The date is formatted with DateUtil's year-month-day-hour-minute pattern.
		viewHolder.textViewDate.setText(DateUtil.getStringByFormat(data.get(position).getDate(), DateUtil.dateFormatYMDHM));
		viewHolder.textViewMessageTitle.setText(data.get(position).getTitle());

		// Both branches set the icon and the title color, so a recycled row never keeps the
		// previous notice's state. Read titles use the lighter grey 0xffa8a8a8 and unread ones the
		// darker 0xff505050, both fully opaque ARGB.
		if(data.get(position).isReaded()) {
			viewHolder.imageViewMessage.setImageResource(R.drawable.ic_message_readed);	
			viewHolder.textViewMessageTitle.setTextColor(0xffa8a8a8);
		}else{
			viewHolder.imageViewMessage.setImageResource(R.drawable.ic_message_noread);
			viewHolder.textViewMessageTitle.setTextColor(0xff505050);
		}
		return convertView;
	}
	private class ViewHolder {
		TextView textViewMessageTitle;
		TextView textViewDate;
		ImageView imageViewMessage;
	}
}
