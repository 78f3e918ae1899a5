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
	 * The camera screen that from opened: its surface comes up, the user takes the photo, the screen closes.
	 * Tests that take photos run with the PhotoCamera shadow, which hands back a real picture. The storage has the
	 * DCIM folder every phone has, where the camera screens save their photos.
	 */
	protected static void takePhoto(Activity from, Class<? extends Activity> camera) {
		new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM").mkdir();
		Activity screen = open(camera, waitForStarted(from, camera));
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((android.view.SurfaceView) screen.findViewById(R.id.camera_surface)).getFakeSurfaceHolder();
		for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, 480, 800);
		click(screen.findViewById(R.id.photograph));
		waitFor(screen::isFinishing);
	}

	private java.util.concurrent.ExecutorService asyncTasks;

	/**
	 * Each test's AsyncTasks on threads of their own, stopped when the test ends: a 60 s code countdown left
	 * running would otherwise hold back later tests' tasks on the shared AsyncTask executor and post its ticks into
	 * their main looper.
	 */
	@Before
	public void ownAsyncTaskThread() {
		asyncTasks = java.util.concurrent.Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "AsyncTask of " + getClass().getSimpleName());
			thread.setDaemon(true);
			return thread;
		});
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(asyncTasks);
	}

	@After
	public void stopAsyncTasks() throws InterruptedException {
		asyncTasks.shutdownNow();
		asyncTasks.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
	}

	/**
	 * Everything before borrowing, straight through the backend: the four required items authenticated, the credit
	 * line on product 1 (500-1500) with business 1, the card 6222020000000007 bound and signed, trade password 123456.
	 */
	protected void readyToBorrow(String token) {
		call("POST", "/customer/authentication/openapi/zmxy/zmxy_customer_certification",
				"name=" + enc("张三") + "&idCard=11010519491231002X&image=ZmFjZQ==", token);
		String[] photos = new String[3];
		for (int i = 0; i < 3; i++) {
			photos[i] = upload("/customer/upload/id_card", new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, (byte) i}, token)
					.replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
		}
		call("POST", "/customer/authentication/openapi/system/id_card", "positiveIdCard=" + enc(photos[0])
				+ "&oppositeIdCard=" + enc(photos[1]) + "&holdIdCard=" + enc(photos[2]), token);
		call("POST", "/customer/authentication/openapi/system/contacts", "contactsList%5B0%5D.name=" + enc("李四")
				+ "&contactsList%5B0%5D.phone=13900002222&contactsList%5B0%5D.relation=" + enc("朋友"), token);
		call("POST", "/customer/authentication/openapi/fuiou/bank_card", "bankCard=6222020000000007&mobile=13900003333", token);
		String card = call("GET", "/customer/bank_card", null, token).replaceAll(".*\"id\":\"([^\"]*)\".*", "$1");
		call("POST", "/customer/bank_card/sign", "id=" + card, token);
		call("POST", "/customer/pay_password/save", "password=123456", token);
		call("POST", "/customer/credit_ceiling", "productId=1&businessId=1", token);
	}

	/**
	 * A bill: a record of amount on product 1 (7 days) applied, reviewed, signed as the app signs it, loaned and
	 * arrived at the given time (due 7 days later). Answers the record's sn; its id is the sn's last four digits.
	 */
	protected String bill(String token, int amount, java.time.LocalDateTime arrived) {
		String sn = call("POST", "/customer/borrowing_record/apply",
				"payPassword=123456&productId=1&businessId=1&purpose=" + enc("消费") + "&amount=" + amount, token)
				.replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
		int id = Integer.parseInt(sn.substring(sn.length() - 4));
		call("GET", "/admin/review?id=" + id + "&result=firstReview", null, null);
		call("POST", "/customer/borrowing_record/contract", "id=" + id, token);
		call("GET", "/admin/loan?id=" + id, null, null);
		call("GET", "/admin/arrive?id=" + id + "&date=" + enc(arrived.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))), null, null);
		return sn;
	}

	/** A payment order (kind full or defer) for the bill sn, made as the app makes it; answers the order's sn. */
	protected String order(String token, String kind, String sn) {
		return call("POST", "/customer/borrowing_record/payment/" + kind, "id=" + Integer.parseInt(sn.substring(sn.length() - 4)), token)
				.replaceAll(".*\"sn\":\"([^\"]*)\".*", "$1");
	}

	/** The pay provider's server notice that an order (sn) of so many cents was paid. */
	protected String paid(String orderSn, long cents) {
		return call("POST", "/fuiou/payment/callback", "MCHNTORDERID=" + orderSn + "&AMT=" + cents + "&RESPONSECODE=0000", null);
	}

	/** A file sent as the app's uploads send it (multipart field "file"). */
	protected String upload(String path, byte[] file, String token) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
			c.setRequestMethod("POST");
			c.setRequestProperty("Authorization", token);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f.png\"\r\n\r\n"
						.getBytes(StandardCharsets.UTF_8));
				out.write(file);
				out.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
			}
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger put down on the view at y, moved slowly by dy and lifted (no fling), then the main looper idled. */
	protected static void drag(View view, float y, float dy) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, 5, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 3000, android.view.MotionEvent.ACTION_UP, 5, y + dy, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Drags the list up, a part of its height at a time, until its last row is in sight. */
	protected static void scrollToEnd(android.widget.AbsListView list) {
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() * 0.9f, -list.getHeight() * 0.7f);
		}
	}

	static {
		// The JDK's HttpServer waits on delayed ACKs (about 50 ms a request) unless its sockets are TCP_NODELAY.
		System.setProperty("sun.net.httpserver.nodelay", "true");
	}
}
