/*
 * Settings screen with four rows: a push on/off switch, an about page shown in WebViewActivity, a
 * share dialog and a version check. The switch keeps isReceivePush in step with the stored TSF
 * flag, which MyReceiver reads before it raises status-bar alerts. The version check fetches
 * update info and compares the first appUpdate entry's id with the fixed VERSION_CODE_ID. If the
 * user confirms, it starts UpdateService with the app name, version name and download URL.
 */
package com.zalsavel.seting;

import com.zalsavel.app.TUrl;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.ui.LBaseFragment;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.R;
import com.zalsavel.WebViewActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.bean.CheckNewVersionInfo;
import com.zalsavel.widget.LoadDialog;
import com.zalsavel.widget.ShareAppDialog;
import com.zalsavel.widget.TipDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetingFragment extends LBaseFragment implements View.OnClickListener {
	private ImageView imageViewPushSeting;
	private ShareAppDialog shareAppDialog;
	private TSF tsf;
	/**
	 * Mirrors the stored push flag. bindPushStatus sets it from TSF, and each tap on the switch
	 * flips it.
	 */
	private boolean isReceivePush = true;
	/**
	 * Index 0 is the "on" image and index 1 the "off" image.
	 */
	private int[] pushImgArr = { R.drawable.ic_switch_on, R.drawable.ic_switch_off };
	private LoadDialog loadDialog;
	/**
	 * The build id this copy treats as its own. A server entry with a larger id counts as newer:
	 * id 3 prompts an update, id 2 does not.
	 */
	private final int VERSION_CODE_ID = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// contentView and mInflater come from LBaseFragment. initView needs contentView to be
		// inflated first.
		contentView = mInflater.inflate(R.layout.fragment_seting, null);
		initView();
		return contentView;
	}

	private void initView() {
		shareAppDialog = ShareAppDialog.create(getActivity());
		loadDialog = LoadDialog.create(getActivity());
		imageViewPushSeting = (ImageView) contentView.findViewById(R.id.imageViewPushSeting);
		imageViewPushSeting.setOnClickListener(this);
		contentView.findViewById(R.id.relativeLayoutAboutUs).setOnClickListener(this);
		contentView.findViewById(R.id.relativeLayoutShare).setOnClickListener(this);
		contentView.findViewById(R.id.relativeLayoutCheckVersion).setOnClickListener(this);
		// Created before bindPushStatus, which reads the stored flag through it.
		tsf = new TSF(getActivity());
		bindPushStatus();
	}

	@Override
	public void onClick(View v) {
		// Only the about case fills this bundle.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.relativeLayoutCheckVersion:// 检查版本
			checkNewVersion();
			break;
		case R.id.relativeLayoutAboutUs:// 关于我们
			bundle.putString("title", "关于我们");
			bundle.putString("url", "http://www.baidu.com");
			gotoActivity(WebViewActivity.class, bundle);
			break;
		case R.id.imageViewPushSeting:// 消息推送接收
			if (isReceivePush) {
				turnOffPush();
			} else {
				turnOnPush();
			}
			// Flipped after the branch runs, so the next tap takes the other one. Going from on to
			// off writes false to TSF and shows the "off" image.
			isReceivePush = !isReceivePush;
			break;
		case R.id.relativeLayoutShare:// 软件分享
			shareAppDialog.show();
			break;

		default:
			break;
		}
	}

	/** 关闭push接收 */
	private void turnOffPush() {
		imageViewPushSeting.setImageResource(pushImgArr[1]);
		tsf.setReceiverPush(false);
	}

	/** 开启push接收 */
	private void turnOnPush() {
		imageViewPushSeting.setImageResource(pushImgArr[0]);
		tsf.setReceiverPush(true);
	}

	/** 绑定push接收状态 */
	private void bindPushStatus() {
		// Read from storage so that the field and the image both match the saved setting each time
		// the view is built.
		isReceivePush = tsf.isReceiverPush();
		if (tsf.isReceiverPush()) {// 接收push
			imageViewPushSeting.setImageResource(pushImgArr[0]);
		} else {// 不接收push
			imageViewPushSeting.setImageResource(pushImgArr[1]);
		}
	}

	// 检查新版本
	private void checkNewVersion() {
		loadDialog.show();
		TRequest.checkNewVersion(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// When the status check fails, the server's own message is shown and the data is
				// not parsed.
				final BaseResult bs = TRequest.fastParse(responseInfo.result);
				if (BaseResult.checkStatus(bs.getStatus())) {// 成功
					Log.e("CheckNewVersion", " OnSuccess success : " + bs.getData());
					try {
						JSONObject json = new JSONObject(bs.getData());
						// A missing or null appUpdate means no update. An empty array or a null
						// first entry is reported as a failed check.
						if (json.isNull("appUpdate")) {
							TipDialog.create(getActivity(), "当前已经是最新版本...").show();
						} else {
							final JSONArray jsonArr = json.optJSONArray("appUpdate");
							if (jsonArr.length() > 0) {
								final CheckNewVersionInfo info = JSON.parseObject(jsonArr.optJSONObject(0).toString(), CheckNewVersionInfo.class);
								if (info != null) {
									if (info.getId() > VERSION_CODE_ID) {// 最新版本大于当前版本
										tipNewVersion(info);
									} else {
										TipDialog.create(getActivity(), "当前已经是最新版本...").show();
									}
								} else {
									ToastUtil.showShort(getActivity(), "检查版本信息失败！！");
								}
							} else {
								ToastUtil.showShort(getActivity(), "检查版本信息失败！！");
							}
						}
					} catch (JSONException e) {
						ToastUtil.showShort(getActivity(), "检查版本信息失败！！");
					}
				} else {
					ToastUtil.showShort(getActivity(), bs.getMsg());
				}
				// Reached on every branch above, because JSONException is caught inside, so the
				// dialog closes whatever the result.
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showShort(getActivity(), "检查版本信息失败！！");
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}

	// 提示更新
	private void tipNewVersion(final CheckNewVersionInfo info) {
		final StringBuffer sb = new StringBuffer();
		// For example, name "1.2" gives "发现最新版本v1.2" followed by the question line.
		sb.append("发现最新版本v").append(info.getName()).append("\n");
		sb.append("是否更新版本?");
		TipDialog.create(getActivity(), sb.toString(), new TipDialog.OnClickOkAction() {
			@Override
			public void onClickOK() {
				Intent updateIntent = new Intent(getActivity(), UpdateService.class);
				updateIntent.putExtra("app_name", getActivity().getResources().getString(R.string.app_name));
				updateIntent.putExtra("versionName", info.getName());
				// The download URL joins the server's relative path onto TUrl.IP. The values are
				// passed under the keys app_name, versionName and downurl.
				updateIntent.putExtra("downurl", TUrl.IP + info.getPath());
				getActivity().startService(updateIntent);
			}

			@Override
			public void onClickCancel() {
			}
		}).show();
	}
}
