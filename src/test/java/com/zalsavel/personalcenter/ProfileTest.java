/*
 * Robolectric tests cover the personal centre tab inside ContentActivity, the profile edit screen
 * and the real-name identity screen, all working with the shared TestSupport.SERVER. A test signs
 * in either by putting the server's user into AppContext and the account into TSF, or by going
 * through LoginActivity. It then clicks views, reads toasts and dialogs, and waits with
 * TestSupport.waitFor for the asynchronous answers. answerPhoto fakes the camera or album result
 * and the crop that follows, then waits for the image processing thread to end. Tests that change
 * a user first create their own phone number for it.
 */
package com.zalsavel.personalcenter;

import static com.zalsavel.AccountTest.click;
import static com.zalsavel.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solmetia.utils.camerautil.ImageDealThread;
import com.zalsavel.ContentActivity;
import com.zalsavel.ForgetPasswordActivity;
import com.zalsavel.LoginActivity;
import com.zalsavel.R;
import com.zalsavel.TestSupport;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.myrecommend.MyRecommendListActivity;
import com.zalsavel.widget.TakeOutCashDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Personal centre, edit profile, real-name identity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * The demo account; the first test logs in with it using password 123456, and the phone-change
	 * test uses it as a number that is already taken.
	 */
	private static final String DEMO = "13800138000";
	/**
	 * The hit count of this endpoint measures how many pictures a screen uploaded.
	 */
	private static final String UPLOAD = "/fb-arh/m/upload.do";

	@BeforeClass
	public static void server() {
		// Only checks that the shared server object exists before the tests run.
		assertNotNull(TestSupport.SERVER);
	}

	@Before
	public void reset() {
		AppContext.setUser(null);
	}

	@Test
	public void signedOutCentreAsksForLoginThenShowsTheUser() {
		ActivityController<ContentActivity> ctrl = TestSupport.launch(ContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class));
		ContentActivity content = ctrl.get();
		// Signed out, the centre offers login, hides the user name row and shows none of the five
		// stars.
		View centre = openCentre(content);
		assertEquals("去登录", text(centre, R.id.textViewLogin));
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.linearLayoutUserName).getVisibility());
		assertEquals(0, visibleStars(centre));
		centre.findViewById(R.id.relativeLayoutMyWallet).performClick();
		// A row that needs an account shows the login tip and starts nothing, which
		// peekNextStartedActivity checks without consuming an intent.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertTrue(TestSupport.texts(tip.getWindow().getDecorView()).contains("要使用此功能必须先登录..."));
		assertNull(shadowOf(content).peekNextStartedActivity());
		tip.dismiss();

		centre.findViewById(R.id.textViewLogin).performClick();
		// Pausing and stopping the content activity while login is in front, then restarting and
		// resuming it, reproduces the return from LoginActivity. That return is where the centre
		// refreshes its views from the new user.
		ctrl.pause().stop();
		LoginActivity login = TestSupport.startNext(content, LoginActivity.class);
		type(login, R.id.editTextPhone, DEMO);
		type(login, R.id.editTextPassword, "123456");
		click(login, R.id.buttonLogin);
		TestSupport.waitFor(login::isFinishing);
		ctrl.restart().resume();
		// the home tab reloads its list on this resume: let its answer arrive within this test
		Dialog homeLoading = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !homeLoading.isShowing());

		JSONObject demo = TestSupport.SERVER.user(DEMO);
		assertEquals("退出登录", text(centre, R.id.textViewLogin));
		assertEquals(demo.getString("username"), text(centre, R.id.textViewUserName));
		// The number of visible stars must equal the user level, which the server sends as a
		// string.
		assertEquals(Integer.parseInt(demo.getString("userlevel")), visibleStars(centre));
		// Only the four-digit form of the ranking is checked, not its value.
		assertTrue(text(centre, R.id.textViewRanking).matches("\\d{4}"));
		assertEquals("验证已审批", text(centre, R.id.textViewVerifyState));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.imageViewUserVerify).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.linearLayoutForgetPassword).getVisibility());
	}

	@Test
	public void signedInRowsOpenTheirScreensAndLogoutClears() {
		signIn(DEMO);
		ContentActivity content = TestSupport.launch(ContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)).get();
		View centre = openCentre(content);
		// rows and screens are parallel arrays, so each click must start the activity at the same
		// index. getNextStartedActivity consumes the intent, so each round sees only its own.
		int[] rows = { R.id.relativeLayoutMyWallet, R.id.relativeLayoutInvitation, R.id.relativeLayoutChangePassword,
				R.id.relativeLayoutVerifyRealIdentity, R.id.relativeLayoutRecommended, R.id.imageViewHeadImage };
		Class<?>[] screens = { MyWalletActivity.class, PersonalStarActivity.class, ForgetPasswordActivity.class,
				VerifyRealIdentityActivity.class, MyRecommendListActivity.class, UpdateInfoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			centre.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		}

		// Confirming logout clears the user in AppContext and the account stored in TSF, and puts
		// the login label back.
		centre.findViewById(R.id.textViewLogin).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(sure.getWindow().getDecorView()).contains("您确定要退出登录吗?"));
		sure.findViewById(R.id.tv_ok).performClick();
		assertNull(AppContext.getCurrentUser());
		assertEquals("去登录", text(centre, R.id.textViewLogin));
		assertEquals("", new TSF(content).getAccount());
		assertEquals("您已经退出登录...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headPhotoFromCameraAndNicknameAreSaved() throws Exception {
		String phone = "13930000011";
		// The user is created fresh with its own phone, so the name and picture changes stay out
		// of the demo account.
		TestSupport.createUser(phone, "abc123");
		signIn(phone);
		Activity update = launch(UpdateInfoActivity.class);
		// Uploads are counted before the edit, so the check afterwards sees only this save, one
		// picture.
		int uploads = TestSupport.SERVER.hits(UPLOAD);
		update.findViewById(R.id.imageViewHeadImage).performClick();
		// The camera button in the photo dialog starts the capture intent that answerPhoto then
		// answers.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonCamera).performClick();
		answerPhoto(update, true);
		type(update, R.id.editTextUserName, "三号经纪人");
		click(update, R.id.textViewRight);
		TestSupport.waitFor(update::isFinishing);

		assertEquals("用户信息已更新...", ShadowToast.getTextOfLatestToast());
		assertEquals(uploads + 1, TestSupport.SERVER.hits(UPLOAD));
		ArhUser user = AppContext.getCurrentUser();
		assertEquals("三号经纪人", user.getUsername());
		// A width of 60 is that of the cropped picture answerPhoto writes, not that of the 80-wide
		// original, so the upload used the crop.
		assertEquals(60, user.getSysImageInfoHeadimage().getImageWidth());
		JSONObject kept = TestSupport.SERVER.user(phone);
		assertEquals("三号经纪人", kept.getString("username"));
		// The local user and the server's copy must name the same uploaded image URL.
		assertEquals(user.getSysImageInfoHeadimage().getImageUrl(),
				kept.getJSONObject("sysImageInfoHeadimage").getString("imageUrl"));
	}

	@Test
	public void phoneChangeNeedsCodeAndAFreeNumber() throws Exception {
		String phone = "13930000013";
		String newPhone = "13930000014";
		TestSupport.createUser(phone, "abc123");
		signIn(phone);
		Activity update = launch(UpdateInfoActivity.class);
		// The checks stop in order at the name, the empty phone (also for the code button), a
		// length under 11 digits, and a missing code, each with its own toast.
		type(update, R.id.editTextUserName, "");
		click(update, R.id.textViewRight);
		assertEquals("请输入姓名或昵称...", ShadowToast.getTextOfLatestToast());
		type(update, R.id.editTextUserName, "新名字");
		click(update, R.id.buttonGetVerifyCode);
		assertEquals("手机号码不能为空...", ShadowToast.getTextOfLatestToast());
		type(update, R.id.editTextPhone, "1393000");
		click(update, R.id.textViewRight);
		assertEquals("手机号码长度不到11位...", ShadowToast.getTextOfLatestToast());
		type(update, R.id.editTextPhone, DEMO);
		click(update, R.id.textViewRight);
		assertEquals("验证码不能为空...", ShadowToast.getTextOfLatestToast());
		type(update, R.id.editTextVerifyCode, "123456");
		click(update, R.id.textViewRight);
		// A phone held by another user is refused only by the server, which is why waitFor is
		// used, and the local phone stays unchanged.
		TestSupport.waitFor(() -> ShadowToast.showedToast("该手机号码已被其他用户使用"));
		assertEquals(phone, AppContext.getCurrentUser().getPhone());

		type(update, R.id.editTextPhone, newPhone);
		click(update, R.id.buttonGetVerifyCode); // the code goes to the new phone
		TestSupport.waitFor(() -> TestSupport.SERVER.lastCode(newPhone) != null);
		// The code button stays disabled once a code has been sent to the new phone.
		assertFalse(update.findViewById(R.id.buttonGetVerifyCode).isEnabled());
		String code = TestSupport.SERVER.lastCode(newPhone);
		// The typed code is chosen so it always differs from the one sent: 000001 if the sent code
		// is 000000, otherwise 000000.
		type(update, R.id.editTextVerifyCode, code.equals("000000") ? "000001" : "000000");
		click(update, R.id.textViewRight);
		TestSupport.waitFor(() -> ShadowToast.showedToast("验证码错误"));
		// The wrong code leaves the server's user on the old phone.
		assertEquals(phone, TestSupport.SERVER.user(phone).getString("phone"));
		type(update, R.id.editTextVerifyCode, code);
		click(update, R.id.textViewRight);
		TestSupport.waitFor(update::isFinishing);
		assertEquals(newPhone, AppContext.getCurrentUser().getPhone());
		assertEquals(newPhone, new TSF(update).getAccount());
		assertEquals("新名字", TestSupport.SERVER.user(newPhone).getString("username"));
		// After the change the user is found only under the new phone, and the old number names no
		// one.
		assertNull(TestSupport.SERVER.user(phone));
	}

	@Test
	public void identityIsCheckedSubmittedThenLocked() throws Exception {
		String phone = "13930000021";
		TestSupport.createUser(phone, "abc123");
		signIn(phone);
		Activity verify = launch(VerifyRealIdentityActivity.class);
		int uploads = TestSupport.SERVER.hits(UPLOAD);
		// Each missing field stops the submit with its own toast, in the order name, id number,
		// front image, back image. The album answer fills the front and the camera the back.
		click(verify, R.id.textViewRight);
		assertEquals("真实姓名不能为空...", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.editTextRealName, "张三");
		click(verify, R.id.textViewRight);
		assertEquals("身份证号码不能为空...", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.editTextIdCard, "1234");
		click(verify, R.id.textViewRight);
		assertEquals("身份证正面图不能为空...", ShadowToast.getTextOfLatestToast());
		verify.findViewById(R.id.relativeLayoutIdCard1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlbum).performClick();
		answerPhoto(verify, false);
		click(verify, R.id.textViewRight);
		assertEquals("身份证反面图不能为空...", ShadowToast.getTextOfLatestToast());
		verify.findViewById(R.id.relativeLayoutIdCard2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonCamera).performClick();
		answerPhoto(verify, true);
		type(verify, R.id.editTextBankCard, "6222020200112233445");

		click(verify, R.id.textViewRight);
		// The four-character id passes the local checks, and its format error comes back
		// asynchronously, so waitFor is used.
		TestSupport.waitFor(() -> ShadowToast.showedToast("身份证号码格式错误"));
		type(verify, R.id.editTextIdCard, "11010119900307123X");
		click(verify, R.id.textViewRight);
		// Waiting on the TakeOutCashDialog type, not just any dialog, skips the photo dialogs
		// still recorded from earlier steps.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TakeOutCashDialog);
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(done.getWindow().getDecorView()).contains("提交成功"));
		done.findViewById(R.id.tv_ok).performClick();
		assertTrue(verify.isFinishing());
		assertEquals(uploads + 4, TestSupport.SERVER.hits(UPLOAD));
		// After submission the user's spjg is 2 on both the local copy and the server; WalletTest
		// sets 3 for a user whose take-out is allowed.
		assertEquals("2", AppContext.getCurrentUser().getSpjg());
		JSONObject kept = TestSupport.SERVER.user(phone);
		assertEquals("2", kept.getString("spjg"));
		assertEquals("张三", kept.getString("realname"));
		assertNotNull(kept.get("idcardimage2Info"));

		Activity again = launch(VerifyRealIdentityActivity.class);
		// Reopened after submission, the screen hides the submit button and disables the text
		// fields, while the card images stay clickable.
		assertEquals(View.GONE, again.findViewById(R.id.textViewRight).getVisibility());
		assertFalse(again.findViewById(R.id.editTextRealName).isEnabled());
		assertFalse(again.findViewById(R.id.editTextIdCard).isEnabled());
		assertTrue(again.findViewById(R.id.imageViewIdCard1).isClickable());
	}

	/** The user as login.do gives it, signed in with phone and password. */
	private static void signIn(String phone) {
		AppContext.setUser(JSON.parseObject(TestSupport.SERVER.user(phone).toJSONString(), ArhUser.class));
		TSF tsf = new TSF(RuntimeEnvironment.getApplication());
		// TSF keeps the login type and the phone as the account; the phone-change test later reads
		// the account back from it.
		tsf.setLoginType(3);
		tsf.setAccount(phone);
	}

	/**
	 * Answers the camera (writing its output file) or the album (a picked file), then the crop it
	 * asks for with a 60x60 picture, and waits until the picture is processed.
	 */
	private static void answerPhoto(Activity activity, boolean camera) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		Intent ask = shadow.getNextStartedActivityForResult().intent;
		File picture;
		Intent answer = null;
		// The camera names its own output file in EXTRA_OUTPUT, so the picture is written there
		// and the result carries no data. For the album, a new cache file is returned as the
		// result's data URI.
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
			picture = new File(((Uri) ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		} else {
			assertEquals(Intent.ACTION_PICK, ask.getAction());
			picture = new File(activity.getCacheDir(), "album" + System.nanoTime() + ".jpg");
			answer = new Intent().setData(Uri.fromFile(picture));
		}
		// The original is 80x60, so the 60x60 crop can be told apart from it by its width.
		writeImage(picture, 80, 60);
		shadow.receiveResult(ask, Activity.RESULT_OK, answer);
		// Answering the first result makes the screen ask for a crop, and that request again gives
		// its output path in EXTRA_OUTPUT.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		writeImage(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 60, 60);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		// the processing thread hands its result to the main looper before it ends
		TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof ImageDealThread && t.isAlive()));
	}

	private static void writeImage(File file, int width, int height) throws Exception {
		// A solid-colour bitmap is encoded as JPEG at quality 90. compress must succeed, or the
		// test stops before the screen reads the file.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (OutputStream out = new FileOutputStream(file)) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
		}
	}

	private static View openCentre(ContentActivity content) {
		// Clicking linearLayout2 shows the fragment tagged tabPersonalCenter, whose view is
		// returned for the assertions.
		click(content, R.id.linearLayout2);
		return content.getSupportFragmentManager().findFragmentByTag("tabPersonalCenter").getView();
	}

	/**
	 * Counts how many of the five star images are visible, which the tests compare with the user
	 * level.
	 */
	private static int visibleStars(View centre) {
		int n = 0;
		for (int id : new int[] { R.id.imageViewStar1, R.id.imageViewStar2, R.id.imageViewStar3,
				R.id.imageViewStar4, R.id.imageViewStar5 }) {
			n += centre.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	private static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T launch(Class<T> cls) {
		return TestSupport.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).get();
	}
}
