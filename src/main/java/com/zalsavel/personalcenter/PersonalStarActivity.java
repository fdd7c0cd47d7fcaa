/*
 * Shows the user's profile summary. This covers the avatar, star level, name, invite code,
 * recommend rank, verification badge and jf progress. The summary is drawn first from the cached
 * user in AppContext. A credential login then fetches a fresh user and draws the summary again.
 * Taps open a web page with a title for the two star-level rows, open a share dialog for the
 * recommend row, or close the screen.
 */
package com.zalsavel.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.R;
import com.zalsavel.WebViewActivity;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.personalcenter.fragment.PersonalStarBarFragment;
import com.zalsavel.widget.CircleImageView;
import com.zalsavel.widget.LoadDialog;
import com.zalsavel.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class PersonalStarActivity extends TBaseActivity implements View.OnClickListener {
	private TextView textViewMyCode, textViewUserName, textViewRanking, textViewTitle;
	private PersonalStarBarFragment personalStarBarFragment;
	private CircleImageView imageViewHeadImage;
	private ImageView imageViewStar1, imageViewStar2, imageViewStar3, imageViewStar4, imageViewStar5, imageViewUserVerify;
	private LoadDialog loadDialog;
	private TSF tsf;
	/**
	 * Holds the five star views in display order, so setStarLevel can make the first N visible by
	 * index.
	 */
	private List<ImageView> starList = new ArrayList<ImageView>();
	private ShareDialog shareDialog;
	private String account = "", password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_star);
		initView();
		// The cached user is drawn right away. The login below may later replace the user and call
		// showDataToView again with server data.
		showDataToView();
		getAcountInfo();
		login(account, password);
	}

	private void showDataToView() {
		// The avatar is touched only when the head-image object exists. If its URL is empty, the
		// default head drawable is used; otherwise the image loader fetches the URL.
		if (AppContext.getCurrentUser().getSysImageInfoHeadimage() != null) {
			if (TextUtils.isEmpty(AppContext.getCurrentUser().getUserHeadImageUrl())) {
				imageViewHeadImage.setImageResource(R.drawable.ic_default_head);
			} else {
				AppContext.getImageLoader(getActivity()).displayImage(AppContext.getCurrentUser().getUserHeadImageUrl(),
						imageViewHeadImage);
			}
		}
		if (!TextUtils.isEmpty(AppContext.getCurrentUser().getUserlevel())) {
			// The level is stored as text and parsed to an int here; an empty level leaves the
			// stars as they were.
			setStarLevel(Integer.valueOf(AppContext.getCurrentUser().getUserlevel()));
		}
		textViewUserName.setText(AppContext.getCurrentUser().getUsername());
		// The jf value drives the progress bar in the embedded PersonalStarBarFragment, which
		// initView looks up from the layout.
		personalStarBarFragment.setProgress(AppContext.getCurrentUser().getJf());
	}

	private void initView() {
		tsf = new TSF(getActivity());
		loadDialog = LoadDialog.create(getActivity());
		textViewRanking = (TextView) findViewById(R.id.textViewRanking);
		imageViewUserVerify = (ImageView) findViewById(R.id.imageViewUserVerify);
		imageViewHeadImage = (CircleImageView) findViewById(R.id.imageViewHeadImage);
		shareDialog = ShareDialog.create(getActivity());
		personalStarBarFragment = (PersonalStarBarFragment) getSupportFragmentManager().findFragmentById(
				R.id.fragmentPersonalStarBar);
		textViewUserName = (TextView) findViewById(R.id.textViewUserName);
		textViewMyCode = (TextView) findViewById(R.id.textViewMyCode);
		// The invite code is set once, from the user cached at creation, and is not redrawn after
		// login.
		textViewMyCode.setText("我的邀请码：" + AppContext.getCurrentUser().getYqm());
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("个人星级");
		findViewById(R.id.textViewRight).setVisibility(View.GONE);
		findViewById(R.id.relativeLayoutRecommend).setOnClickListener(this);
		findViewById(R.id.relativeLayoutPersonalStarLevel).setOnClickListener(this);
		findViewById(R.id.relativeLayoutHowToUpgradeStarLevel).setOnClickListener(this);
		imageViewStar1 = (ImageView) findViewById(R.id.imageViewStar1);
		imageViewStar2 = (ImageView) findViewById(R.id.imageViewStar2);
		imageViewStar3 = (ImageView) findViewById(R.id.imageViewStar3);
		imageViewStar4 = (ImageView) findViewById(R.id.imageViewStar4);
		imageViewStar5 = (ImageView) findViewById(R.id.imageViewStar5);
		// All stars start hidden, so a user with no level shows none.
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
		// Sets the stars before the first showDataToView, which sets them again from the same
		// cached user.
		if (!TextUtils.isEmpty(AppContext.getCurrentUser().getUserlevel())) {
			setStarLevel(Integer.valueOf(AppContext.getCurrentUser().getUserlevel()));
		}
		textViewRanking.setText(AppContext.getCurrentUser().getRecommendRank());
		// The verification badge is shown or hidden by the user's own check of its spjg value, and
		// is only evaluated here at creation.
		if (AppContext.getCurrentUser().getVerifyStatus(AppContext.getCurrentUser().getSpjg())) {
			imageViewUserVerify.setVisibility(View.VISIBLE);
		} else {
			imageViewUserVerify.setVisibility(View.GONE);
		}
	}

	private void setStarLevel(int level) {
		// First hides all five stars, then shows the first `level` of them. For example, level 3
		// shows stars 1 to 3 and leaves 4 and 5 hidden, and level 0 shows none. Level must be
		// between 0 and 5, since starList holds five views.
		for (int i = 0; i < starList.size(); i++) {
			starList.get(i).setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < level; i++) {
			starList.get(i).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// A new Bundle is built on every click. Only the two web-view cases fill it, with a title
		// and a url key.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.relativeLayoutPersonalStarLevel: {
			bundle.putString("title", "了解个人星级");
			bundle.putString("url", "");
			gotoActivity(WebViewActivity.class, bundle);
		}
			break;
		case R.id.relativeLayoutHowToUpgradeStarLevel: {
			bundle.putString("title", "如何提升星级");
			bundle.putString("url", "");
			gotoActivity(WebViewActivity.class, bundle);
		}
			break;
		case R.id.relativeLayoutRecommend: {
			// The share dialog was created once in initView and is reused on each tap.
			shareDialog.show();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Same credential login as the wallet screen, but with no pull-to-refresh here it only manages
	 * the load dialog. With missing credentials nothing is sent, and the cached data stays on
	 * screen.
	 */
	private void login(final String phone, String password) {
		if (verifyInfo(phone, password)) {
			loadDialog.show();
			TRequest.login(phone, password, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					DLog.i(TAG, responseInfo.result);
					BaseResult bs = TRequest.fastParse(responseInfo.result);
					if (BaseResult.checkStatus(bs.getStatus())) {
						AppContext.setUser(JSON.parseObject(TRequest.fastParse(bs.getData(), "user"), ArhUser.class));
						showDataToView();
					} else {
						ToastUtil.showShort(getActivity(), bs.getMsg());
					}
					if (loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Failure is only logged, and the view keeps the cached user's data.
					DLog.e(TAG, msg);
					if (loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
				}
			});
		}
	}

	private boolean verifyInfo(String account, String password) {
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
}
