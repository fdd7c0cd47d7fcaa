/*
 * Shows the signed-in user's wallet totals and keeps them current by logging in again. Each login
 * replaces the shared user in AppContext, and the three amounts are then redrawn from it. This
 * happens on create and on each pull-down refresh. The login uses either the stored account and
 * password or the user's phone, depending on TSF's login type. The right-hand title action leads
 * to TakeOutCashActivity only when the user's spjg value is "3". Otherwise it offers a dialog that
 * opens VerifyRealIdentityActivity.
 */
package com.zalsavel.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.widget.LoadDialog;
import com.zalsavel.widget.TipDialog;

public class MyWalletActivity extends TBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private TextView textViewTitle, textViewTakeOut, textViewMoney, textViewWaitPay, textViewAlreadyPay;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private TSF tsf;
	private LoadDialog loadDialog;
	/**
	 * Start empty and are loaded from TSF by getAcountInfo just before each credential login, so
	 * the values sent are always the ones stored at that moment.
	 */
	private String account = "", password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		// initView must run first, because it creates tsf and loadDialog, which the login calls
		// below use at once.
		initView();
		// Login types 3 and 0 re-authenticate with the saved account and password; any other type
		// goes through loginOtherPaltfrom with the current user's phone.
		if (tsf.getLoginType() == 3 || tsf.getLoginType() == 0) {
			getAcountInfo();
			login(account, password);
		} else {
			loginOtherPaltfrom(AppContext.getCurrentUser().getPhone());
		}
	}

	private void initView() {
		tsf = new TSF(getActivity());
		loadDialog = LoadDialog.create(getActivity());
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("我的钱包");
		textViewTakeOut = (TextView) findViewById(R.id.textViewRight);
		textViewTakeOut.setText("提现");
		textViewTakeOut.setOnClickListener(this);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		textViewMoney = (TextView) findViewById(R.id.textViewMoney);
		textViewWaitPay = (TextView) findViewById(R.id.textViewWaitPay);
		textViewAlreadyPay = (TextView) findViewById(R.id.textViewAlreadyPay);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView1);
		// Only pull-down is enabled, so onPullDownToRefresh is the only refresh callback that
		// fires and onPullUpToRefresh can stay empty.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshScrollView.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the cached user each time the screen returns. After a withdrawal in
		// TakeOutCashActivity, the locally lowered zyj and raised dff show here without a new
		// request.
		showWalletInfo();
	}

	private void showWalletInfo() {
		// All three amounts come from AppContext's current user, so they reflect whichever login
		// or local update last changed that object.
		textViewMoney.setText(String.valueOf(AppContext.getCurrentUser().getZyj()));
		textViewWaitPay.setText(String.valueOf(AppContext.getCurrentUser().getDff()));
		textViewAlreadyPay.setText(String.valueOf(AppContext.getCurrentUser().getYjy()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textViewRight: {
			// Withdrawal opens only when spjg is exactly "3"; any other value shows a confirm
			// dialog whose OK opens the identity verification screen and whose cancel does
			// nothing.
			if (AppContext.getCurrentUser().getSpjg().equals("3")) {
				gotoActivity(TakeOutCashActivity.class, null);
			} else {
				TipDialog.createSureAndCancelDialog(getActivity(), "您现在还没有提交您的真实身份验证申请或者您的验证还没有审核通过,暂时不能做提现操作...",
						new TipDialog.OnClickOkAction() {

							@Override
							public void onClickOK() {
								gotoActivity(VerifyRealIdentityActivity.class, null);
							}

							@Override
							public void onClickCancel() {

							}
						}).show();
			}
			break;
		}
		case R.id.imageViewBack: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	private boolean verifyInfo(String account, String password) {
		// A null or empty account or password yields false, and no request is made.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			return false;
		} else {
			return true;
		}
	}

	private void getAcountInfo() {
		account = tsf.getAccount();
		password = tsf.getPassword();
	}

	private void login(final String phone, String password) {
		// When credentials are missing, no request starts, but the else branch still ends the
		// pull-to-refresh animation so the list does not stay stuck in its refreshing state.
		if (verifyInfo(phone, password)) {
			loadDialog.show();
			TRequest.login(phone, password, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					DLog.i(TAG, responseInfo.result);
					BaseResult bs = TRequest.fastParse(responseInfo.result);
					if (BaseResult.checkStatus(bs.getStatus())) {
						// The "user" object is pulled from the response data and replaces the
						// shared user, and the screen then redraws from that new object.
						AppContext.setUser(JSON.parseObject(TRequest.fastParse(bs.getData(), "user"), ArhUser.class));
						showWalletInfo();
					} else {
						ToastUtil.showShort(getActivity(), bs.getMsg());
					}
					// Runs after both a good and a bad status, so the refresh indicator and the
					// load dialog are cleared whatever the server answers.
					pullToRefreshScrollView.onRefreshComplete();
					if (loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A network failure is only logged here, and the wallet keeps showing the
					// previously cached amounts.
					DLog.e(TAG, msg);
					pullToRefreshScrollView.onRefreshComplete();
					if (loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
				}
			});
		} else {
			pullToRefreshScrollView.onRefreshComplete();
		}
	}

	private void loginOtherPaltfrom(String account) {
		loadDialog.show();
		TRequest.loginOtherPlatfrom(account, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DLog.i(TAG, responseInfo.result);
				BaseResult bs = TRequest.fastParse(responseInfo.result);
				if (BaseResult.checkStatus(bs.getStatus())) {
					AppContext.setUser(JSON.parseObject(TRequest.fastParse(bs.getData(), "user"), ArhUser.class));
					showWalletInfo();
				} else {
					ToastUtil.showShort(getActivity(), bs.getMsg());
				}
				pullToRefreshScrollView.onRefreshComplete();
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Unlike the credential login, this path shows the failure message to the user as
				// a toast.
				ToastUtil.showShort(getActivity(), msg);
				pullToRefreshScrollView.onRefreshComplete();
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Same choice as in onCreate, so a pull-down refresh repeats whichever login path the
		// stored login type selects.
		if (tsf.getLoginType() == 3 || tsf.getLoginType() == 0) {
			getAcountInfo();
			login(account, password);
		} else {
			loginOtherPaltfrom(AppContext.getCurrentUser().getPhone());
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
}
