/*
 * Shows html from the intent's extras in a WebView, under a title bar whose back image closes the
 * screen.
 */
package com.zalsavel;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalsavel.app.TBaseActivity;

/**
 * Shows the html of the "data" extra under the "title" extra.
 */
public class WebViewLocalDataActivity extends TBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.textViewTitle)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.textViewRight).setVisibility(View.GONE);
		findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		// With a null base URL, relative links in the html have no page address to resolve
		// against.
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "utf-8", null);
	}
}
