package com.zalsavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ArhServer;

/** Starts the server replacement once and points the app at it; helpers to drive the main looper. */
public final class TestSupport {
	public static final ArhServer SERVER = startServer();

	private TestSupport() {
	}

	private static ArhServer startServer() {
		ArhServer server = ArhServer.start(0);
		System.setProperty("zalsavel.server", server.baseUrl());
		return server;
	}

	/** Posts a form (name, value, ...) to the server replacement, as the app's requests do; the answer's body. */
	public static String post(String path, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=')
						.append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
			}
			HttpURLConnection http = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = http.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a user as RegisterActivity does (a register code, then Registration.do); the server's user. */
	public static JSONObject createUser(String phone, String password) {
		post("/fb-arh/m/GetCode.do", "phone", phone, "type", "1");
		post("/fb-arh/m/Registration.do", "phone", phone, "password", password, "inviteCode", "", "verifyCode",
				SERVER.lastCode(phone));
		JSONObject user = SERVER.user(phone);
		if (user == null) {
			throw new AssertionError("not registered: " + phone);
		}
		return user;
	}

	/** Runs the main looper until the condition holds (background requests post their answers to it). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one asked the system to start, as Android would. */
	public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The first view of that class under the view, depth first. */
	public static <T extends View> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the visible TextViews under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
