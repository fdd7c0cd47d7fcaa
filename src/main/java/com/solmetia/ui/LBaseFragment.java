package com.solmetia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every fragment. Subclasses call super.onCreateView first, which sets
 * {@link #mInflater}; they then inflate their layout into {@link #contentView} and return it.
 */
public class LBaseFragment extends Fragment {

	protected String TAG = getClass().getSimpleName();

	/** The fragment's root view, set by the subclass in its onCreateView. */
	protected View contentView;

	/** The inflater handed to onCreateView. */
	protected LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// Subclasses call this first and then inflate their own layout into contentView, so
		// the value returned here is only used by a subclass that set contentView beforehand.
		return contentView;
	}

	/**
	 * Starts the given activity from this fragment's activity. A non-null bundle becomes the
	 * intent's extras.
	 */
	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
