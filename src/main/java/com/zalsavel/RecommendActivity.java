/*
 * Lets a logged-in user recommend a person for a listed property. onCreate reads the property id,
 * description, commission and recommendation type from the launching intent, fills the form, and
 * shows the current user's avatar, star level, rank and verification badge. The recommended
 * person's name and phone can be typed in or picked from contacts; onActivityResult reads the
 * chosen contact and getPhone looks up its number. The recommend button runs verifyInfo, then
 * submit posts the form fields with the intent values through TRequest, and the screen closes once
 * the user confirms the success dialog.
 */
package com.zalsavel;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TConstant;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.myrecommend.MyRecommendListActivity;
import com.zalsavel.widget.CircleImageView;
import com.zalsavel.widget.LoadDialog;
import com.zalsavel.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐楼盘
 */
public class RecommendActivity extends TBaseActivity implements
		View.OnClickListener {

	private TextView textViewTitle;
	/**
	 * houseId, houseInfo and commission are filled from intent extras in getIntentData. submit
	 * sends this houseInfo field, not the text currently in editTextHouseInfo.
	 */
	private String houseId = "";
	private String houseInfo = "";
	private String commission = "";
	private TextView textViewFloorOrBuilding;
	private TextView textViewCommission;
	private ImageView imageViewStar1;
	private ImageView imageViewStar2;
	private ImageView imageViewStar3;
	private ImageView imageViewStar4;
	private ImageView imageViewStar5;
	/**
	 * Holds the five star views in display order so setStarLevel can index them by position; it is
	 * filled once in initView.
	 */
	private List<ImageView> starList = new ArrayList<ImageView>();
	private ImageView imageViewUserVerify;
	private EditText editTextName;
	private EditText editTextPhoneNumber;
	private EditText editTextCity;
	private EditText editTextHouseInfo;
	private EditText editTextNote;
	private TextView textViewUserName;
	private CircleImageView imageViewHeadImage;
	private TextView textViewMyRecommend;
	private TextView textViewRanking;
	private LoadDialog loadDialog;
	private TSF tsf;
	/**
	 * "0" labels the target as a building project and shows the commission as a percentage; any
	 * other value labels it as a single listing and shows the commission as an amount in yuan.
	 */
	private String recommendType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		// getIntentData must run before initView, because initView reads recommendType, commission
		// and houseInfo to choose labels and prefill the form.
		getIntentData();
		initView();
		showUserDataToUI();
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		houseId = bundle.getString("id");
		houseInfo = bundle.getString("houseInfo");
		commission = bundle.getString("commission");
		recommendType = bundle.getString("recommendType");
	}

	private void initView() {
		this.tsf = new TSF(getActivity());
		loadDialog = LoadDialog.create(getActivity());
		imageViewUserVerify = (ImageView) findViewById(R.id.imageViewUserVerify);
		textViewRanking = (TextView) findViewById(R.id.textViewRanking);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		findViewById(R.id.textViewRight).setOnClickListener(this);
		textViewMyRecommend = (TextView) findViewById(R.id.textViewRight);
		textViewMyRecommend.setText("我的推荐");
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("我要推荐");
		textViewFloorOrBuilding = (TextView) findViewById(R.id.textViewFloorOrBuilding);
		textViewCommission = (TextView) findViewById(R.id.textViewCommission);
		editTextName = (EditText) findViewById(R.id.editTextName);
		editTextPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumber);
		editTextCity = (EditText) findViewById(R.id.editTextCity);
		// Prefills the city with the one stored by TSF, falling back to "全国" when the stored city
		// is empty.
		editTextCity.setText((tsf.getCity()).equals("") ? "全国" : tsf.getCity());
		editTextHouseInfo = (EditText) findViewById(R.id.editTextHouseInfo);
		editTextNote = (EditText) findViewById(R.id.editTextNote);
		findViewById(R.id.imageViewContact).setOnClickListener(this);

		// For example, type "0" with commission "2" shows "2%", while type "1" with commission
		// "5000" shows "￥5000".
		if (recommendType.equals("0")) {
			textViewFloorOrBuilding.setText("意向楼盘");
			textViewCommission.setText(commission + "%");
		} else {
			textViewFloorOrBuilding.setText("意向房源");
			textViewCommission.setText("￥" + commission);
		}

		editTextHouseInfo.setText(houseInfo);

		findViewById(R.id.buttonRecommend).setOnClickListener(this);
		imageViewStar1 = (ImageView) findViewById(R.id.imageViewStar1);
		imageViewStar2 = (ImageView) findViewById(R.id.imageViewStar2);
		imageViewStar3 = (ImageView) findViewById(R.id.imageViewStar3);
		imageViewStar4 = (ImageView) findViewById(R.id.imageViewStar4);
		imageViewStar5 = (ImageView) findViewById(R.id.imageViewStar5);
		// All stars start hidden, so a user without a level shows none.
		imageViewStar1.setVisibility(View.INVISIBLE);
		imageViewStar2.setVisibility(View.INVISIBLE);
		imageViewStar3.setVisibility(View.INVISIBLE);
		imageViewStar4.setVisibility(View.INVISIBLE);
		imageViewStar5.setVisibility(View.INVISIBLE);
		starList.add(imageViewStar1);
		starList.add(imageViewStar2);
		starList.add(imageViewStar3);
		starList.add(imageViewStar4);
		starList.add(imageViewStar5);
		textViewUserName = (TextView) findViewById(R.id.textViewUserName);
		imageViewHeadImage = (CircleImageView) findViewById(R.id.imageViewHeadImage);
	}

	private void showUserDataToUI() {
		// Nothing below runs when no user is logged in, and the views keep their layout defaults.
		if (AppContext.getCurrentUser() != null) {
			// The avatar is only set when the user has head image info; an empty URL then falls
			// back to the default drawable, otherwise the image loader fetches the URL into the
			// circle view.
			if (AppContext.getCurrentUser().getSysImageInfoHeadimage() != null) {
				if (TextUtils.isEmpty(AppContext.getCurrentUser()
						.getUserHeadImageUrl())) {
					imageViewHeadImage
							.setImageResource(R.drawable.ic_default_head);
				} else {
					AppContext.getImageLoader(getActivity()).displayImage(
							AppContext.getCurrentUser().getUserHeadImageUrl(),
							imageViewHeadImage);
				}
			}
			if (!TextUtils.isEmpty(AppContext.getCurrentUser().getUserlevel())) {
				// The level is stored as a string and parsed into the number of stars to show.
				setStarLevel(Integer
						.valueOf(AppContext.getCurrentUser().getUserlevel()));
			}
			textViewRanking.setText(AppContext.getCurrentUser().getRecommendRank());
			textViewUserName.setText(AppContext.getCurrentUser().getUsername());
			// The badge is shown only when getVerifyStatus accepts the user's spjg value;
			// otherwise GONE removes it from the layout.
			if (AppContext.getCurrentUser().getVerifyStatus(
					AppContext.getCurrentUser().getSpjg())) {
				imageViewUserVerify.setVisibility(View.VISIBLE);
			} else {
				imageViewUserVerify.setVisibility(View.GONE);
			}
		}
	}

	// 设置星级显示
	private void setStarLevel(int starCount) {
		// 隐藏全部星
		for (int i = 0; i < starList.size(); i++) {
			// Hiding every star first lets a lower level replace a higher one when this is called
			// again.
			starList.get(i).setVisibility(View.INVISIBLE);
		}
		// 显示对应数量的星
		for (int i = 0; i < starCount; i++) {
			// Stars are shown from the left, so a level of 3 makes the first three of the five
			// visible.
			starList.get(i).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.textViewRight:
			gotoActivity(MyRecommendListActivity.class, null);
			break;
		case R.id.imageViewContact:
			// 获取联系人信息
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// The picked contact comes back in onActivityResult under the same
			// REQUEST_PICK_CONTACT code.
			startActivityForResult(intent, TConstant.REQUEST_PICK_CONTACT);
			break;
		case R.id.buttonRecommend:
			if (verifyInfo()) {
				// Submission needs a user id, so an empty id shows a login prompt and stops here.
				if (TextUtils.isEmpty(AppContext.getCurrentUser().getId())) {
					ToastUtil.showShort(getActivity(), "请先登录...");
					return;
				}
				// 提交数据
				submit(AppContext.getCurrentUser().getId(), recommendType, houseId,
						houseInfo, commission, editTextCity.getText()
								.toString(), editTextName.getText().toString(),
						editTextPhoneNumber.getText().toString(), editTextNote
								.getText().toString());
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TConstant.REQUEST_PICK_CONTACT:
			// A cancelled pick returns a different result code and leaves the name and phone
			// fields unchanged.
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor cursor = getContentResolver().query(contactData, null,
						null, null, null);
				// Only the first row of the contact query is read, and the cursor is closed
				// whether or not a row exists.
				if (cursor.moveToFirst()) {
					// 取得联系人ID
					String con_id = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					// 取得有无电话数据
					int hasPhoneNumber = cursor
							.getInt(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// 取得联系人名字
					String displayname = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String phoneNumber = "";
					// 如果有电话数据
					if (hasPhoneNumber == 1) {
						phoneNumber = getPhone(con_id).replace(" ", "");
					}
					editTextName.setText(displayname);
					editTextPhoneNumber.setText(phoneNumber);
				}
				cursor.close();
			}
			break;

		default:
			break;
		}
	}

	// 取得电话号码
	private String getPhone(String contactId) {
		// Queries every phone row belonging to the contact by CONTACT_ID. The loop overwrites
		// phoneNumber on each pass, so the last row's number is returned, or "" when there are no
		// rows.
		Cursor phone = null;
		String phoneNumber = "";
		try {
			phone = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { contactId + "" }, null);
			while (phone.moveToNext()) {
				int phoneType = phone
						.getInt(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				ContactsContract.CommonDataKinds.Phone
						.getTypeLabel(getResources(), phoneType, "").toString();
				phoneNumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
		} finally {
			// The finally block closes the cursor even if reading a column throws.
			if (phone != null) {
				phone.close();
			}
		}
		return phoneNumber;
	}

	/**
	 * Checks the name, then that a phone is present, then that it is exactly 11 characters,
	 * stopping with a toast at the first failure; city, house info and note are not checked.
	 */
	private boolean verifyInfo() {
		if (TextUtils.isEmpty(editTextName.getText().toString())) {
			ToastUtil.showShort(getActivity(), "被推荐人姓名不能为空...");
			return false;
		}
		if (TextUtils.isEmpty(editTextPhoneNumber.getText().toString())) {
			ToastUtil.showShort(getActivity(), "被推荐人手机号码不能为空...");
			return false;
		}
		if (editTextPhoneNumber.getText().toString().length() != 11) {
			ToastUtil.showShort(getActivity(), "被推荐人手机号码长度不足11位...");
			return false;
		}
		return true;
	}

	private void submit(String userId, String recommendType, String houseId,
			String houseInfo, String commission, String city, String realName,
			String phone, String words) {
		loadDialog.show();
		// Both callback paths dismiss the loading dialog shown just above, so it never stays open
		// after the request ends.
		TRequest.submitRecommend(userId, recommendType, houseId, houseInfo,
				commission, city, realName, phone, words,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DLog.e(TAG, "onSuccess:" + responseInfo.result);
						BaseResult bs = TRequest.fastParse(responseInfo.result);
						// A passing status opens a tip dialog whose OK button finishes the
						// activity. A failing status shows the server's message and keeps the form
						// open for another try.
						if (BaseResult.checkStatus(bs.getStatus())) {
							TipDialog.create(getActivity(), "提交成功!",
									new TipDialog.OnClickOkAction() {
										@Override
										public void onClickOK() {
											finish();
										}

										@Override
										public void onClickCancel() {

										}
									}).show();
						} else {
							ToastUtil.showShort(getActivity(), bs.getMsg());
						}
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showShort(getActivity(), msg);
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}
				});
	}

}
