/*
 * Registers a new account by phone number. Asking for a code first checks the phone locally, then
 * calls checkUserIsExist on the server. Only a passing status locks the code button, starts the
 * 60-second countdown and sends the code request. The register button checks all fields and
 * submits phone, password, code and invite code, finishing the activity on success. The countdown
 * timer is shared by these callbacks and by onDestroy, which cancels it so it stops updating the
 * button once the screen is gone.
 */
package com.zalsavel;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.StrUtil;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.widget.LoadDialog;

/**
 * 注册
 */
public class RegisterActivity extends TBaseActivity implements View.OnClickListener {

	private TextView textViewTitle;

	private Button buttonGetVerifyCode;
	private EditText editTextPhone;
	private EditText editTextVerifyCode;
	private EditText editTextPassword;
	private EditText editTextPasswordSure;
	private EditText editTextInviteCode;
	private RadioButton radioButtonUserServiceAgreement;
	private TextView textViewUserRegisterAgreement;
	private LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	private void initView() {
		findViewById(R.id.textViewRight).setVisibility(View.GONE);

		findViewById(R.id.imageViewBack).setOnClickListener(this);

		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("注册");

		textViewUserRegisterAgreement = (TextView) findViewById(R.id.textViewUserRegisterAgreement);
		textViewUserRegisterAgreement.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		textViewUserRegisterAgreement.setOnClickListener(this);
		radioButtonUserServiceAgreement = (RadioButton) findViewById(R.id.radioButtonUserServiceAgreement);

		buttonGetVerifyCode = (Button) findViewById(R.id.buttonGetVerifyCode);// 获取验证码
		buttonGetVerifyCode.setOnClickListener(this);

		editTextInviteCode = (EditText) findViewById(R.id.editTextInviteCode);// 邀请码
		editTextPhone = (EditText) findViewById(R.id.editTextPhone);// 手机号码
		editTextVerifyCode = (EditText) findViewById(R.id.editTextVerifyCode);// 验证码
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);// 密码
		editTextPasswordSure = (EditText) findViewById(R.id.editTextPasswordSure);// 确认密码

		findViewById(R.id.buttonRegister).setOnClickListener(this);

