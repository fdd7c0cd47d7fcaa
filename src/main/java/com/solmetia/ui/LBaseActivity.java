package com.solmetia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solmetia.app.AppConfig;

/**
 * Base of every screen: a support FragmentActivity that sets up {@link AppConfig} (paths and
 * screen sizes) when it is created.
 */
public class LBaseActivity extends FragmentActivity {

	/** The simple name of the concrete class, for log lines. */
	protected String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.init(this);
	}

	/** This screen, for code inside listeners and anonymous classes. */
	public Activity getActivity() {
		return this;
	}

	/**
	 * Starts the given activity. A non-null bundle becomes the intent's extras.
	 */
	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
