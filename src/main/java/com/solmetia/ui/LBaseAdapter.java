package com.solmetia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over {@link #data}. The list given to {@link #setData(List)} is kept by
 * reference, so callers may change it and call notifyDataSetChanged.
 */
public abstract class LBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/** Never null. */
	protected List<T> data = new ArrayList<T>();

	public LBaseAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public LBaseAdapter(Context context, List<T> data) {
		this(context);
		setData(data);
	}

	/**
	 * Replaces the rows with the given list (kept, not copied); null means no rows.
	 */
	public void setData(List<T> data) {
		this.data = data != null ? data : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
