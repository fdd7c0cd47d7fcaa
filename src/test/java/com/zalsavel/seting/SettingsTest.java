/*
 * Drives the settings tab of ContentActivity, the update download in UpdateService and the two
 * web-page activities under Robolectric against the shared test server. reset gives each test the
 * application and a TSF with the city set, and clears the last recorded share. settingsTab
 * launches the content screen, clicks the tab and idles the main looper, so the tab's views exist
 * before a test looks them up. The assertions read drawable resource ids, started intents, dialog
 * texts and the WebView's last loadDataWithBaseURL call.
 */
package com.zalsavel.seting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.zalsavel.ContentActivity;
import com.zalsavel.R;
import com.zalsavel.TestSupport;
import com.zalsavel.WebViewActivity;
import com.zalsavel.WebViewLocalDataActivity;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.app.TUrl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Settings tab, share app and update download; server text pages; local html page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app;
	private TSF tsf;

	@BeforeClass
	public static void server() {
		assertNotNull(TestSupport.SERVER);
	}

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		tsf = new TSF(app);
		tsf.setCity("全国");
		// Clearing it means the share assertions see only this test's shares.
		ShareSDK.clearLastShare();
	}

	private ContentActivity settingsTab() {
		ContentActivity content = TestSupport.launch(ContentActivity.class, new Intent(app, ContentActivity.class)).get();
		content.findViewById(R.id.linearLayout3).performClick();
		// Idling runs the work the tab click posted before the tab's views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return content;
	}

	private static int image(ImageView view) {
		// Compares the switch state by the resource the drawable was made from, not by its pixels.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pushSwitchStartsFromTheStoredChoice() {
		// Stored before launch, so the switch must take its first image from the stored choice.
		tsf.setReceiverPush(false);
		ContentActivity content = settingsTab();
		ImageView push = content.findViewById(R.id.imageViewPushSeting);
		assertEquals(R.drawable.ic_switch_off, image(push));
		push.performClick();
		assertTrue(tsf.isReceiverPush());
		// Each click updates both the stored setting and the static AppContext flag.
		assertTrue(AppContext.isReceiverPush);
		assertEquals(R.drawable.ic_switch_on, image(push));
		push.performClick();
		assertFalse(tsf.isReceiverPush());
		assertFalse(AppContext.isReceiverPush);
		assertEquals(R.drawable.ic_switch_off, image(push));
	}

	@Test
	public void aboutShareAndNewVersionDownload() throws Exception {
		ContentActivity content = settingsTab();
		content.findViewById(R.id.relativeLayoutAboutUs).performClick();
		WebViewActivity about = TestSupport.startNext(content, WebViewActivity.class);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.textViewTitle)).getText().toString());

		// Each share goes through the dialog; the first item shares to Wechat and the second to
		// WechatMoments, both with TUrl.SHARE_URL.
		content.findViewById(R.id.relativeLayoutShare).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutShareWechat).performClick();
		assertEquals(Wechat.NAME, ShareSDK.getLastSharePlatform());
		assertEquals(TUrl.SHARE_URL, ShareSDK.getLastShare().getUrl());
		content.findViewById(R.id.relativeLayoutShare).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutShareMsg).performClick();
		assertEquals(WechatMoments.NAME, ShareSDK.getLastSharePlatform());

		content.findViewById(R.id.relativeLayoutCheckVersion).performClick();
		// The version check asks the server and shows version 1.2 in a dialog; waitFor covers the
		// answer arriving off the main thread.
		TestSupport.waitFor(() -> TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("发现最新版本v1.2\n是否更新版本?"));
		Dialog tip = ShadowDialog.getLatestDialog();
		tip.findViewById(R.id.tv_ok).performClick();
		// Confirming starts UpdateService with the version name, the app name and a download url
		// built on the server's base url.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		assertEquals("1.2", start.getStringExtra("versionName"));
		assertEquals(app.getString(R.string.app_name), start.getStringExtra("app_name"));
		assertEquals(TestSupport.SERVER.baseUrl() + "/fb-arh/apk/arh-1.2.apk", start.getStringExtra("downurl"));

		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		// The download runs in the background, so the test polls until the install intent has
		// started.
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file is named app name + "_" + version + ".apk".
		assertTrue(install.getData().getPath().endsWith("/" + app.getString(R.string.app_name) + "_1.2.apk"));
		byte[] served;
		try (InputStream in = getClass().getResourceAsStream("/stubserver/files/apk/arh-1.2.apk")) {
			served = in.readAllBytes();
		}
		// The file on disk must match the served apk byte for byte.
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The service stops itself once the install intent is sent.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void serverTextPagesShowTheirHtmlUnderTheTitle() throws Exception {
		// Each title is paired with the key of its text in the seed file.
		String[][] pages = { { "关于我们", "AboutUs" }, { "了解个人星级", "UnderstandingPersonal" },
				{ "如何提升星级", "EnhanceStars" }, { "淘房帮用户注册协议", "UserAgreement" } };
		String seed;
		try (InputStream in = getClass().getResourceAsStream("/stubserver/seed.json")) {
			seed = new String(in.readAllBytes(), "UTF-8");
		}
		for (String[] page : pages) {
			// With an empty url, the page's html must equal the seed file's text for its title.
			Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", page[0]).putExtra("url", "");
			WebViewActivity web = TestSupport.launch(WebViewActivity.class, intent).get();
			ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.webView1));
			// The load comes after an asynchronous fetch, so the test waits for it.
			TestSupport.waitFor(() -> view.getLastLoadDataWithBaseURL() != null);
			assertEquals(JSON.parseObject(seed).getJSONObject("texts").getString(page[1]),
					view.getLastLoadDataWithBaseURL().data);
			assertEquals(page[0], ((TextView) web.findViewById(R.id.textViewTitle)).getText().toString());
		}
	}

	@Test
	public void localHtmlPageShowsDataUnderTitle() {
		// The data extra is loaded as-is, as text/html, under the title extra.
		Intent intent = new Intent(app, WebViewLocalDataActivity.class).putExtra("title", "项目详情")
				.putExtra("data", "<p>样板间开放</p>");
		WebViewLocalDataActivity page = TestSupport.launch(WebViewLocalDataActivity.class, intent).get();
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(R.id.webView))
				.getLastLoadDataWithBaseURL();
		assertEquals("<p>样板间开放</p>", loaded.data);
		assertEquals("text/html", loaded.mimeType);
		assertEquals("项目详情", ((TextView) page.findViewById(R.id.textViewTitle)).getText().toString());
	}
}
