/*
 * Switches the main screen between three tab fragments in one container. onCreate wires the three
 * tab bars and images, then selects tab 0; each later tap calls selectTab, which in one
 * transaction adds or shows the chosen fragment, hides the others and marks only the chosen tab
 * image as selected.
 */
package com.zalsavel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.zalsavel.app.TBaseActivity;
import com.zalsavel.house.IndexHouseListFragment;
import com.zalsavel.personalcenter.IndexPersonalCenterFragment;
import com.zalsavel.seting.SetingFragment;

/**
 * Main screen: three tabs (home, personal center, settings), each a fragment in
 * frameLayoutContent. A tab's fragment is added the first time it is chosen and then only shown
 * or hidden, so it keeps its state.
 */
public class ContentActivity extends TBaseActivity implements View.OnClickListener {

	/**
	 * Indexed by tab: the same index picks the class in createFragment and the image in tabImages,
	 * so these three must keep the same order.
	 */
	private static final String[] FRAGMENT_TAGS = { "tabHome", "tabPersonalCenter", "tabSeting" };
	private ImageView[] tabImages = new ImageView[3];
	/**
	 * Starts at -1 so that the first selectTab(0) is not skipped as a repeat.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		findViewById(R.id.linearLayout1).setOnClickListener(this);
		findViewById(R.id.linearLayout2).setOnClickListener(this);
		findViewById(R.id.linearLayout3).setOnClickListener(this);
		tabImages[0] = (ImageView) findViewById(R.id.imageViewTab1);
		tabImages[1] = (ImageView) findViewById(R.id.imageViewTab2);
		tabImages[2] = (ImageView) findViewById(R.id.imageViewTab3);
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout1:
			selectTab(0);
			break;
		case R.id.linearLayout2:
			selectTab(1);
			break;
		case R.id.linearLayout3:
			selectTab(2);
			break;
		default:
			break;
		}
	}

	private void selectTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < FRAGMENT_TAGS.length; i++) {
			// Found by tag rather than by a kept reference, so a fragment the manager already
			// holds is reused instead of being added a second time.
			Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAGS[i]);
			if (i == index) {
				if (fragment == null) {
					ft.add(R.id.frameLayoutContent, createFragment(i), FRAGMENT_TAGS[i]);
				} else {
					ft.show(fragment);
				}
			} else if (fragment != null) {
				ft.hide(fragment);
			}
			tabImages[i].setSelected(i == index);
		}
		// commit() runs the transaction later, but currentTab is set at once, so a repeat tap
		// before it runs returns early.
		ft.commit();
		currentTab = index;
	}

	/**
	 * 0 gives the house list, 1 the personal center, and any other index the settings fragment.
	 */
	private Fragment createFragment(int index) {
		if (index == 0) {
			return new IndexHouseListFragment();
		} else if (index == 1) {
			return new IndexPersonalCenterFragment();
		}
		return new SetingFragment();
	}
}
