package com.zalsavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as Android would (the launcher activity of the manifest) against the server
 * replacement and prints each screen it reaches with the texts shown there. Run it with the
 * README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		System.out.println("server replacement on " + TestSupport.SERVER.baseUrl());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		print(welcome);
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(welcome).peekNextStartedActivity() != null;
		});
		Activity screen = TestSupport.startNext(welcome, GuideActivity.class);
		print(screen);
		// the guide's last page, tapped, opens the main screen
		ViewPager pager = TestSupport.find(screen.getWindow().getDecorView(), ViewPager.class);
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		Activity content = TestSupport.startNext(screen, ContentActivity.class);
		TestSupport.waitFor(() -> TestSupport.texts(content.getWindow().getDecorView()).size() > 3);
		print(content);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + TestSupport.texts(dialog.getWindow().getDecorView()));
		}
	}

	private static void print(Activity activity) {
		System.out.println("screen: " + activity.getClass().getSimpleName());
		System.out.println("texts: " + TestSupport.texts(activity.getWindow().getDecorView()));
	}
}
