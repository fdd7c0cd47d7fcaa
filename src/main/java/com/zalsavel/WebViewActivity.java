/*
 * Shows a text page inside a WebView, where the page title comes from the launching Intent and
 * decides which server request to make. onCreate reads the extras, then builds the views, then
 * sends the request. Each of the four request methods shows the shared loading dialog and sends
 * its request. Its callback reads the response's "text" field and renders that HTML directly into
 * the WebView. Both success and failure close the dialog.
 */
package com.zalsavel;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.widget.LoadDialog;

public class WebViewActivity extends TBaseActivity implements View.OnClickListener {
	private WebView webView;
	private LoadDialog loadDialog;
	/**
	 * Start as empty strings and are replaced in getIntentData before any other method reads them.
	 */
	private String url = "";
	private String title = "";
	private TextView textViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// The order matters: initView puts title into the header and loadData picks a request by
		// title, so both need the extras read first.
		getIntentData();
		initView();
		loadData();
	}

	private void getIntentData() {
		// The launching Intent must carry extras, and they must include a "title" string, because
		// loadData calls equals on the title.
		title = getIntent().getExtras().getString("title");
		url = getIntent().getExtras().getString("url");
	}

	private void initView() {
		// The dialog is created here, before loadData runs, because every request method shows it
		// straight away.
		loadDialog = LoadDialog.create(getActivity());
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(title);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		findViewById(R.id.textViewRight).setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webView1);
		// Returning true after loading the URL in the same view keeps link taps inside this
		// WebView instead of passing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings settings = webView.getSettings();
		// NARROW_COLUMNS fits text columns to the screen width, so server HTML with no layout
		// hints stays readable.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadData() {
		// The match is exact. A title that matches none of the four strings sends no request and
		// leaves the WebView empty.
		if (title.equals("关于我们")) {
			aboutUs();
		} else if (title.equals("了解个人星级")) {
			understandStarLevel();
		} else if (title.equals("如何提升星级")) {
			howToUpgradeStarLevel();
		} else if (title.equals("淘房帮用户注册协议")) {
			userAgreement();
		}
	}

	private void aboutUs() {
		loadDialog.show();
		TRequest.aboutUs(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A status check decides between rendering and showing the server's own message as
				// a toast.
				BaseResult bs = TRequest.fastParse(responseInfo.result);
				if (BaseResult.checkStatus(bs.getStatus())) {
					String html = TRequest.fastParse(bs.getData(), "text");
					// The HTML goes in as inline data with no base URL, and the utf-8 setting lets
					// non-ASCII text decode correctly.
					webView.loadDataWithBaseURL(null, html, "text/html",
							"utf-8", null);
				} else {
					ToastUtil.showShort(getActivity(), bs.getMsg());
				}
				// The dialog is closed on both the success and error-status paths. The isShowing
				// check skips closing a dialog that is already gone.
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure shows nothing to the user, so the page stays blank with the
				// dialog removed.
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Follows the same show, request, parse and render steps as aboutUs, using a different
	 * endpoint.
	 */
	private void understandStarLevel() {
		loadDialog.show();
		TRequest.understandStarLevel(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResult bs = TRequest.fastParse(responseInfo.result);
				if (BaseResult.checkStatus(bs.getStatus())) {
					String html = TRequest.fastParse(bs.getData(), "text");
					webView.loadDataWithBaseURL(null, html, "text/html",
							"utf-8", null);
				} else {
					ToastUtil.showShort(getActivity(), bs.getMsg());
				}
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Follows the same show, request, parse and render steps as aboutUs, using a different
	 * endpoint.
	 */
	public void howToUpgradeStarLevel() {
		loadDialog.show();
		TRequest.howToUpgradeStarLevel(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResult bs = TRequest.fastParse(responseInfo.result);
				if (BaseResult.checkStatus(bs.getStatus())) {
					String html = TRequest.fastParse(bs.getData(), "text");
					webView.loadDataWithBaseURL(null, html, "text/html",
							"utf-8", null);
				} else {
					ToastUtil.showShort(getActivity(), bs.getMsg());
				}
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Follows the same show, request, parse and render steps as aboutUs, using a different
	 * endpoint.
	 */
	private void userAgreement() {
		loadDialog.show();
		TRequest.userAgreement(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResult bs = TRequest.fastParse(responseInfo.result);
				if (BaseResult.checkStatus(bs.getStatus())) {
					String html = TRequest.fastParse(bs.getData(), "text");
					webView.loadDataWithBaseURL(null, html, "text/html",
							"utf-8", null);
				} else {
					ToastUtil.showShort(getActivity(), bs.getMsg());
				}
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}
}
