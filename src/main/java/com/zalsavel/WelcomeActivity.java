/*
 * Runs a splash screen that stays up for at least five seconds while it signs in with the account
 * saved in TSF. Two flags, isLoginComplete and isCountDownTimerOver, coordinate the timer and the
 * login callbacks. Whichever finishes second moves on, so navigation waits for both. Only the
 * timer's path checks tsf.isFirst to choose the guide screen. The login callbacks go straight to
 * ContentActivity when the timer has already ended.
 */
package com.zalsavel;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.service.DownloadStarImageService;

import java.io.File;
import java.util.Set;

public class WelcomeActivity extends TBaseActivity {
	private TSF tsf;
	private boolean isLoginComplete = false;
	private boolean isCountDownTimerOver = false;
	private String account = "";
	private String password = "";
	/**
	 * Runs for 5000 ms with 1000 ms ticks. The ticks do nothing, and only onFinish matters.
	 */
	private CountDownTimer timer = new CountDownTimer(5000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			isCountDownTimerOver = true;
			if (isLoginComplete) {
				// This is reached only when login has already finished, so the timer is the second
				// event and must navigate.
				if (tsf.isFirst()) {
					gotoActivity(GuideActivity.class, null);
					finish();
				} else {
					gotoContentActivity();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The timer starts before tsf is assigned, which still works: onFinish runs on the main
		// thread after onCreate returns, when tsf is set.
		timer.start();
		startService(new Intent(this, DownloadStarImageService.class));
		tsf = new TSF(getActivity());
		String imagePath = tsf.getStartPageImagePath();
		// The saved start-page image becomes the window background only when its path is non-empty
		// and the file exists.
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists())
			getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(imagePath)));
		// This must run before the branch below, since both login paths read the account and
		// password fields it fills.
		getAcountInfo();
		// Login types 0 and 3 sign in with account and password. Any other type signs in with the
		// account alone.
		if (tsf.getLoginType() == 3 || tsf.getLoginType() == 0)
			login(account, password);
		else
			loginOtherPaltfrom(account);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These JPush calls are tied to the activity lifecycle so the push SDK can track pause and
		// resume.
		JPushInterface.onPause(getActivity());
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.resumePush(getActivity());
	}

	private void gotoContentActivity() {
		gotoActivity(ContentActivity.class, null);
		finish();
	}

	private void login(final String phone, final String password) {
		// If either credential is empty, verifyInfo marks login complete and no request is sent,
		// so the timer alone drives navigation.
		if (verifyInfo(phone, password)) {
			TRequest.login(phone, password, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					DLog.i(TAG, responseInfo.result);
					BaseResult bs = TRequest.fastParse(responseInfo.result);
					if (BaseResult.checkStatus(bs.getStatus())) {
						// The user object is parsed from the data's "user" field, and the
						// credentials are saved again only after a successful status.
						AppContext.setUser(JSON.parseObject(
								TRequest.fastParse(bs.getData(), "user"),
								ArhUser.class));

						tsf.setAccount(phone);
						tsf.setPassword(password);
						// The user id becomes the push alias. The callback ignores the result, so
						// a failed alias does not block startup.
						JPushInterface.setAlias(getActivity(), AppContext
								.getCurrentUser().getId(), new TagAliasCallback() {

							@Override
							public void gotResult(int arg0, String arg1,
									Set<String> arg2) {
							}
						});
					} else {
						ToastUtil.showShort(getActivity(), bs.getMsg());
					}
					// Login is marked complete even after an error status, so a failed sign-in
					// never holds the splash screen open.
					isLoginComplete = true;
					if (isCountDownTimerOver) {
						gotoContentActivity();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					DLog.e(TAG, msg);
					isLoginComplete = true;
					if (isCountDownTimerOver) {
						gotoContentActivity();
					}
				}
			});
		}
	}

	private void loginOtherPaltfrom(final String account) {
		TRequest.loginOtherPlatfrom(account, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DLog.i(TAG, responseInfo.result);
				// The try/catch means a parse error here still marks login complete and navigates,
				// rather than leaving the screen waiting.
				try {
					BaseResult bs = TRequest.fastParse(responseInfo.result);
					if (BaseResult.checkStatus(bs.getStatus())) {
						AppContext.setUser(JSON.parseObject(
								TRequest.fastParse(bs.getData(), "user"),
								ArhUser.class));
						JPushInterface.setAlias(getActivity(), AppContext
								.getCurrentUser().getId(), new TagAliasCallback() {

							@Override
							public void gotResult(int arg0, String arg1,
									Set<String> arg2) {
							}
						});
						tsf.setAccount(account);
					} else {
						ToastUtil.showShort(getActivity(), bs.getMsg());
					}
					isLoginComplete = true;
					if (isCountDownTimerOver) {
						gotoContentActivity();
					}
				} catch (Exception e) {
					e.printStackTrace();
					isLoginComplete = true;
					if (isCountDownTimerOver) {
						gotoContentActivity();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// This path shows the failure message as a toast, while password login only logs
				// it.
				ToastUtil.showShort(getActivity(), msg);
				isLoginComplete = true;
				if (isCountDownTimerOver) {
					gotoContentActivity();
				}
			}
		});
	}

	/**
	 * Returns true only when both strings are non-empty. Otherwise it sets isLoginComplete as a
	 * side effect, so the caller can skip the request.
	 */
	private boolean verifyInfo(String account, String password) {
		boolean result = false;
		if (TextUtils.isEmpty(account)) {
			isLoginComplete = true;
		} else if (TextUtils.isEmpty(password)) {
			isLoginComplete = true;
		} else
			result = true;
		return result;
	}

	private void getAcountInfo() {
		account = tsf.getAccount();
		password = tsf.getPassword();
	}
}
