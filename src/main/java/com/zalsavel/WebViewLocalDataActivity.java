package com.zalsavel;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalsavel.app.TBaseActivity;

/**
 * Shows the html of the "data" extra under the "title" extra.
 */
public class WebViewLocalDataActivity extends TBaseActivity implements View.OnClickListener {
	private WebView webView;
	private String data = "";
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		getIntentData();
		initView();
		webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
	}

	private void getIntentData() {
		title = getIntent().getExtras().getString("title");
		data = getIntent().getExtras().getString("data");
	}

	private void initView() {
		((TextView) findViewById(R.id.textViewTitle)).setText(title);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		findViewById(R.id.textViewRight).setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings settings = webView.getSettings();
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
}
