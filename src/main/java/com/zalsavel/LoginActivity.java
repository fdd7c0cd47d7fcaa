/*
 * Signs the user in either with phone and password or through a QQ or WeChat authorization handled
 * by ShareSDK, then makes the returned user current. Both paths post to the server and parse the
 * user from the response data. They clear the local notification store when no user is current or
 * the current phone differs, register the user id as the JPush alias, save the account and set the
 * static success flag before closing. The platform path works in steps: authorize requests the
 * user's profile, onComplete builds a prefixed account and records login type 1 or 2, and
 * UIHandler messages dismiss the dialog on cancel or error.
 */
package com.zalsavel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.ToastUtil;
import com.mob.tools.utils.UIHandler;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.db.NotifyDBHelper;
import com.zalsavel.widget.LoadDialog;

import java.util.HashMap;
import java.util.Set;

public class LoginActivity extends TBaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener
{

	private TextView textViewTitle;
	private TextView textViewRight;
	private EditText editTextPhone;
	private EditText editTextPassword;
	/**
	 * Static, so it can be read after this screen closes; it is set to true only just before
	 * finish on a successful login.
	 */
	public static boolean isLoginSuccess = false;
	private LoadDialog loadDialog;
	private TSF tsf;

	/**
	 * What values of messages posted through UIHandler and dispatched to handleMessage; only
	 * AUTH_CANCEL and AUTH_ERROR change the screen.
	 */
	private final static int MSG_USERID_FOUND = 1;
	private final static int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView()
	{
		tsf = new TSF(getActivity());
		loadDialog = LoadDialog.create(getActivity());
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		textViewRight = (TextView) findViewById(R.id.textViewRight);
		textViewRight.setText("注册");
		textViewRight.setOnClickListener(this);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("登录");
		editTextPhone = (EditText) findViewById(R.id.editTextPhone);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		findViewById(R.id.buttonLogin).setOnClickListener(this);
		findViewById(R.id.buttonForgetPassword).setOnClickListener(this);
		findViewById(R.id.linearLayoutWechat).setOnClickListener(this);
		findViewById(R.id.linearLayoutQQ).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imageViewBack:
				finish();
				break;
			case R.id.textViewRight:
				gotoActivity(RegisterActivity.class, null);
				break;
			case R.id.buttonForgetPassword:
				gotoActivity(ForgetPasswordActivity.class, null);
				break;
			case R.id.buttonLogin:
				login(editTextPhone.getText().toString(), editTextPassword.getText().toString());
				break;
			case R.id.linearLayoutQQ:
				// The dialog stays up through authorization and the server login that follows it.
				loadDialog.show();
				authorize(new QQ(getActivity()));
				break;
			case R.id.linearLayoutWechat:
				loadDialog.show();
				authorize(new Wechat(getActivity()));
				break;
		}
	}

	/**
	 * 登录
	 */
	private void login(String phone, final String password)
	{
		if (verifyInputInfo(phone, password))
		{
			loadDialog.show();
			TRequest.login(phone, password, new RequestCallBack<String>()
			{
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					DLog.i(TAG, responseInfo.result);
					if (loadDialog.isShowing())
						loadDialog.dismiss();
					try
					{
						BaseResult bs = TRequest.fastParse(responseInfo.result);
						if (BaseResult.checkStatus(bs.getStatus()))
						{
							if (TextUtils.isEmpty(bs.getData()))
								ToastUtil.showShort(getActivity(), "接口发生错误,请链接服务端开发人员...");
							else
							{
								// Type 3 marks a phone-and-password login; it is written before
								// the user is parsed, so it remains even if parsing throws.
								tsf.setLoginType(3);
								// The user object sits under the "user" key inside the data
								// string; a malformed payload throws and falls through to the
								// catch below with the generic error toast.
								ArhUser user = JSON.parseObject(TRequest.fastParse(bs.getData(), "user"), ArhUser.class);
								// Notifications are wiped when no user is current or when the
								// current user's phone differs from the login phone; logging in
								// again with the same phone keeps them.
								if (AppContext.getCurrentUser() != null)
								{
									if (!AppContext.getCurrentUser().getPhone().equals(phone))
									{
										NotifyDBHelper notifyDBHelper = new NotifyDBHelper(getActivity());
										notifyDBHelper.clearAllData();
									}
								} else
								{
									NotifyDBHelper notifyDBHelper = new NotifyDBHelper(getActivity());
									notifyDBHelper.clearAllData();
								}

								AppContext.setUser(user);
								ToastUtil.showShort(getActivity(), "登录成功...");
								// The alias comes from the newly set current user's id; the
								// callback ignores the result.
								JPushInterface.setAlias(getActivity(), AppContext.getCurrentUser().getId(), new TagAliasCallback()
								{

									@Override
									public void gotResult(int arg0, String arg1, Set<String> arg2)
									{
									}
								});

								// This path saves both the account and the password, while the
								// platform path saves only the account.
								tsf.setAccount(phone);
								tsf.setPassword(password);
								isLoginSuccess = true;
								finish();
							}
						} else
							ToastUtil.showShort(getActivity(), bs.getMsg());
					} catch (Exception e)
					{
						e.printStackTrace();
						ToastUtil.showShort(getActivity(), "接口发生错误,请链接服务端开发人员...");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					if (loadDialog.isShowing())
						loadDialog.dismiss();
					ToastUtil.showShort(getActivity(), msg);
				}
			});
		}
	}

	/**
	 * 其他平台登录
	 */
	private void loginOtherPaltfrom(final String account, String headImgUrl, String nickName)
	{
		TRequest.loginOtherPlatfrom(account, headImgUrl, nickName, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				DLog.i(TAG, responseInfo.result);
				if (loadDialog.isShowing())
					loadDialog.dismiss();
				try
				{
					BaseResult bs = TRequest.fastParse(responseInfo.result);
					if (BaseResult.checkStatus(bs.getStatus()))
					{
						ArhUser user = JSON.parseObject(TRequest.fastParse(bs.getData(), "user"), ArhUser.class);

						if (AppContext.getCurrentUser() != null)
						{
							// The value compared here is the prefixed platform account, for
							// example "qq_123", matched against the current user's phone.
							if (!AppContext.getCurrentUser().getPhone().equals(account))
							{
								NotifyDBHelper notifyDBHelper = new NotifyDBHelper(getActivity());
								notifyDBHelper.clearAllData();
							}
						} else
						{
							NotifyDBHelper notifyDBHelper = new NotifyDBHelper(getActivity());
							notifyDBHelper.clearAllData();
						}

						AppContext.setUser(user);
						ToastUtil.showShort(getActivity(), "登录成功...");
						JPushInterface.setAlias(getActivity(), AppContext.getCurrentUser().getId(), new TagAliasCallback()
						{

							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2)
							{
							}
						});
						tsf.setAccount(account);
						isLoginSuccess = true;
						finish();
					} else
						ToastUtil.showShort(getActivity(), bs.getMsg());
				} catch (Exception e)
				{
					e.printStackTrace();
					ToastUtil.showShort(getActivity(), "接口发生错误,请链接服务端开发人员...");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				if (loadDialog.isShowing())
					loadDialog.dismiss();
				ToastUtil.showShort(getActivity(), msg);
			}
		});
	}

	/**
	 * 验证输入信息
	 */
	private boolean verifyInputInfo(String phone, String password)
	{
		boolean isValid = true;
		// Only stored types 0 to 3 are validated, and any other value returns true unchecked. The
		// checks require a non-empty phone of exactly 11 characters and a non-empty password,
		// stopping at the first failure.
		if (tsf.getLoginType() == 3 || tsf.getLoginType() == 0 || tsf.getLoginType() == 1 || tsf.getLoginType() == 2)
		{
			if (TextUtils.isEmpty(phone))
			{
				ToastUtil.showShort(getActivity(), "手机号码不能为空...");
				isValid = false;
			} else if (phone.length() != 11)
			{
				ToastUtil.showShort(getActivity(), "手机号码长度必须为11位...");
				isValid = false;
			} else if (TextUtils.isEmpty(password))
			{
				ToastUtil.showShort(getActivity(), "密码不能为空...");
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * 授权操作
	 */
	private void authorize(Platform plat)
	{
		// The SDK is initialised on every authorization call, before the platform object is used.
		ShareSDK.initSDK(getApplicationContext());

		if (plat != null)
		{
			plat.removeAccount();
			if (plat.isValid())
			{
				String userId = plat.getDb().getUserId();
				plat.getDb().getPlatformNname();
				plat.getDb().getUserIcon();
				plat.getDb().getUserName();
				DLog.v("userId", "userId：" + userId);
				DLog.v("db", plat.getDb().toString());
				if (!TextUtils.isEmpty(userId))
				{
					// When a user id is already present, the method returns after posting
					// MSG_USERID_FOUND, which handleMessage takes no action on, so no server login
					// follows.
					UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
					return;
				}
			}
			plat.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case MSG_USERID_FOUND:
				break;
			case MSG_LOGIN:
				break;
			case MSG_AUTH_CANCEL:
				// 取消授权
				loadDialog.dismiss();
				break;
			case MSG_AUTH_ERROR:
				// 授权失败
				loadDialog.dismiss();
				break;
			case MSG_AUTH_COMPLETE:
				// 授权成功
				break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action)
	{
		if (action == Platform.ACTION_USER_INFOR)
		{
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res)
	{
		if (action == Platform.ACTION_USER_INFOR)
		{
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			String account = platform.getDb().getUserId();
			String platformNname = platform.getDb().getPlatformNname();
			final String nickName = platform.getDb().getUserName();
			final String portrait = platform.getDb().getUserIcon();
			// The platform name "QQ" selects type 1 and the qq_ prefix; every other name gets type
			// 2 and wx_, so user id "123" becomes "wx_123".
			if (platformNname.equals("QQ"))
			{
				tsf.setLoginType(1);
				account = "qq_" + account;
			} else
			{
				tsf.setLoginType(2);
				account = "wx_" + account;
			}
			// A final copy is needed because account is reassigned above and the Runnable captures
			// it.
			final String account_ = account;
			// The server login is posted to the UI thread because its callbacks update views and
			// close the activity.
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					loginOtherPaltfrom(account_, portrait, nickName);
				}
			});
			DLog.v("PlatformNname", platform.getDb().getPlatformNname());
			DLog.v("userId", platform.getDb().getUserId());
			DLog.v("userName", platform.getDb().getUserName());
			DLog.v("userGender", platform.getDb().getUserGender());
			DLog.v("userIcon", platform.getDb().getUserIcon());
			DLog.v("expiresTime", platform.getDb().getExpiresTime() + "");
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t)
	{
		if (action == Platform.ACTION_USER_INFOR)
		{
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// The throwable is printed for every action, while the error message is posted only for
		// ACTION_USER_INFOR.
		t.printStackTrace();
	}

}
