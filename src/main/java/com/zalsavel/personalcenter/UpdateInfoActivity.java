/*
 * Lets the signed-in user change nickname, phone number and head image, then saves the changes to
 * the server and to the in-memory current user. A chosen photo comes back through
 * onActivityResult, is processed by ImageDealThread and reported to handler, which stores its path
 * in localImagePath. When a path is set, saving uploads that image first, and the upload's success
 * callback passes the returned image id and URL to updateUserInfo. With no new image,
 * updateUserInfo is called directly with empty image fields. A phone change needs a verification
 * code, fetched while a 60-second CountDownTimer locks the request button.
 */
package com.zalsavel.personalcenter;

import com.zalsavel.app.TUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.StrUtil;
import com.solmetia.utils.ToastUtil;
import com.solmetia.utils.camerautil.CameraUtil;
import com.solmetia.utils.camerautil.ImageDealThread;
import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.bean.SysImageInfo;
import com.zalsavel.widget.CircleImageView;
import com.zalsavel.widget.LoadDialog;
import com.zalsavel.widget.selectphotodialog.SelectPhotoAction;
import com.zalsavel.widget.selectphotodialog.SelectPhotoDialog;

/**
 * 个人信息修改
 */

public class UpdateInfoActivity extends TBaseActivity implements
		View.OnClickListener {
	private TextView textViewTitle;
	private TextView textViewSave;
	private Button buttonGetVerifyCode;
	private EditText editTextUserName;
	private EditText editTextPhone;
	private EditText editTextVerifyCode;
	private CircleImageView imageViewHeadImage;
	private SelectPhotoDialog selectPhotoDialog;
	private CameraUtil cameraUtil; // 调用相机

	private TSF tsf;
	/**
	 * Set only after a successful upload on this screen; updateUserInfo refreshes the shown image
	 * and the current user's head image only when it is non-null.
	 */
	private SysImageInfo headImage;
	private LoadDialog loadDialog;

	/**
	 * Empty means no new image was picked, which makes save skip the upload; handler sets it to
	 * the processed file's path.
	 */
	private String localImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_info);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops further onTick calls that would touch the button after the screen
		// is gone.
		timer.cancel();
		super.onDestroy();
	}

	private void initView() {
		tsf = new TSF(getActivity());
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("个人资料修改");
		textViewSave = (TextView) findViewById(R.id.textViewRight);
		textViewSave.setText("保存");
		textViewSave.setOnClickListener(this);
		buttonGetVerifyCode = (Button) findViewById(R.id.buttonGetVerifyCode);
		buttonGetVerifyCode.setOnClickListener(this);
		editTextUserName = (EditText) findViewById(R.id.editTextUserName);
		editTextPhone = (EditText) findViewById(R.id.editTextPhone);
		editTextVerifyCode = (EditText) findViewById(R.id.editTextVerifyCode);
		imageViewHeadImage = (CircleImageView) findViewById(R.id.imageViewHeadImage);
		imageViewHeadImage.setOnClickListener(this);

		loadDialog = LoadDialog.create(getActivity());
		cameraUtil = new CameraUtil(getActivity());
		cameraUtil.setCut(true, false);
		// The stored avatar URL is shown only when the user has a head image record; with a record
		// but an empty URL the default drawable is used, and with no record the layout's own image
		// stays.
		if (null != AppContext.getCurrentUser().getSysImageInfoHeadimage()) {
			if (TextUtils.isEmpty(AppContext.getCurrentUser().getUserHeadImageUrl())) {
				imageViewHeadImage.setImageResource(R.drawable.ic_default_head);
			} else {
				AppContext
						.getImageLoader(getActivity())
						.displayImage(AppContext.getCurrentUser().getUserHeadImageUrl(),
								imageViewHeadImage);
			}
		}
		// For login type 3 the current phone is only a hint, not text, so an untouched field stays
		// empty and save falls back to the stored phone.
		if (tsf.getLoginType() == 3) {
			editTextPhone.setHint(AppContext.getCurrentUser().getPhone());
		}
		editTextUserName.setText(AppContext.getCurrentUser().getUsername());
		// Both dialog actions start an external picker whose result arrives in onActivityResult.
		selectPhotoDialog = SelectPhotoDialog.create(getActivity(),
				new SelectPhotoAction() {

					@Override
					public void clickCamera() {
						// 打开照相机
						cameraUtil.openCamera();
						selectPhotoDialog.dismiss();
					}

					@Override
					public void clickAlbum() {
						// 打开相册
						cameraUtil.openAlbum();
						selectPhotoDialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.textViewRight: // 保存
			// verifyPhone passes when the phone field is empty, so a name-only change needs no
			// verification code.
			if (verifyPhone()) {
				if (TextUtils.isEmpty(editTextUserName.getText().toString())) {
					ToastUtil.showShort(getActivity(), "请输入姓名或昵称...");
					break;
				}
				// The dialog stays up across the upload and update requests; every failure path
				// and the update's final step dismiss it.
				loadDialog.show();
				if (TextUtils.isEmpty(localImagePath)) { // 没有先进行图片上传操作，直接用图片id进行更新
					// An empty phone field keeps the current phone, so the request always carries
					// a number.
					String userPhone = TextUtils.isEmpty(editTextPhone
							.getText().toString()) ? AppContext.getCurrentUser().getPhone()
							: editTextPhone.getText().toString();
					updateUserInfo(AppContext.getCurrentUser().getId(), "", "",
							userPhone, editTextUserName.getText().toString(),
							editTextVerifyCode.getText().toString());
				} else {
					// The update is sent only from the upload's success callback, so nothing is
					// saved if the image upload fails or is rejected.
					uplaodImage(localImagePath);
				}
			}
			break;
		case R.id.buttonGetVerifyCode: // 获取验证码
			if (verifyPhoneForCode()) {
				// The countdown starts and the button is disabled before the request is sent. A
				// failed request shows its message and ends the countdown.
				timer.start();
				buttonGetVerifyCode.setEnabled(false);
				buttonGetVerifyCode.setTextColor(0xffbfbfbf);
				buttonGetVerifyCode
						.setBackgroundResource(R.drawable.ic_update_info_btn2);
				// Success only logs the raw response, so the countdown keeps running until its
				// full 60 seconds end.
				TRequest.getVerifyCode(editTextPhone.getText().toString(),
						"3",
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Log.i(TAG, responseInfo.result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								ToastUtil.showShort(getActivity(), msg);
								timer.cancel();
								timer.onFinish();
							}
						});
			}
			break;
		case R.id.imageViewHeadImage:
			selectPhotoDialog.show();
			break;
		}
	}

	/**
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 * @see com.zalsavel.app.TBaseActivity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Hands the camera or album result to CameraUtil together with an ImageDealThread bound to
		// handler, which later receives the processed image path.
		cameraUtil.getImgPath(requestCode, resultCode, intent,
				ImageDealThread.getImageDealThread(handler, 100));
	}

	/**
	 * 上传图片
	 * 
	 * @param path
	 */
	private void uplaodImage(String path) {
		TRequest.uploadFile(path, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DLog.e(TAG, "uploadImage onSuccess:" + responseInfo.result);
				BaseResult bs = TRequest
						.fastParse(responseInfo.result);
				// The image record is read from the imgInfo field of the data payload; its id and
				// URL are then sent with the same name, phone and code rules as the no-image path.
				if (BaseResult.checkStatus(bs.getStatus())) {
					headImage = JSON.parseObject(
							TRequest.fastParse(bs.getData(), "imgInfo"), SysImageInfo.class);
					String userPhone = TextUtils.isEmpty(editTextPhone
							.getText().toString()) ? AppContext.getCurrentUser().getPhone()
							: editTextPhone.getText().toString();
					updateUserInfo(AppContext.getCurrentUser().getId(),
							headImage.getId(), headImage.getImageUrl(),
							userPhone,
							editTextUserName.getText().toString(),
							editTextVerifyCode.getText().toString());
				} else {
					if (loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
					ToastUtil.showShort(getActivity(), bs.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DLog.e(TAG, "uploadImage onFailure:" + msg);
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				ToastUtil.showShort(getActivity(), msg);
			}
		});
	}

	/**
	 * 验证手机号和验证码是否有效
	 * 
	 * @return
	 */
	private boolean verifyPhone() {
		// Checks run only when a phone is entered: it must then be 11 characters, pass
		// StrUtil.isMobileNo and come with a non-empty code. An empty phone returns true.
		if (!TextUtils.isEmpty(editTextPhone.getText().toString())) {
			if (editTextPhone.getText().toString().length() != 11) {
				ToastUtil.showShort(getActivity(), "手机号码长度不到11位...");
				return false;
			}
			if (!StrUtil.isMobileNo(editTextPhone.getText().toString())) {
				ToastUtil.showShort(getActivity(), "手机号码格式不正确...");
				return false;
			}
			if (TextUtils.isEmpty(editTextVerifyCode.getText().toString())) {
				ToastUtil.showShort(getActivity(), "验证码不能为空...");
				return false;
			}
		}

		return true;
	}

	/**
	 * 验证手机号是否有效
	 * 
	 * @return
	 */
	private boolean verifyPhoneForCode() {
		// Unlike verifyPhone, an empty number fails here because a code needs a target phone; the
		// code field itself is not checked.
		if (TextUtils.isEmpty(editTextPhone.getText().toString())) {
			ToastUtil.showShort(getActivity(), "手机号码不能为空...");
			return false;
		} else if (editTextPhone.getText().toString().length() != 11) {
			ToastUtil.showShort(getActivity(), "手机号码长度不到11位...");
			return false;
		} else if (!StrUtil.isMobileNo(editTextPhone.getText().toString())) {
			ToastUtil.showShort(getActivity(), "手机号码格式不正确...");
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码倒计时
	 */
	private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			buttonGetVerifyCode.setText("重获（" + (int) (millisUntilFinished / 1000)
					+ "）");
		}

		@Override
		public void onFinish() {
			// Restores the enabled state, label, text color and background that the verify-code
			// click changed.
			buttonGetVerifyCode.setEnabled(true);
			buttonGetVerifyCode.setText("获取验证码");
			buttonGetVerifyCode.setTextColor(0xff3f3f3f);
			buttonGetVerifyCode
					.setBackgroundResource(R.drawable.ic_update_info_btn);
		}
	};

	/**
	 * 修改个人信息
	 * 
	 * @param userId
	 * @param headImageId
	 * @param headImageUrl
	 * @param phone
	 * @param name
	 * @param verifyCode
	 */
	private void updateUserInfo(String userId, String headImageId,
			String headImageUrl, String phone, String name, String verifyCode) {
		// TRequest.updateUserInfo takes name before phone, the reverse of this method's parameter
		// order.
		TRequest.updateUserInfo(userId, headImageId, headImageUrl, name, phone,
				verifyCode, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DLog.e(TAG, responseInfo.result);
						BaseResult bs = TRequest.fastParse(responseInfo.result);
						if (BaseResult.checkStatus(bs.getStatus())) {
							// The displayed URL gets the TUrl.IMAGE_URL prefix, while the request
							// above sent the server-returned URL without it.
							if (null != headImage) {
								AppContext
										.getImageLoader(getActivity())
										.displayImage(
												TUrl.IMAGE_URL + headImage.getImageUrl(),
												imageViewHeadImage);
								// 修改成功后需重新保存头像
								AppContext.getCurrentUser()
										.setSysImageInfoHeadimage(headImage);
							}
							// The name and phone are copied into the current user and the phone
							// stored as the account through TSF before the screen closes.
							AppContext.getCurrentUser().setUsername(name);
							AppContext.getCurrentUser().setPhone(phone);
							tsf.setAccount(phone);
							ToastUtil.showShort(getActivity(), "用户信息已更新...");
							finish();
						} else {
							// On a rejected update the server message is shown and the screen
							// stays open, keeping localImagePath so the next save uploads the
							// image again.
							ToastUtil.showShort(getActivity(), bs.getMsg());
						}
						// Runs after both branches, so the dialog closes whether the server
						// accepted the change or not.
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						DLog.e(TAG, msg);
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						ToastUtil.showShort(getActivity(), msg);
					}
				});
	}

	/**
	 * Created during construction, so it handles ImageDealThread results on the looper of the
	 * thread that built the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ImageDealThread.MSG_SOURCE: // 获得相机照片，不做处理
				break;

			case ImageDealThread.MSG_DONE: // 获得处理后的图片路径
				String path = (String) msg.obj;
				if (null != path) {
					localImagePath = path;
					AppContext
							.getImageLoader(getActivity())
							.displayImage("file://" + localImagePath,
									imageViewHeadImage);
				}
				break;
			}

		};
	};
}
