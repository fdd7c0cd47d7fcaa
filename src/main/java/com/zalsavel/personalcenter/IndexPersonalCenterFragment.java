/*
 * Personal center home screen. Its header shows either a logged-out state or the user's avatar,
 * name, star level, rank and verification state, chosen on each onResume from
 * AppContext.getCurrentUser(). The menu rows open other screens, each only when a user is logged
 * in and otherwise with a tip dialog instead. The login label works both ways: when logged out it
 * opens LoginActivity, and when logged in it asks for confirmation, signs out and clears the
 * stored credentials. initView must run before onResume, because login and logout use the views it
 * looks up.
 */
package com.zalsavel.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetia.ui.LBaseFragment;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.ForgetPasswordActivity;
import com.zalsavel.LoginActivity;
import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.myrecommend.MyRecommendListActivity;
import com.zalsavel.widget.CircleImageView;
import com.zalsavel.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 个人中心首页
 * 
 */
public class IndexPersonalCenterFragment extends LBaseFragment implements
		View.OnClickListener {

	private LinearLayout linearLayoutUserName, linearLayoutRanking,
			linearLayoutForgetPassword;
	private TextView textViewLogin, textViewUserName, textViewVerifyState,
			textViewRanking;
	private CircleImageView imageViewHeadImage;

	private ImageView imageViewUserVerify, imageViewStar1, imageViewStar2,
			imageViewStar3, imageViewStar4, imageViewStar5, imageViewHeadBg;

	/**
	 * Star views in level order; filled by initView.
	 */
	private List<ImageView> starList = new ArrayList<ImageView>();

	/**
	 * Created in initView; holds the stored login type, account and password that are read and
	 * cleared here.
	 */
	private TSF tsf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		contentView = mInflater.inflate(R.layout.fragment_index_pseronal_center,
				null);
		initView();
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header reflects a sign-in done on a screen opened from
		// here.
		if (AppContext.getCurrentUser() == null) {
			logout();
		} else {
			login();
		}	
	}
	
	/**
	 * Restores the logged-out look: the login label invites sign-in, the name, rank and background
	 * are hidden but keep their space, the default head image is set and the forget-password row
	 * is shown.
	 */
	private void logout(){
		textViewLogin.setText("去登录");
		linearLayoutUserName.setVisibility(View.INVISIBLE);
		linearLayoutRanking.setVisibility(View.INVISIBLE);
		imageViewHeadBg.setVisibility(View.INVISIBLE);
		imageViewHeadImage.setImageResource(R.drawable.ic_default_head);
		textViewVerifyState.setText("");
		linearLayoutForgetPassword.setVisibility(View.VISIBLE);
		// 设置等级
		for (int i = 0; i < starList.size(); i++) {
			starList.get(i).setVisibility(View.INVISIBLE);
		}
	}

	private void login() {
		// The avatar is changed only when getSysImageInfoHeadimage is non-null; then an empty URL
		// gives the default head and any other URL is loaded by the image loader. Otherwise the
		// image stays as it was.
		if (AppContext.getCurrentUser().getSysImageInfoHeadimage() != null) {
			if (TextUtils.isEmpty(AppContext.getCurrentUser().getUserHeadImageUrl())) {
				imageViewHeadImage.setImageResource(R.drawable.ic_default_head);
			} else {
				AppContext.getImageLoader(getActivity()).displayImage(
						AppContext.getCurrentUser().getUserHeadImageUrl(),
						imageViewHeadImage);
			}
		}

		// The level string is parsed as an integer; when it is empty the stars keep their current
		// visibility.
		if (!TextUtils.isEmpty(AppContext.getCurrentUser().getUserlevel())) {
			// 设置等级
			setStarLevel(Integer.valueOf(AppContext.getCurrentUser().getUserlevel()));
		}

		textViewRanking.setText(AppContext.getCurrentUser().getRecommendRank());

		textViewLogin.setText("退出登录");
		linearLayoutUserName.setVisibility(View.VISIBLE);
		linearLayoutRanking.setVisibility(View.VISIBLE);
		textViewUserName.setText(AppContext.getCurrentUser().getUsername());
		imageViewHeadBg.setVisibility(View.VISIBLE);
		// The verification badge and the state text both come from the same getSpjg() value.
		if (AppContext.getCurrentUser().getVerifyStatus(
				AppContext.getCurrentUser().getSpjg())) {
			imageViewUserVerify.setVisibility(View.VISIBLE);
		} else {
			imageViewUserVerify.setVisibility(View.GONE);
		}
		textViewVerifyState.setText(AppContext.getCurrentUser().getVerifyStateTip(
				AppContext.getCurrentUser().getSpjg()));

		// The forget-password row shows only when the stored login type is 3; any other type hides
		// it.
		if (tsf.getLoginType() == 3) {
			linearLayoutForgetPassword.setVisibility(View.VISIBLE);
		} else {
			linearLayoutForgetPassword.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// tsf must exist before onResume calls login, which reads getLoginType.
		tsf = new TSF(getActivity());
		linearLayoutForgetPassword = (LinearLayout) contentView
				.findViewById(R.id.linearLayoutForgetPassword);

		imageViewUserVerify = (ImageView) contentView
				.findViewById(R.id.imageViewUserVerify);
		// All of these clickable views send their taps to onClick, which tells them apart by id.
		contentView.findViewById(R.id.imageViewHeadImage).setOnClickListener(
				this);
		contentView.findViewById(R.id.relativeLayoutMyWallet)
				.setOnClickListener(this);
		contentView.findViewById(R.id.relativeLayoutInvitation)
				.setOnClickListener(this);
		contentView.findViewById(R.id.relativeLayoutVerifyRealIdentity)
				.setOnClickListener(this);
		contentView.findViewById(R.id.relativeLayoutChangePassword)
				.setOnClickListener(this);
		contentView.findViewById(R.id.relativeLayoutRecommended)
				.setOnClickListener(this);

		imageViewHeadBg = (ImageView) contentView
				.findViewById(R.id.imageViewHeadBg);
		textViewLogin = (TextView) contentView.findViewById(R.id.textViewLogin);
		textViewLogin.setOnClickListener(this);

		textViewRanking = (TextView) contentView
				.findViewById(R.id.textViewRanking);

		imageViewHeadImage = (CircleImageView) contentView
				.findViewById(R.id.imageViewHeadImage);

		linearLayoutUserName = (LinearLayout) contentView
				.findViewById(R.id.linearLayoutUserName);
		textViewUserName = (TextView) contentView
				.findViewById(R.id.textViewUserName);
		textViewVerifyState = (TextView) contentView
				.findViewById(R.id.textViewVerifyState);
		linearLayoutRanking = (LinearLayout) contentView
				.findViewById(R.id.linearLayoutRanking);
		imageViewStar1 = (ImageView) contentView
				.findViewById(R.id.imageViewStar1);
		imageViewStar2 = (ImageView) contentView
				.findViewById(R.id.imageViewStar2);
		imageViewStar3 = (ImageView) contentView
				.findViewById(R.id.imageViewStar3);
		imageViewStar4 = (ImageView) contentView
				.findViewById(R.id.imageViewStar4);
		imageViewStar5 = (ImageView) contentView
				.findViewById(R.id.imageViewStar5);

		// The stars start hidden until onResume applies the user's level.
		imageViewStar1.setVisibility(View.INVISIBLE);
		imageViewStar2.setVisibility(View.INVISIBLE);
		imageViewStar3.setVisibility(View.INVISIBLE);
		imageViewStar4.setVisibility(View.INVISIBLE);
		imageViewStar5.setVisibility(View.INVISIBLE);

		// The add order decides which stars show: level n shows star1 to starn. A recreated view
		// replaces the stars of the last one.
		starList.clear();
		starList.add(imageViewStar1);
		starList.add(imageViewStar2);
		starList.add(imageViewStar3);
		starList.add(imageViewStar4);
		starList.add(imageViewStar5);
	}

	/**
	 * Hides all stars, then shows the first level of them; for example, level 3 shows star1 to
	 * star3 and hides star4 and star5, and level 0 shows none.
	 */
	private void setStarLevel(int level) {
		for (int i = 0; i < starList.size(); i++) {
			starList.get(i).setVisibility(View.INVISIBLE);
		}
		for (int j = 0; j < level; j++) {
			starList.get(j).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewHeadImage:
			// Tapping the avatar does nothing while logged out.
			if (AppContext.getCurrentUser() != null) {
				gotoActivity(UpdateInfoActivity.class, null);// 完善信息
			}
			break;
		case R.id.textViewLogin:
			// When logged out this label opens the login screen; when logged in it asks for
			// confirmation before signing out.
			if (AppContext.getCurrentUser() == null) {
				gotoActivity(LoginActivity.class, null);
			} else {
				TipDialog.createSureAndCancelDialog(getActivity(),
						"您确定要退出登录吗?", new TipDialog.OnClickOkAction() {

							@Override
							public void onClickOK() {
								// Clears the in-memory user and the stored account, password
								// and sign-in type, then redraws the header as logged out.
								AppContext.setUser(null);
								// Redraws the header straight away, since onResume does not run
								// while the dialog closes.
								logout();
								tsf.setAccount("");
								tsf.setPassword("");
								tsf.setLoginType(0);
								ToastUtil.showShort(getActivity(), "您已经退出登录...");
							}

							@Override
							public void onClickCancel() {

							}
						}).show();
			}
			break;
		case R.id.relativeLayoutInvitation:
			// Each feature row below uses the same guard: no current user means a tip dialog and
			// no navigation.
			if (AppContext.getCurrentUser() == null) {
				TipDialog.create(getActivity(), "要使用此功能必须先登录...")
						.show();
			} else {
				gotoActivity(PersonalStarActivity.class, null);
			}
			break;
		case R.id.relativeLayoutMyWallet:
			if (AppContext.getCurrentUser() == null) {
				TipDialog.create(getActivity(), "要使用此功能必须先登录...")
						.show();
			} else {
				gotoActivity(MyWalletActivity.class, null);
			}
			break;
		case R.id.relativeLayoutChangePassword:
			if (AppContext.getCurrentUser() == null) {
				TipDialog.create(getActivity(), "要使用此功能必须先登录...")
						.show();
			} else {
				gotoActivity(ForgetPasswordActivity.class, null);
			}
			break;
		case R.id.relativeLayoutVerifyRealIdentity:
			if (AppContext.getCurrentUser() == null) {
				TipDialog.create(getActivity(), "要使用此功能必须先登录...")
						.show();
			} else {
				gotoActivity(VerifyRealIdentityActivity.class, null);
			}
			break;
		case R.id.relativeLayoutRecommended:
			if (AppContext.getCurrentUser() == null) {
				TipDialog.create(getActivity(), "要使用此功能必须先登录...")
						.show();
			} else {
				gotoActivity(MyRecommendListActivity.class, null);
			}
			break;
		default:
			break;
		}
	}
}
