/*
 * Activity base that reports each pause and resume to JPush and Umeng analytics, and resumes JPush
 * on resume only when AppContext.isReceiverPush is true.
 */
package com.zalsavel.app;

import cn.jpush.android.api.JPushInterface;

import com.solmetia.ui.LBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class TBaseActivity extends LBaseActivity {


	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getActivity());
		MobclickAgent.onPause(getActivity());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppContext.isReceiverPush) {
			JPushInterface.resumePush(getActivity());
		}
		MobclickAgent.onResume(getActivity());
	}

}
