/*
 * Resets a forgotten password by phone number in two server steps. The verify-code button
 * validates the number, asks the server whether it belongs to an account, then starts a 60-second
 * countdown on the button and requests a code for that phone. The reset button validates every
 * field and submits phone, new password and code together. One shared CountDownTimer disables the
 * button while it runs and restores it when it finishes or when the code request fails. After a
 * successful reset the stored password is replaced only when the phone matches the saved account,
 * then the screen closes.
 */
package com.zalsavel;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.StrUtil;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.widget.LoadDialog;

public class ForgetPasswordActivity extends TBaseActivity implements View.OnClickListener
{

	private TextView textViewTitle;
	private EditText editTextPhone;
	private EditText editTextVerifyCode;
	private EditText editTextPassword;
	private EditText editTextPasswordSure;
	private Button buttonGetVerifyCode;
	private Button buttonResetPassword;
	/**
	 * Modal progress shown around the account check and reset requests; each callback dismisses it
	 * only if it is still showing.
	 */
	private LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling stops pending ticks, which would otherwise keep writing to the button after
		// the screen is gone.
		timer.cancel();
		super.onDestroy();
	}

	private void initView()
	{
		findViewById(R.id.textViewRight).setVisibility(View.GONE);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("修改密码");
		editTextPhone = (EditText) findViewById(R.id.editTextPhone);
		editTextVerifyCode = (EditText) findViewById(R.id.editTextVerifyCode);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		editTextPasswordSure = (EditText) findViewById(R.id.editTextPasswordSure);
		buttonGetVerifyCode = (Button) findViewById(R.id.buttonGetVerifyCode);
		buttonGetVerifyCode.setOnClickListener(this);
		buttonResetPassword = (Button) findViewById(R.id.buttonResetPassword);
		buttonResetPassword.setOnClickListener(this);
		loadDialog = LoadDialog.create(getActivity());
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.imageViewBack:
				finish();
				break;
			case R.id.buttonGetVerifyCode:
				// The account check runs only after the number passes the local checks, so empty
				// or malformed input sends no request.
				if (verifyPhone())
					checkUserIsExist(editTextPhone.getText().toString());
				break;
			case R.id.buttonResetPassword:
				resetPassword();
				break;
		}
	}

	/**
	 * 检查用户是否存在，存在则开始倒计时并获取验证码
	 */
	private void checkUserIsExist(final String phone)
	{
		loadDialog.show();
		TRequest.checkUserIsExist(phone, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.i(TAG, responseInfo.result);
				BaseResult bs = TRequest.fastParse(responseInfo.result);
				// A passing status is reported as the number not being registered; any other
				// status locks the button, starts the countdown and requests the code.
				if (BaseResult.checkStatus(bs.getStatus()))
				{
					ToastUtil.showShort(getActivity(), "此号码还没有注册成为平台用户....");
				} else
				{
					// The countdown starts before the code request is sent, so a failed request
					// has to undo it in getVerifyCode's failure branch.
					timer.start();
					buttonGetVerifyCode.setEnabled(false);
					buttonGetVerifyCode.setTextColor(0xffbfbfbf);
					buttonGetVerifyCode.setBackgroundResource(R.drawable.ic_forget_password_btn_pressed);
					getVerifyCode(phone);
				}
				if(loadDialog.isShowing())
					loadDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				if(loadDialog.isShowing())
					loadDialog.dismiss();
			}
		});
	}

	/**
	 * Runs 60 s with a 1 s tick. It is created with the activity but only touches the button once
	 * started, which happens after initView has assigned it.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000)
	{

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division drops the remainder, so 59400 ms left shows 59.
			buttonGetVerifyCode.setText("重获（" + (int) (millisUntilFinished / 1000) + "）");
		}

		@Override
		public void onFinish()
		{
			buttonGetVerifyCode.setEnabled(true);
			buttonGetVerifyCode.setText("获取验证码");
			buttonGetVerifyCode.setTextColor(0xff3f3f3f);
			buttonGetVerifyCode.setBackgroundResource(R.drawable.ic_forget_password_btn);
		}

	};

	private void getVerifyCode(String phone)
	{
		TRequest.getVerifyCode(editTextPhone.getText().toString(), "2", new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				// A successful send is only logged; the countdown keeps running until it finishes.
				Log.i(TAG, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				ToastUtil.showShort(getActivity(), msg);
				// Cancel alone does not run onFinish, so it is called directly to re-enable and
				// reset the button at once.
				timer.cancel();
				timer.onFinish();
			}
		});
	}

	/**
	 * 手机号码验证
	 */
	private boolean verifyPhone()
	{
		// Checks stop at the first failure, show one toast and return false; only an 11-character
		// string accepted by StrUtil.isMobileNo yields true.
		boolean isValid = false;
		if (TextUtils.isEmpty(editTextPhone.getText().toString()))
			ToastUtil.showShort(getActivity(), "手机号码不能为空...");
		else if (editTextPhone.getText().toString().length() != 11)
			ToastUtil.showShort(getActivity(), "手机号码长度不到11位...");
		else if (!(StrUtil.isMobileNo(editTextPhone.getText().toString())))
			ToastUtil.showShort(getActivity(), "手机号码格式错误,请重新输入...");
		else
			isValid = true;
		return isValid;
	}

	/**
	 * 信息验证
	 */
	private boolean verifyInfo()
	{
		// Same first-failure order as verifyPhone, but the phone gets only the empty and length
		// checks, followed by the code, a password of at least 6 characters and a matching
		// confirmation; for example "abc123" with confirmation "abc124" fails on the last check.
		boolean isValid = false;
		if (TextUtils.isEmpty(editTextPhone.getText().toString()))
			ToastUtil.showShort(getActivity(), "手机号码不能为空...");
		else if (editTextPhone.getText().toString().length() != 11)
			ToastUtil.showShort(getActivity(), "手机号码长度不到11位...");
		else if (TextUtils.isEmpty(editTextVerifyCode.getText().toString()))
			ToastUtil.showShort(getActivity(), "验证码不能为空...");
		else if (TextUtils.isEmpty(editTextPassword.getText().toString()))
			ToastUtil.showShort(getActivity(), "密码不能为空...");
		else if (editTextPassword.getText().toString().length() < 6)
			ToastUtil.showShort(getActivity(), "密码长度必须在6到16位之间...");
		else if (TextUtils.isEmpty(editTextPasswordSure.getText().toString()))
			ToastUtil.showShort(getActivity(), "确认密码不能为空...");
		else if (!editTextPassword.getText().toString().equals(editTextPasswordSure.getText().toString()))
			ToastUtil.showShort(getActivity(), "两次输入的密码不一致...");
		else
			isValid = true;
		return isValid;
	}

	/**
	 * 重置密码
	 */
	private void resetPassword()
	{
		if (verifyInfo())
		{
			loadDialog.show();
			// Arguments are sent in the order phone, new password, verification code.
			TRequest.resetPassword(editTextPhone.getText().toString(), editTextPassword.getText().toString(), editTextVerifyCode
					.getText().toString(), new RequestCallBack<String>()
			{

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					Log.e(TAG, responseInfo.result);
					if(loadDialog.isShowing())
						loadDialog.dismiss();
					BaseResult bs = TRequest.fastParse(responseInfo.result);
					if (BaseResult.checkStatus(bs.getStatus()))
					{
						ToastUtil.showShort(getActivity(), "修改密码成功...");
						TSF tsf = new TSF(getActivity());
						// The stored password is replaced only when the reset phone equals the
						// stored account; resetting another number leaves the stored credentials
						// untouched.
						if (editTextPhone.getText().toString().equals(tsf.getAccount()))
							tsf.setPassword(editTextPassword.getText().toString());
						finish();
					} else
						ToastUtil.showShort(getActivity(), bs.getMsg());
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					ToastUtil.showShort(getActivity(), msg);
					if(loadDialog.isShowing())
						loadDialog.dismiss();
				}
			});
		}

	}
}
