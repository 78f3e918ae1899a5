package com.huishouxia.vantran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wc.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: a fresh backend stand-in per test with the app pointed at it, waiting for the app's
 * answers on the main looper, and a customer set up straight through the backend where a job starts behind login.
 */
public abstract class AppHarness {

	protected BackendServer server;
	protected Context app;

	@Before
	public void startBackend() {
		server = BackendServer.start(0);
		System.setProperty("vantran.server", base());
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	protected String base() {
		return "http://127.0.0.1:" + server.port();
	}

	/** Runs the main looper until the condition holds (the app's HTTP answers arrive there). */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent waitForStarted(Activity activity, Class<?> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
				started[0] = next;
			}
			return started[0] != null;
		});
		return started[0];
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(app, cls));
	}

	protected static void type(View view, String text) {
		((TextView) view).setText(text);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The texts of every shown view with this id under root, in layout order. */
	protected static java.util.List<String> texts(View root, int id) {
		java.util.List<String> found = new java.util.ArrayList<>();
		collect(root, id, found);
		return found;
	}

	private static void collect(View view, int id, java.util.List<String> found) {
		if (view.getId() == id && view instanceof TextView) {
			found.add(text(view));
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), id, found);
			}
		}
	}

	/** The text of view id in each data row the list's adapter makes, headers and footers left out. */
	protected static java.util.List<String> rows(android.widget.ListView list, int id) {
		java.util.List<String> found = new java.util.ArrayList<>();
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			found.add(text(adapter.getView(i, null, list).findViewById(id)));
		}
		return found;
	}

	protected static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A customer registered and logged in through the backend, the token stored as LoginActivity stores it. */
	protected String signIn(String phone) {
		call("GET", "/register?username=" + phone, null, null);
		call("POST", "/register", "username=" + phone + "&password=abc123&captcha=" + smsCode(phone), null);
		String token = call("POST", "/login", "username=" + phone + "&password=abc123", null)
				.replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
		SPUtils.settoken(app, token);
		SPUtils.setphones(app, phone);
		return token;
	}

	protected String smsCode(String phone) {
		return call("GET", "/admin/sms?phone=" + phone, null, null);
	}

	/** One request to the backend, as the back office or another client would send it. */
	protected String call(String method, String path, String form, String token) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
			c.setRequestMethod(method);
			if (token != null) {
				c.setRequestProperty("Authorization", token);
			}
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(body);
			}
			return body.toString(StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	protected static String enc(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/**
	 * Ends the code countdowns a test left running: they sleep on AsyncTask's one serial executor, which every
	 * app in this JVM shares, so the next test's tasks (refresh, load more) would wait up to a minute behind them.
	 */
	@After
	public void stopCountdowns() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("AsyncTask")) {
				thread.interrupt();
			}
		}
	}
}
