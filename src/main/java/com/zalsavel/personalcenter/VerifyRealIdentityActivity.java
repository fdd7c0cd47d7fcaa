/*
 * Runs the real-name verification screen, where the user enters a name, bank card and ID number
 * and picks a front and back ID-card photo. Photos come from the camera or album through
 * CameraUtil; the processed file path comes back through the handler and lands in the slot chosen
 * by isIdCard1. Submitting runs a fixed chain: check the fields, upload the front image, then the
 * back image, then send the text fields with both returned image records. The loading dialog opens
 * at the first upload and closes only when the chain ends or fails at any step.
 */
package com.zalsavel.personalcenter;

import com.zalsavel.app.TUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.ToastUtil;
import com.solmetia.utils.camerautil.CameraUtil;
import com.solmetia.utils.camerautil.ImageDealThread;
import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.bean.SysImageInfo;
import com.zalsavel.widget.LoadDialog;
import com.zalsavel.widget.TakeOutCashDialog;
import com.zalsavel.widget.selectphotodialog.SelectPhotoAction;
import com.zalsavel.widget.selectphotodialog.SelectPhotoDialog;

public class VerifyRealIdentityActivity extends TBaseActivity implements
		View.OnClickListener {

	private TextView textViewTitle;
	private TextView textViewTakeOut;
	/**
	 * Which photo slot the next picked image fills; onClick sets it before opening the picker and
	 * the handler reads it when processing finishes.
	 */
	private boolean isIdCard1 = true;
	private ImageView imageViewIdCard1, imageViewIdCard2;

	private SelectPhotoDialog selectPhotoDialog;
	private CameraUtil cameraUtil;
	private LoadDialog loadDialog;
	/**
	 * Local file paths of the picked photos; they stay empty until a photo is processed, and
	 * veriyInfo rejects the submit while either is empty.
	 */
	private String idCardImage1Url = "";
	private String idCardImage2Url = "";
	private EditText editTextRealName, editTextBankCard, editTextIdCard;

	/**
	 * Server-side image records parsed from the upload responses; they replace these defaults and
	 * are copied into the current user after the final submit succeeds.
	 */
	private SysImageInfo idCardImage1 = new SysImageInfo();
	private SysImageInfo idCardImage2 = new SysImageInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_real_identity);
		initView();
		setDataToUI();
	}

	private void initView() {
		// The callbacks use cameraUtil, which is only assigned further down; this works because
		// they run later, when the user taps an option in the dialog.
		selectPhotoDialog = SelectPhotoDialog.create(getActivity(),
				new SelectPhotoAction() {
					@Override
					public void clickCamera() {
						cameraUtil.openCamera();
						selectPhotoDialog.dismiss();
					}

					@Override
					public void clickAlbum() {
						cameraUtil.openAlbum();
						selectPhotoDialog.dismiss();
					}
				});
		loadDialog = LoadDialog.create(getActivity());
		cameraUtil = new CameraUtil(getActivity());
		// Both flags are set so picked images go through the cropping step before being returned.
		cameraUtil.setCut(true, true);

		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("实名认证");

		textViewTakeOut = (TextView) findViewById(R.id.textViewRight);
		textViewTakeOut.setText("提交");
		textViewTakeOut.setOnClickListener(this);

		findViewById(R.id.imageViewBack).setOnClickListener(this);
		findViewById(R.id.relativeLayoutIdCard1).setOnClickListener(this);
		findViewById(R.id.relativeLayoutIdCard2).setOnClickListener(this);
		
		imageViewIdCard1 = (ImageView) findViewById(R.id.imageViewIdCard1);
		imageViewIdCard2 = (ImageView) findViewById(R.id.imageViewIdCard2);
		editTextRealName = (EditText) findViewById(R.id.editTextRealName);
		editTextBankCard = (EditText) findViewById(R.id.editTextBankCard);
		editTextIdCard = (EditText) findViewById(R.id.editTextIdCard);
	}

	private void setDataToUI() {
		// Fills the form from the logged-in user so an earlier submission can be viewed or
		// corrected.
		editTextBankCard.setText(AppContext.getCurrentUser().getBankcardnumber());
		editTextIdCard.setText(AppContext.getCurrentUser().getIdcardnumber());
		editTextRealName.setText(AppContext.getCurrentUser().getRealname());
		// The submit button shows only when isVerifyNoPass reports true for the stored spjg value;
		// otherwise the submit button is hidden and the text fields are locked.
		if (AppContext.getCurrentUser().isVerifyNoPass(
				AppContext.getCurrentUser().getSpjg())) {
			textViewTakeOut.setVisibility(View.VISIBLE);
		} else {
			textViewTakeOut.setVisibility(View.GONE);
			imageViewIdCard1.setOnClickListener(null);
			imageViewIdCard2.setOnClickListener(null);
			editTextBankCard.setEnabled(false);
			editTextRealName.setEnabled(false);
			editTextIdCard.setEnabled(false);
		}
		
		// Only the front image record is checked, and both stored images are then loaded from the
		// image server base URL plus each stored relative path.
		if (AppContext.getCurrentUser().getIdcardimage1Info() != null) {
			
			AppContext.getImageLoader(getActivity()).displayImage(
					TUrl.IMAGE_URL
							+ AppContext.getCurrentUser().getIdcardimage1Info()
									.getImageUrl(), imageViewIdCard1);
			AppContext.getImageLoader(getActivity()).displayImage(
					TUrl.IMAGE_URL
							+ AppContext.getCurrentUser().getIdcardimage2Info()
									.getImageUrl(), imageViewIdCard2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.textViewRight:
			// The upload chain starts only when every check passes; a failed check leaves the
			// loading dialog closed.
			if (veriyInfo()) {
				uploadIdCardImage1(idCardImage1Url);
			}
			break;
		case R.id.relativeLayoutIdCard1:
			isIdCard1 = true;
			selectPhotoDialog.show();
			break;
		case R.id.relativeLayoutIdCard2:
			isIdCard1 = false;
			selectPhotoDialog.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// CameraUtil handles the camera or album result and hands the image to an ImageDealThread
		// that reports back through handler.
		cameraUtil.getImgPath(requestCode, resultCode, intent,ImageDealThread.getImageDealThread(handler,100));
	}
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case ImageDealThread.MSG_SOURCE:
				break;
			case ImageDealThread.MSG_DONE:
				String imagePath = (String) msg.obj;
				if (imagePath != null)
				{
					
					if (isIdCard1) {
						idCardImage1Url = imagePath;
						AppContext.getImageLoader(getActivity()).displayImage("file://" + imagePath, imageViewIdCard1);
					}else {
						idCardImage2Url = imagePath;
						AppContext.getImageLoader(getActivity()).displayImage("file://" + imagePath, imageViewIdCard2);
					}
				}
				break;
			
			}
		}
	};


	/**
	 * 校验用户信息
	 */
	private boolean veriyInfo() {
		if (TextUtils.isEmpty(editTextRealName.getText().toString())) {
			ToastUtil.showShort(getActivity(), "真实姓名不能为空...");
			return false;
		}

		if (TextUtils.isEmpty(editTextIdCard.getText().toString())) {
			ToastUtil.showShort(getActivity(), "身份证号码不能为空...");
			return false;
		}

		if (TextUtils.isEmpty(idCardImage1Url)) {
			ToastUtil.showShort(getActivity(), "身份证正面图不能为空...");
			return false;
		}
		if (TextUtils.isEmpty(idCardImage2Url)) {
			ToastUtil.showShort(getActivity(), "身份证反面图不能为空...");
			return false;
		}
		return true;
	}

	/**
	 * Last step of the chain; realName, bankCardNumber and idCardNumber are final so the success
	 * callback can copy them into the current user.
	 */
	private void uploadRealInfo(String userId, final String realName,
			final String bankCardNumber, final String idCardNumber,
			String idCardImage1Id, String idCardImage1Url,
			String idCardImage2Id, String idCardImage2Url) {
		TRequest.uploadRealInfo(userId, realName, bankCardNumber, idCardNumber,
				idCardImage1Id, idCardImage1Url, idCardImage2Id, idCardImage2Url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResult bs = TRequest.fastParse(responseInfo.result);
						// On success the user object is updated locally without reloading from the
						// server, and spjg is set to "2"; confirming the result dialog closes the
						// screen.
						if (BaseResult.checkStatus(bs.getStatus())) {

							AppContext.getCurrentUser().setIdcardimage1Info(
									idCardImage1);
							AppContext.getCurrentUser().setIdcardimage2Info(
									idCardImage2);
							AppContext.getCurrentUser().setBankcardnumber(
									bankCardNumber);
							AppContext.getCurrentUser().setRealname(realName);
							AppContext.getCurrentUser().setIdcardnumber(
									idCardNumber);
							AppContext.getCurrentUser().setSpjg("2");
							TakeOutCashDialog.create(getActivity(), "提交成功",
									"稍后客服人员会审核您的个人信息!",
									new TakeOutCashDialog.OnClickOkAction() {

										@Override
										public void onClickOK() {
											finish();
										}
									}).show();
						} else {
							ToastUtil.showShort(getActivity(), bs.getMsg());
						}
						// Runs on both server outcomes so the dialog opened by uploadIdCardImage1
						// is always closed.
						cancelDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showShort(getActivity(), msg);
						cancelDialog();
					}
				});
	}

	/**
	 * Guarded so it can be called from any branch without dismissing a dialog that is not showing.
	 */
	private void cancelDialog() {
		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	/**
	 * First step of the chain and the only one that opens the loading dialog; uploadIdCardImage2
	 * and uploadRealInfo rely on it staying open.
	 */
	private void uploadIdCardImage1(String imagePath) {
		loadDialog.show();
		TRequest.uploadFile(imagePath, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResult bs = TRequest.fastParse(responseInfo.result);
				if (BaseResult.checkStatus(bs.getStatus())) {
					// The response data holds an imgInfo object whose id and URL are later sent
					// with the text fields.
					idCardImage1 = JSON.parseObject(
							TRequest.fastParse(bs.getData(), "imgInfo"),
							SysImageInfo.class);
					// The back image is uploaded only after the front succeeds, so a failure here
					// stops the chain before anything else is sent.
					uploadIdCardImage2(idCardImage2Url);
					DLog.e(TAG, responseInfo.result);
				} else {
					ToastUtil.showShort(getActivity(), bs.getMsg());
					cancelDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showShort(getActivity(), msg);
				cancelDialog();
			}
		});
	}


	/**
	 * Second step, reached only from uploadIdCardImage1's success path, so idCardImage1 already
	 * holds the server record when this upload finishes.
	 */
	private void uploadIdCardImage2(String imagePath) {
		TRequest.uploadFile(imagePath, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResult bs = TRequest.fastParse(responseInfo.result);
				if (BaseResult.checkStatus(bs.getStatus())) {
					DLog.e(TAG, responseInfo.result);
					idCardImage2 = JSON.parseObject(
							TRequest.fastParse(bs.getData(), "imgInfo"),
							SysImageInfo.class);
					// Reads the text fields now, at the end of both uploads, so any edits made
					// while the images were uploading are what gets submitted.
					uploadRealInfo(AppContext.getCurrentUser().getId(), editTextRealName
							.getText().toString(), editTextBankCard.getText()
							.toString(), editTextIdCard.getText().toString(),
							idCardImage1.getId(), idCardImage1.getImageUrl(),
							idCardImage2.getId(), idCardImage2.getImageUrl());
				} else {
					ToastUtil.showShort(getActivity(), bs.getMsg());
					// A server rejection ends the chain here; the uploaded front image record
					// stays in idCardImage1 but is not submitted.
					cancelDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showShort(getActivity(), msg);
				cancelDialog();
			}

		});

	}

}
