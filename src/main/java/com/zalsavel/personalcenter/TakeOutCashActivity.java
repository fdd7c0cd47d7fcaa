/*
 * Submits a commission withdrawal for the current user. It checks the typed amount against the
 * user's zyj balance before sending. On a good server status, it moves the amount from zyj to dff
 * on the shared AppContext user. It then shows a result dialog that closes the screen. Because
 * that user object is shared, MyWalletActivity shows the new totals when it resumes, without
 * another request.
 */
package com.zalsavel.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.widget.LoadDialog;
import com.zalsavel.widget.TakeOutCashDialog;

public class TakeOutCashActivity extends TBaseActivity implements View.OnClickListener {
	private TextView textViewTitle, textViewTakeOut, textViewMoney;
	private LinearLayout linearLayoutInputPassword;
	private EditText editTextMoney, editTextPassword;
	private LoadDialog loadDialog;
	private TSF tsf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_out_cash);
		initView();
	}

	private void initView() {
		tsf = new TSF(getActivity());
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("可提现佣金");
		textViewTakeOut = (TextView) findViewById(R.id.textViewRight);
		textViewTakeOut.setText("确定");
		textViewTakeOut.setOnClickListener(this);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		textViewMoney = (TextView) findViewById(R.id.textViewMoney);
		// The available balance is read once at creation from the cached user.
		textViewMoney.setText(String.valueOf(AppContext.getCurrentUser().getZyj()));
		editTextMoney = (EditText) findViewById(R.id.editTextMoney);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		loadDialog = LoadDialog.create(getActivity());
		linearLayoutInputPassword = (LinearLayout) findViewById(R.id.linearLayoutInputPassword);
		// The password row starts hidden. Whatever editTextPassword holds is still passed to the
		// request.
		linearLayoutInputPassword.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textViewRight: {
			if (verifyInfo()) {
				// The request is sent only after verifyInfo accepts the amount. The user id comes
				// from the cached user, and the amount is sent as the raw typed text.
				tackOutCash(AppContext.getCurrentUser().getId(), editTextMoney.getText().toString(), editTextPassword
						.getText().toString());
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

	private boolean verifyInfo() {
		// The checks run in order and stop at the first failure, each with its own toast.
		if (TextUtils.isEmpty(editTextMoney.getText().toString())) {
			ToastUtil.showShort(getActivity(), "金额不能为空...");
			return false;
		} else if (editTextMoney.getText().toString().equals(".") || Double.valueOf(editTextMoney.getText().toString()) <= 0) {
			ToastUtil.showShort(getActivity(), "金额必须大于0...");
			return false;
		} else if (AppContext.getCurrentUser().getZyj() < Double.valueOf(editTextMoney.getText().toString())) {
			ToastUtil.showShort(getActivity(), "提现金额已经超过可提现金额...");
			return false;
		} else {
			return true;
		}
	}

	private void tackOutCash(String userId, final String money, String password) {
		loadDialog.show();
		TRequest.takeMoney(userId, password, money, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResult result = TRequest.fastParse(responseInfo.result);
				if (BaseResult.checkStatus(result.getStatus())) {
					// The local update mirrors the withdrawal. With zyj 100 and dff 20,
					// withdrawing 40 leaves zyj 60 and dff 60.
					AppContext.getCurrentUser().setZyj(AppContext.getCurrentUser().getZyj() - Double.valueOf(money));
					AppContext.getCurrentUser().setDff(AppContext.getCurrentUser().getDff() + Double.valueOf(money));
					// The dialog's OK closes this screen, returning to the wallet, whose onResume
					// redraws the updated amounts.
					TakeOutCashDialog.create(getActivity(), "提交成功", "请在2~3个工作日查询银行卡", new TakeOutCashDialog.OnClickOkAction() {

						@Override
						public void onClickOK() {
							finish();
						}
					}).show();
				} else {
					ToastUtil.showShort(getActivity(), result.getMsg());
				}
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the amount and balances are left unchanged, and only the
				// message is shown.
				ToastUtil.showShort(getActivity(), msg);
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}
}
