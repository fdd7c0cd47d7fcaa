package com.zalsavel.personalcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solmetia.ui.LBaseFragment;
import com.zalsavel.R;

/**
 * The star score bar of PersonalStarActivity: shows a 0-100 score (ArhUser.getJf()).
 */
public class PersonalStarBarFragment extends LBaseFragment {
	private ProgressBar progressBarStar;
	private int progress = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		contentView = mInflater.inflate(R.layout.fragment_personal_star_bar, null);
		progressBarStar = (ProgressBar) contentView.findViewById(R.id.progressBarStar);
		progressBarStar.setMax(100);
		progressBarStar.setProgress(progress);
		return contentView;
	}

	/**
	 * Kept until the bar exists, so it may be called before the view is created.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		if (progressBarStar != null) {
			progressBarStar.setProgress(progress);
		}
	}
}
