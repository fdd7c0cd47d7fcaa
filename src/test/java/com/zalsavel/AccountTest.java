/*
 * Robolectric tests that drive the login, register and forgotten-password screens against
 * TestSupport's shared server. They check toasts, the current user, what TSF stores, the push
 * alias and how many calls reached each endpoint. Each test first resets shared state, so the
 * tests do not depend on their order. Local form checks are asserted right after click; server
 * replies are awaited with TestSupport.waitFor.
 */
package com.zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.Notice;
import com.zalsavel.db.NotifyDBHelper;
import com.zalsavel.personalcenter.MyWalletActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

/** Login (phone and QQ), register, reset password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Phone number of an account the server already knows: it can log in, and registering with it
	 * is refused as already registered.
	 */
	static final String DEMO = "13800138000";

	@BeforeClass
	public static void server() {
		// Touching the field makes sure the server exists before any test runs; if it is missing,
		// the whole class fails.
		assertNotNull(TestSupport.SERVER);
	}

	@Before
	public void reset() {
		// Clears what one test leaves behind for the next: the current user, the push alias and
		// any QQ user a test signed in.
		AppContext.setUser(null);
		JPushInterface.reset();
		Platform.clearSignedInUsers();
	}

	@Test
	public void phoneLoginSetsUserStoresAccountAndAlias() {
		LoginActivity login = openLogin();
		login(login, DEMO, "123456");
		assertEquals("1001", AppContext.getCurrentUser().getId());
		TSF tsf = new TSF(login);
		assertEquals(DEMO, tsf.getAccount());
		assertEquals("123456", tsf.getPassword());
		// A phone login stores login type 3, and the push alias becomes the user's id.
		assertEquals(3, tsf.getLoginType());
		assertEquals("1001", JPushInterface.getAlias());
	}

	@Test
	public void qqSignInLogsInThroughThirdLogin() {
		LoginActivity login = openLogin();
		click(login, R.id.linearLayoutQQ); // nobody signed in to QQ: the authorization fails
		// No dialog is left showing after the failed authorization.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Platform.setSignedInUser(QQ.NAME, "t3openid", "QQ友", "http://127.0.0.1/q.png");
		// The hit count is read before the click, so the assertion below measures only this
		// login's call.
		int calls = TestSupport.SERVER.hits("/fb-arh/m/thirdLogin.do");
		login.findViewById(R.id.linearLayoutQQ).performClick();
		TestSupport.waitFor(login::isFinishing);
		assertEquals(calls + 1, TestSupport.SERVER.hits("/fb-arh/m/thirdLogin.do"));
		assertEquals("QQ友", AppContext.getCurrentUser().getUsername());
		TSF tsf = new TSF(login);
		// The stored account is the QQ openid with a qq_ prefix, and login type 1 marks a
		// third-party login.
		assertEquals("qq_t3openid", tsf.getAccount());
		assertEquals(1, tsf.getLoginType());
		assertEquals(AppContext.getCurrentUser().getId(), JPushInterface.getAlias());

		// the same user again keeps the notices
		NotifyDBHelper notices = new NotifyDBHelper(login);
		// A count of 1 after the second login checks that the login neither cleared this notice
		// nor marked it read.
		notices.insertNotify(new Notice());
		LoginActivity again = openLogin();
		again.findViewById(R.id.linearLayoutQQ).performClick();
		TestSupport.waitFor(again::isFinishing);
		assertEquals(1, notices.getNoReadNotifyCount());

		// log out from the personal centre, then start again: no third-party sign-in is left
		ContentActivity content = launch(ContentActivity.class);
		// Clicking this tab brings up the personal centre fragment. Its login text logs out once
		// the confirmation dialog's OK is pressed, and the stored login type drops to 0.
		click(content, R.id.linearLayout2);
		content.getSupportFragmentManager().findFragmentByTag("tabPersonalCenter").getView()
				.findViewById(R.id.textViewLogin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertEquals(0, tsf.getLoginType());
		calls = TestSupport.SERVER.hits("/fb-arh/m/thirdLogin.do");
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		// Runs five seconds of the welcome screen's delayed work, then waits until it starts its
		// next screen. With login type 0 it must make no third-party login call, and nobody is
		// signed in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		TestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(calls, TestSupport.SERVER.hits("/fb-arh/m/thirdLogin.do"));
		assertNull(AppContext.getCurrentUser());
	}

	@Test
	public void loginFormChecksAndServerRefusal() {
		LoginActivity login = openLogin();
		// The first three inputs are refused before any request, so the toast is checked straight
		// after the click. The wrong password goes to the server, so that reply is awaited.
		submitLogin(login, "", "123456");
		assertEquals("手机号码不能为空...", ShadowToast.getTextOfLatestToast());
		submitLogin(login, "1380013800", "123456");
		assertEquals("手机号码长度必须为11位...", ShadowToast.getTextOfLatestToast());
		submitLogin(login, DEMO, "");
		assertEquals("密码不能为空...", ShadowToast.getTextOfLatestToast());
		submitLogin(login, DEMO, "654321");
		TestSupport.waitFor(() -> ShadowToast.showedToast("密码错误"));
		assertNull(AppContext.getCurrentUser());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerWithCodeThenLogIn() {
		String phone = "13930000001";
		LoginActivity login = openLogin();
		click(login, R.id.textViewRight);
		Activity register = TestSupport.startNext(login, RegisterActivity.class);
		Button getCode = register.findViewById(R.id.buttonGetVerifyCode);
		type(register, R.id.editTextPhone, phone);
		getCode.performClick();
		// Waits until the server has issued a code for the phone and the sent toast appears. The
		// button is then disabled and shows a countdown.
		TestSupport.waitFor(() -> TestSupport.SERVER.lastCode(phone) != null);
		TestSupport.waitFor(() -> ShadowToast.showedToast("验证码已发送，请注意查收..."));
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().startsWith("重获（"));
		// Sixty-one seconds of main-looper time let the countdown run out, restoring the button's
		// label and enabled state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		type(register, R.id.editTextVerifyCode, TestSupport.SERVER.lastCode(phone));
		type(register, R.id.editTextPassword, "abc123");
		type(register, R.id.editTextPasswordSure, "abc123");
		register.findViewById(R.id.buttonRegister).performClick();
		TestSupport.waitFor(register::isFinishing);
		assertEquals("注册成功...", ShadowToast.getTextOfLatestToast());
		assertNotNull(TestSupport.SERVER.user(phone));

		login(openLogin(), phone, "abc123");
		assertEquals(phone, AppContext.getCurrentUser().getPhone());
	}

	@Test
	public void registerFormChecksAndRegisteredPhone() {
		Activity register = launch(RegisterActivity.class);
		// Each pair is an input and the toast it must produce without a request: empty, seven
		// digits, and eleven digits in a format the form rejects.
		String[][] phoneChecks = { { "", "手机号码不能为空..." }, { "1393000", "手机号码长度不到11位..." },
				{ "12930000001", "手机格式错误，请重新输入..." } };
		for (String[] check : phoneChecks) {
			type(register, R.id.editTextPhone, check[0]);
			click(register, R.id.buttonGetVerifyCode);
			assertEquals(check[1], ShadowToast.getTextOfLatestToast());
		}
		type(register, R.id.editTextPhone, DEMO);
		click(register, R.id.buttonGetVerifyCode);
		// The server refuses an already registered phone. The button stays enabled because no
		// countdown starts.
		TestSupport.waitFor(() -> ShadowToast.showedToast("该手机号码已注册"));
		assertTrue(register.findViewById(R.id.buttonGetVerifyCode).isEnabled());

		type(register, R.id.editTextPhone, "13930000008");
		// Registering without a code is refused locally, and so are mismatched passwords. A typed
		// code that was never requested is then refused; that toast is awaited rather than checked
		// at once, and no account is created.
		click(register, R.id.buttonRegister);
		assertEquals("验证码不能为空...", ShadowToast.getTextOfLatestToast());
		type(register, R.id.editTextVerifyCode, "123456");
		type(register, R.id.editTextPassword, "abc123");
		type(register, R.id.editTextPasswordSure, "abc124");
		click(register, R.id.buttonRegister);
		assertEquals("两次输入的密码不一致...", ShadowToast.getTextOfLatestToast());
		type(register, R.id.editTextPasswordSure, "abc123");
		click(register, R.id.buttonRegister);
		TestSupport.waitFor(() -> ShadowToast.showedToast("请先获取验证码"));
		assertFalse(register.isFinishing());
		assertNull(TestSupport.SERVER.user("13930000008"));
	}

	@Test
	public void resetPasswordWithCodeThenLogIn() throws Exception {
		String phone = "13930000002";
		TestSupport.createUser(phone, "old123");
		login(openLogin(), phone, "old123"); // signed in: the account and its password are stored
		// Counting code requests before the click lets the wait below notice the new one.
		int codesSent = TestSupport.SERVER.hits("/fb-arh/m/GetCode.do");
		LoginActivity login = openLogin();
		click(login, R.id.buttonForgetPassword);
		Activity forget = TestSupport.startNext(login, ForgetPasswordActivity.class);
		type(forget, R.id.editTextPhone, "13930000009");
		click(forget, R.id.buttonGetVerifyCode);
		TestSupport.waitFor(() -> ShadowToast.showedToast("此号码还没有注册成为平台用户...."));
		assertNull(TestSupport.SERVER.lastCode("13930000009"));

		type(forget, R.id.editTextPhone, phone);
		click(forget, R.id.buttonGetVerifyCode);
		TestSupport.waitFor(() -> TestSupport.SERVER.hits("/fb-arh/m/GetCode.do") > codesSent);
		assertFalse(forget.findViewById(R.id.buttonGetVerifyCode).isEnabled());
		String code = TestSupport.SERVER.lastCode(phone);
		// Chooses a wrong code that differs from the issued one: 000001 when the server sent
		// 000000, otherwise 000000.
		type(forget, R.id.editTextVerifyCode, code.equals("000000") ? "000001" : "000000");
		type(forget, R.id.editTextPassword, "new12");
		type(forget, R.id.editTextPasswordSure, "new12");
		// A five-character password is refused locally, since the length must be 6 to 16. With a
		// valid password, the wrong code then reaches the server and is refused.
		click(forget, R.id.buttonResetPassword);
		assertEquals("密码长度必须在6到16位之间...", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.editTextPassword, "new123");
		type(forget, R.id.editTextPasswordSure, "new123");
		click(forget, R.id.buttonResetPassword);
		TestSupport.waitFor(() -> ShadowToast.showedToast("验证码错误"));
		assertFalse(forget.isFinishing());

		type(forget, R.id.editTextVerifyCode, code);
		click(forget, R.id.buttonResetPassword);
		TestSupport.waitFor(forget::isFinishing);
		assertEquals("修改密码成功...", ShadowToast.getTextOfLatestToast());
		assertEquals("new123", new TSF(forget).getPassword());
		int logins = TestSupport.SERVER.hits("/fb-arh/m/login.do");
		launch(MyWalletActivity.class); // signs in again with the stored password
		TestSupport.waitFor(() -> TestSupport.SERVER.hits("/fb-arh/m/login.do") > logins);
		// The latest dialog is captured once, so the wait follows this loading dialog. No
		// wrong-password toast afterwards shows the stored new password was accepted.
		Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !loading.isShowing());
		assertFalse(ShadowToast.showedToast("密码错误"));
		login(openLogin(), phone, "new123");
		assertEquals(phone, AppContext.getCurrentUser().getPhone());
	}

	private static LoginActivity openLogin() {
		return launch(LoginActivity.class);
	}

	private static <T extends Activity> T launch(Class<T> cls) {
		return TestSupport.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).get();
	}

	/**
	 * Submits the form and waits for the login screen to finish; the last toast must then be the
	 * success message.
	 */
	private static void login(LoginActivity login, String phone, String password) {
		submitLogin(login, phone, password);
		TestSupport.waitFor(login::isFinishing);
		assertEquals("登录成功...", ShadowToast.getTextOfLatestToast());
	}

	private static void submitLogin(LoginActivity login, String phone, String password) {
		type(login, R.id.editTextPhone, phone);
		type(login, R.id.editTextPassword, password);
		click(login, R.id.buttonLogin);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Idling after the click runs work posted to the main thread, so a toast from a local check is
	 * there when it is asserted. Network replies still need waitFor.
	 */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
