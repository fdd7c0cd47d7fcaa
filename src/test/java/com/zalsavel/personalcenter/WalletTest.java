/*
 * Robolectric tests cover the wallet, take-out-cash and star-level screens against
 * TestSupport.SERVER. Server state is set directly: pay sets the wallet totals and setVerifyState
 * sets the approval state. signIn stores the account, password and login type in TSF and puts the
 * server's user into AppContext. Each test then launches a screen and waits for the server values
 * to appear. Some tests leave the password empty or use login types 1 and 2 to check that the
 * screens neither stay behind a loading dialog nor keep refreshing. ShareSDK's last share is
 * cleared before each test so the share check sees only this test's share.
 */
package com.zalsavel.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalsavel.R;
import com.zalsavel.TestSupport;
import com.zalsavel.WebViewActivity;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.widget.TakeOutCashDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



/** Wallet, take out cash, star level; the take-out amount checks. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * The password every created user gets; signIn may store a different one, such as an empty
	 * one.
	 */
	private static final String PASSWORD = "pass1234";
	private Application app;

	@BeforeClass
	public static void server() {
		assertNotNull(TestSupport.SERVER);
	}

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		AppContext.setUser(null);
		// The recorded last share is static, so it is cleared for getLastSharePlatform and
		// getLastShare to reflect only this test.
		ShareSDK.clearLastShare();
	}

	/** Back office has no call that pays commission, so the test sets the wallet in the server's state. */
	private static void pay(String phone, double zyj, double dff, double yjy) {
		// Fails the test at once if setWallet returns false.
		assertTrue(TestSupport.SERVER.setWallet(phone, zyj, dff, yjy));
	}

	/** Signed in as after login: the account stored and the server's user in AppContext. */
	private ArhUser signIn(String phone, String password) {
		TSF tsf = new TSF(app);
		tsf.setAccount(phone);
		tsf.setPassword(password);
		// Login type 0 goes with the phone-and-password account in these tests.
		tsf.setLoginType(0);
		// The user is parsed from the server's current JSON, so it carries whatever pay or
		// setVerifyState already set.
		ArhUser user = JSON.parseObject(TestSupport.SERVER.user(phone).toJSONString(), ArhUser.class);
		AppContext.setUser(user);
		return user;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsServerTotalsAndOpensTakeOutOnlyWhenApproved() throws Exception {
		String phone = "13940000018";
		TestSupport.createUser(phone, PASSWORD);
		signIn(phone, PASSWORD);
		pay(phone, 500, 20, 80);
		MyWalletActivity wallet = TestSupport.launch(MyWalletActivity.class, new Intent(app, MyWalletActivity.class)).get();
		// The totals are shown as doubles, so 500 appears as 500.0.
		TestSupport.waitFor(() -> text(wallet, R.id.textViewMoney).equals("500.0"));
		assertEquals("20.0", text(wallet, R.id.textViewWaitPay));
		assertEquals("80.0", text(wallet, R.id.textViewAlreadyPay));

		// Before approval, take-out shows a dialog whose confirm button leads to identity
		// verification instead.
		wallet.findViewById(R.id.textViewRight).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		Intent next = shadowOf(wallet).getNextStartedActivity();
		assertEquals(VerifyRealIdentityActivity.class.getName(), next.getComponent().getClassName());

		TestSupport.SERVER.setVerifyState(phone, "3");
		// Once the server marks the user 3, a pull-down reloads the user into AppContext, and
		// take-out then opens directly.
		wallet.onPullDownToRefresh((PullToRefreshScrollView) wallet.findViewById(R.id.pullToRefreshScrollView1));
		TestSupport.waitFor(() -> AppContext.getCurrentUser().getSpjg().equals("3"));
		wallet.findViewById(R.id.textViewRight).performClick();
		next = shadowOf(wallet).getNextStartedActivity();
		assertEquals(TakeOutCashActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void walletWithoutStoredPasswordIsNotLeftLoadingOrRefreshing() {
		String phone = "13940000021";
		TestSupport.createUser(phone, PASSWORD);
		signIn(phone, "");
		MyWalletActivity wallet = TestSupport.launch(MyWalletActivity.class, new Intent(app, MyWalletActivity.class)).get();
		Dialog shown = ShadowDialog.getLatestDialog();
		// No dialog may be left showing when there is no stored password.
		assertTrue(shown == null || !shown.isShowing());
		PullToRefreshScrollView ptr = wallet.findViewById(R.id.pullToRefreshScrollView1);
		// The refreshing state is forced first, so the assertion shows that pull-down ends it even
		// with no stored password.
		ptr.setRefreshing();
		wallet.onPullDownToRefresh(ptr);
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void walletOfAQqUserShowsTheServerTotals() {
		// thirdLogin.do creates the third-party user on the server, and its account then serves as
		// the key for user() and setWallet.
		TestSupport.post("/fb-arh/m/thirdLogin.do", "thirdAccount", "qq_wallet22", "thirdHeadImgUrl", "", "username", "钱包");
		AppContext.setUser(JSON.parseObject(TestSupport.SERVER.user("qq_wallet22").toJSONString(), ArhUser.class));
		TSF tsf = new TSF(app);
		tsf.setLoginType(1);
		tsf.setAccount("qq_wallet22");
		pay("qq_wallet22", 300, 5, 7);
		MyWalletActivity wallet = TestSupport.launch(MyWalletActivity.class, new Intent(app, MyWalletActivity.class)).get();
		TestSupport.waitFor(() -> text(wallet, R.id.textViewMoney).equals("300.0"));
		assertEquals("5.0", text(wallet, R.id.textViewWaitPay));
	}

	@Test
	public void takeOutMovesMoneyToBeingPaid() throws Exception {
		String phone = "13940000019";
		TestSupport.createUser(phone, PASSWORD);
		TestSupport.SERVER.setVerifyState(phone, "3");
		// The server state is set before signIn, so the user placed in AppContext already has zyj
		// 500 and state 3.
		pay(phone, 500, 0, 0);
		signIn(phone, PASSWORD);
		TakeOutCashActivity take = TestSupport.launch(TakeOutCashActivity.class,
				new Intent(app, TakeOutCashActivity.class)).get();
		assertEquals("500.0", text(take, R.id.textViewMoney));
		((EditText) take.findViewById(R.id.editTextMoney)).setText("120.5");
		take.findViewById(R.id.textViewRight).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TakeOutCashDialog);
		JSONObject kept = TestSupport.SERVER.user(phone);
		// Taking 120.5 out of 500 leaves 379.5 in zyj and moves 120.5 into dff, on the server and
		// on the local user alike. These values are exact in binary, so a delta of 0 is used.
		assertEquals(379.5, kept.getDoubleValue("zyj"), 0);
		assertEquals(120.5, kept.getDoubleValue("dff"), 0);
		assertEquals(379.5, AppContext.getCurrentUser().getZyj(), 0);
		assertEquals(120.5, AppContext.getCurrentUser().getDff(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertTrue(take.isFinishing());
	}

	@Test
	public void takeOutRefusesEmptyZeroTooLargeAndServerRefusedAmounts() throws Exception {
		String phone = "13940000020";
		TestSupport.createUser(phone, PASSWORD);
		TestSupport.SERVER.setVerifyState(phone, "3");
		pay(phone, 100, 0, 0);
		signIn(phone, PASSWORD);
		TakeOutCashActivity take = TestSupport.launch(TakeOutCashActivity.class,
				new Intent(app, TakeOutCashActivity.class)).get();
		EditText money = take.findViewById(R.id.editTextMoney);
		int asked = TestSupport.SERVER.hits("/fb-arh/m/Withdrawals.do");
		// Each amount is refused locally: empty, a lone dot, zero, and one cent over the balance
		// of 100.
		String[][] refused = { { "", "金额不能为空..." }, { ".", "金额必须大于0..." }, { "0", "金额必须大于0..." },
				{ "100.01", "提现金额已经超过可提现金额..." } };
		for (String[] amount : refused) {
			money.setText(amount[0]);
			take.findViewById(R.id.textViewRight).performClick();
			assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
		}
		// An unchanged Withdrawals.do hit count shows that none of these amounts reached the
		// server.
		assertEquals(asked, TestSupport.SERVER.hits("/fb-arh/m/Withdrawals.do"));

		// 0.005 passes the local checks and is refused by the server for having more than two
		// decimals, so the balance stays 100 on both sides.
		money.setText("0.005");
		take.findViewById(R.id.textViewRight).performClick();
		TestSupport.waitFor(() -> "金额最多保留两位小数".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, AppContext.getCurrentUser().getZyj(), 0);
		assertEquals(100, TestSupport.SERVER.user(phone).getDoubleValue("zyj"), 0);
	}

	@Test
	public void starLevelShowsStarsCodeScoreHelpPagesAndShares() {
		ArhUser demo = signIn("13800138000", "123456");
		// stale has jf 0 and level 1, so the bar and stars match the demo user only after the
		// screen reloads the user from the server.
		ArhUser stale = JSON.parseObject(TestSupport.SERVER.user("13800138000").toJSONString(), ArhUser.class);
		stale.setJf(0);
		stale.setUserlevel("1");
		AppContext.setUser(stale);
		PersonalStarActivity star = TestSupport.launch(PersonalStarActivity.class,
				new Intent(app, PersonalStarActivity.class)).get();
		ProgressBar bar = star.findViewById(R.id.progressBarStar);
		TestSupport.waitFor(() -> bar.getProgress() == demo.getJf());
		int[] stars = { R.id.imageViewStar1, R.id.imageViewStar2, R.id.imageViewStar3, R.id.imageViewStar4,
				R.id.imageViewStar5 };
		for (int i = 0; i < stars.length; i++) {
			// Star i, counting from 0, is visible exactly when i is below the level; for example,
			// level 3 shows the first three stars.
			assertEquals(i < Integer.parseInt(demo.getUserlevel()), star.findViewById(stars[i]).getVisibility() == View.VISIBLE);
		}
		assertEquals("我的邀请码：" + demo.getYqm(), text(star, R.id.textViewMyCode));

		star.findViewById(R.id.relativeLayoutPersonalStarLevel).performClick();
		// Both help rows open WebViewActivity, and the title extra tells them apart.
		assertEquals("了解个人星级", TestSupport.startNext(star, WebViewActivity.class).getIntent().getStringExtra("title"));
		star.findViewById(R.id.relativeLayoutHowToUpgradeStarLevel).performClick();
		assertEquals("如何提升星级", TestSupport.startNext(star, WebViewActivity.class).getIntent().getStringExtra("title"));

		star.findViewById(R.id.relativeLayoutRecommend).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.linearLayoutShareMsg).performClick();
		Intent sms = shadowOf(star).getNextStartedActivity();
		// The message share sends an SMS with no recipient, and its body holds the invite code in
		// brackets.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("(" + demo.getYqm() + ")"));
		// Reopening the share and picking WeChat goes through ShareSDK, whose recorded share holds
		// the same bracketed code.
		star.findViewById(R.id.relativeLayoutRecommend).performClick();
		share.findViewById(R.id.linearLayoutShareWechat).performClick();
		assertEquals(Wechat.NAME, ShareSDK.getLastSharePlatform());
		assertTrue(ShareSDK.getLastShare().getText().contains("(" + demo.getYqm() + ")"));
	}

	@Test
	public void starLevelOfAWechatUserWithoutPasswordIsNotLeftBehindTheLoadDialog() {
		TSF tsf = new TSF(app);
		tsf.setLoginType(2);
		tsf.setAccount("wx_40020");
		// The local user has only jf 10 set, login type 2 and no stored password.
		ArhUser user = new ArhUser();
		user.setJf(10);
		AppContext.setUser(user);
		PersonalStarActivity star = TestSupport.launch(PersonalStarActivity.class,
				new Intent(app, PersonalStarActivity.class)).get();
		Dialog shown = ShadowDialog.getLatestDialog();
		// The load dialog must not stay up, and the bar ends at 25 rather than the local 10.
		assertTrue(shown == null || !shown.isShowing());
		assertEquals(25, ((ProgressBar) star.findViewById(R.id.progressBarStar)).getProgress());
	}
}
