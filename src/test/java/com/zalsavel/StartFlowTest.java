/*
 * Drives the app's start path under Robolectric against the server replacement from TestSupport:
 * the launcher screen's splash, sign-in from stored credentials or the first-run guide, and the
 * main screen's bottom tabs. Each test starts with no AppContext user, a reset JPush state and a
 * fresh TSF on the application context. It writes preferences through that TSF, then lets splash
 * or startNext run the main looper. Sign-in paths are checked by reading server hit counts on the
 * login endpoints before and after, because the shared server keeps counting across all tests.
 */
package com.zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.house.IndexHouseListFragment;
import com.zalsavel.personalcenter.IndexPersonalCenterFragment;
import com.zalsavel.seting.SetingFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, guide, main screen tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	/**
	 * Preferences handle, recreated before each test; tests write the first-run flag, account,
	 * password, login type and city through it before the screen under test is built.
	 */
	private TSF tsf;

	@BeforeClass
	public static void server() {
		// Reading SERVER runs TestSupport's static setup, which starts the server replacement and
		// sets the zalsavel.server property before any activity is created.
		TestSupport.SERVER.baseUrl();
	}

	@Before
	public void reset() {
		// Cleared because AppContext holds the user statically, and the splash tests wait for it
		// to become non-null; a user left from an earlier test would end that wait at once.
		AppContext.setUser(null);
		JPushInterface.reset();
		tsf = new TSF(RuntimeEnvironment.getApplication());
	}

	/** Starts the launcher screen and runs its 5 s splash once the condition holds. */
	private WelcomeActivity splash(java.util.concurrent.Callable<Boolean> until) {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// waitFor only runs looper tasks already due and never moves the clock, so the delayed
		// start cannot fire yet; the null check below confirms nothing launched before idleFor
		// advances the clock by 5 s.
		TestSupport.waitFor(until);
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return welcome;
	}

	@Test
	public void storedPhoneAccountSignsInThenMainScreen() {
		tsf.setFirst(false);
		tsf.setAccount("13800138000");
		tsf.setPassword("123456");
		// Compared as a difference because earlier tests may already have hit this endpoint.
		int logins = TestSupport.SERVER.hits("/fb-arh/m/login.do");
		WelcomeActivity welcome = splash(() -> AppContext.getCurrentUser() != null);
		assertEquals("1001", AppContext.getCurrentUser().getId());
		assertEquals(logins + 1, TestSupport.SERVER.hits("/fb-arh/m/login.do"));
		// The signed-in user's id also becomes the push alias.
		assertEquals("1001", JPushInterface.getAlias());
		TestSupport.startNext(welcome, ContentActivity.class);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void thirdPartyLoginTypeUsesThirdLogin() {
		tsf.setFirst(false);
		tsf.setLoginType(1);
		tsf.setAccount("qq_t1start");
		int logins = TestSupport.SERVER.hits("/fb-arh/m/login.do");
		int third = TestSupport.SERVER.hits("/fb-arh/m/thirdLogin.do");
		WelcomeActivity welcome = splash(() -> AppContext.getCurrentUser() != null);
		// The expected id is read from the server's own record for this account, not a fixed
		// value.
		assertEquals(TestSupport.SERVER.user("qq_t1start").getString("id"), AppContext.getCurrentUser().getId());
		assertEquals(third + 1, TestSupport.SERVER.hits("/fb-arh/m/thirdLogin.do"));
		// With login type 1, the password login endpoint must stay untouched and only the
		// third-party one counts up.
		assertEquals(logins, TestSupport.SERVER.hits("/fb-arh/m/login.do"));
		TestSupport.startNext(welcome, ContentActivity.class);
	}

	@Test
	public void wrongStoredPasswordGoesOnSignedOut() {
		tsf.setFirst(false);
		tsf.setAccount("13800138000");
		tsf.setPassword("wrong-t1");
		// No user appears on this path, so the test waits for the toast instead; the main screen
		// still opens afterwards, signed out.
		WelcomeActivity welcome = splash(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AppContext.getCurrentUser());
		TestSupport.startNext(welcome, ContentActivity.class);
	}

	@Test
	public void firstRunGuideLastPageOpensMainScreen() {
		int logins = TestSupport.SERVER.hits("/fb-arh/m/login.do");
		// With no stored first-run flag, splash needs no condition and makes no login request, and
		// the guide opens instead of the main screen.
		WelcomeActivity welcome = splash(() -> true);
		assertEquals(logins, TestSupport.SERVER.hits("/fb-arh/m/login.do"));
		GuideActivity guide = TestSupport.startNext(welcome, GuideActivity.class);
		ViewPager pager = TestSupport.find(guide.getWindow().getDecorView(), ViewPager.class);
		assertEquals(4, pager.getAdapter().getCount());
		tapPages(pager, 0); // pages 1 and 2: nothing happens
		assertNull(shadowOf(guide).peekNextStartedActivity());
		// The first-run flag still being true shows that tapping the early pages changed nothing.
		assertTrue(tsf.isFirst());
		tapPages(pager, 3); // pages 3 and 4: the last opens the main screen
		// A new TSF on the guide activity reads back what the guide itself stored.
		assertFalse(new TSF(guide).isFirst());
		TestSupport.startNext(guide, ContentActivity.class);
		assertTrue(guide.isFinishing());
	}

	/** Shows the item, then taps every page the pager holds. */
	private static void tapPages(ViewPager pager, int item) {
		// The jump is immediate, with no smooth scroll, and idling lets the pager lay out the
		// item. Two children means it holds the shown page plus one neighbour, so item 0 taps
		// pages 0 and 1, and item 3 taps pages 2 and 3.
		pager.setCurrentItem(item, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
	}

	@Test
	public void tabsSwitchFragments() {
		// A city is stored before launch so the home tab starts with a chosen city.
		tsf.setCity("全国");
		ContentActivity content = TestSupport.launch(ContentActivity.class, null).get();
		Fragment home = shown(content, IndexHouseListFragment.class);
		content.findViewById(R.id.linearLayout2).performClick();
		shown(content, IndexPersonalCenterFragment.class);
		assertTrue(content.findViewById(R.id.imageViewTab2).isSelected());
		content.findViewById(R.id.linearLayout3).performClick();
		shown(content, SetingFragment.class);
		assertFalse(content.findViewById(R.id.imageViewTab1).isSelected());
		content.findViewById(R.id.linearLayout1).performClick();
		// assertSame shows that the home fragment is kept and shown again, not recreated, when its
		// tab returns.
		assertSame(home, shown(content, IndexHouseListFragment.class));
		assertTrue(content.findViewById(R.id.imageViewTab1).isSelected());
	}

	/** The one visible fragment, which sits in frameLayoutContent and has that class. */
	private static Fragment shown(Activity activity, Class<?> cls) {
		// Idle first so the fragment transactions posted by the tab click have run before the
		// fragments are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment found = null;
		for (Fragment f : ((ContentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				assertNull("two fragments shown", found);
				found = f;
			}
		}
		// If no fragment is visible, found stays null and this line throws, which fails the test.
		assertEquals(cls, found.getClass());
		// The parent's id confirms that the fragment's view sits in the content frame.
		assertEquals(R.id.frameLayoutContent, ((View) found.getView().getParent()).getId());
		return found;
	}
}