		loadDialog = LoadDialog.create(getActivity());
	}

	@Override
	public void onClick(View v) {
		// The bundle is only filled in the agreement case, which passes a title and url to
		// WebViewActivity.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.buttonGetVerifyCode:
			if (verifyPhone()) {
				checkUserIsExist(editTextPhone.getText().toString());
			}
			break;
		case R.id.buttonRegister:// 注册
			if (verifyInfo()) {
				register(editTextPassword.getText().toString(), editTextPhone
						.getText().toString(), editTextVerifyCode.getText()
						.toString(), editTextInviteCode.getText().toString());
			}
			break;
		case R.id.textViewUserRegisterAgreement:// 用户注册协议
			bundle.putString("title", "淘房帮用户注册协议");
			bundle.putString("url", "");
			gotoActivity(WebViewActivity.class, bundle);
			break;
		}
	}

	/**
	 * 验证手机合法性
	 */
	private void checkUserIsExist(final String phone) {
		loadDialog.show();
		TRequest.checkUserIsExist(phone, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i(TAG, responseInfo.result);
				BaseResult bs = TRequest.fastParse(responseInfo.result);
				// A passing status means the number may be used, so the button is disabled and
				// greyed before the code is requested; the failure path in getVerifyCode undoes
				// this.
				if (BaseResult.checkStatus(bs.getStatus())) {
					timer.start();
					buttonGetVerifyCode.setEnabled(false);
					buttonGetVerifyCode.setTextColor(0xffbfbfbf);
					buttonGetVerifyCode
							.setBackgroundResource(R.drawable.ic_forget_password_btn_pressed);
					getVerifyCode(phone);
				} else {
					ToastUtil.showShort(getActivity(), bs.getMsg());
				}
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only hides the dialog, and the button stays enabled so the
				// user can retry.
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Counts down 60 s in 1 s steps. onTick shows the whole seconds left, so 45,000 ms remaining
	 * shows "重获（45）", and onFinish re-enables the button and restores its normal text and colours.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			buttonGetVerifyCode.setText("重获（"
					+ (int) (millisUntilFinished / 1000) + "）");
		}

		@Override
		public void onFinish() {
			buttonGetVerifyCode.setEnabled(true);
			buttonGetVerifyCode.setText("获取验证码");
			buttonGetVerifyCode.setTextColor(0xff3f3f3f);
			buttonGetVerifyCode
					.setBackgroundResource(R.drawable.ic_forget_password_btn);
		}
	};

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	private void getVerifyCode(String phone) {
		TRequest.getVerifyCode(phone, "1", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i(TAG, responseInfo.result);
				ToastUtil.showShort(getActivity(), "验证码已发送，请注意查收...");
			}

			// A failure shows its message and ends the countdown, so a code can be asked for again.
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showShort(getActivity(), msg);
				// cancel alone does not run onFinish, so it is called directly to restore the
				// button.
				timer.cancel();
				timer.onFinish();
			}
		});
	}

	private boolean verifyPhone() {
		if (TextUtils.isEmpty(editTextPhone.getText().toString())) {
			ToastUtil.showShort(getActivity(), "手机号码不能为空...");
			return false;
		}
		if (editTextPhone.getText().toString().length() != 11) {
			ToastUtil.showShort(getActivity(), "手机号码长度不到11位...");
			return false;
		}
		if (!StrUtil.isMobileNo(editTextPhone.getText().toString())) {
			ToastUtil.showShort(getActivity(), "手机格式错误，请重新输入...");
			return false;
		}
		return true;
	}

	/**
	 * Checks fields in form order and stops at the first failure. Unlike verifyPhone, it does not
	 * run the isMobileNo format check, and the invite code may be left empty.
	 */
	private boolean verifyInfo() {
		if (TextUtils.isEmpty(editTextPhone.getText().toString())) {
			ToastUtil.showShort(getActivity(), "手机号码不能为空...");
			return false;
		}
		if (editTextPhone.getText().toString().length() != 11) {
			ToastUtil.showShort(getActivity(), "手机号码长度不到11位...");
			return false;
		}
		if (TextUtils.isEmpty(editTextVerifyCode.getText().toString())) {
			ToastUtil.showShort(getActivity(), "验证码不能为空...");
			return false;
		}
		if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
			ToastUtil.showShort(getActivity(), "密码不能为空...");
			return false;
		}
		if (TextUtils.isEmpty(editTextPasswordSure.getText().toString())) {
			ToastUtil.showShort(getActivity(), "确认密码不能为空");
			return false;
		}
		// For example, "abc123" and "abc124" fail here even though both fields are filled.
		if (!editTextPassword.getText().toString()
				.equals(editTextPasswordSure.getText().toString())) {
			ToastUtil.showShort(getActivity(), "两次输入的密码不一致...");
			return false;
		}

		return true;
	}

	/**
	 * 注册
	 */
	private void register(String password, String phone, String verifyCode,
			String inviteCode) {
		loadDialog.show();
		TRequest.register(phone, password, verifyCode, inviteCode,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DLog.e(TAG, responseInfo.result);
						BaseResult bs = TRequest.fastParse(responseInfo.result);
						// On success the activity finishes, and the dialog is still dismissed in
						// the same callback.
						if (BaseResult.checkStatus(bs.getStatus())) {
							ToastUtil.showShort(getActivity(), "注册成功...");
							finish();
						} else {
							ToastUtil.showShort(getActivity(), bs.getMsg());
						}
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog is hidden first, then the request library's
						// message is shown.
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						ToastUtil.showShort(getActivity(), msg);
					}
				});
	}

}
