/*
 * Exercises the second home screen under Robolectric: the ad carousel and grid, the progress bar
 * and ticker, taps that open other screens, the check-in dialog, dragging the floating image,
 * pull-to-refresh, and loading with no network or no mobile data. Timed behaviour is advanced with
 * idle, which runs the main looper's clock forward. Backend answers are polled with waitFor.
 * Touches are built by touch and sent straight to a view. The days helper turns the dialog's grid
 * into one string, so a single assertion checks every cell.
 */
package com.huishouxia.vantran;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.wc.Tab.SyActivity;
import com.wc.pulltorefreshlistview.view.MyRefreshLayout;
import com.wc.utils.NumberProgressView;
import com.wc.utils.VerticalTextview;
import com.wc.vantran.BorrowMoney_jq;
import com.wc.vantran.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second home screen: ads, progress, ticker, borrow button, ad page, check-in dialog, drag and pull. */
@RunWith(RobolectricTestRunner.class)
public class SecondHomeTest extends AppHarness {

	/**
	 * Advances the main looper's clock by the given seconds and runs every message and delayed
	 * post that falls due in that time, so the screen's timers fire without real waiting.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Sends one touch event to the view with down time and event time both set to now and no meta
	 * state; the coordinates are in the receiving view's own space.
	 */
	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Renders each laid-out cell as its day label, then ● if its dot background came from the
	 * yuandian drawable or ○ otherwise, then nothing if the link view is GONE, ━ if the link's
	 * color is 0xFFFF5A6E, or ─ otherwise; cells are joined with spaces, e.g. "1●━ 2○─".
	 */
	private static String days(GridView grid) {
		List<String> days = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			View line = cell.findViewById(R.id.view);
			// getCreatedFromResId tells which drawable resource the background was inflated from,
			// since the drawable itself carries no id.
			int dot = shadowOf(cell.findViewById(R.id.image).getBackground()).getCreatedFromResId();
			days.add(text(cell.findViewById(R.id.imgtext)) + (dot == R.drawable.yuandian ? "●" : "○")
					+ (line.getVisibility() == View.GONE ? "" : ((ColorDrawable) line.getBackground()).getColor() == 0xFFFF5A6E ? "━" : "─"));
		}
		return String.join(" ", days);
	}

	// Ads, the progress bar stopping at 50, the ticker, the borrow button and the ad page.
	@Test
	public void secondHomeShowsAdsProgressTickerAndOpensScreens() {
		SyActivity sy = open(SyActivity.class);
		ViewPager pager = sy.findViewById(R.id.slideshowView);
		// Poll until the carousel has an adapter; the ads load asynchronously.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		GridView grid = sy.findViewById(R.id.gridview);
		List<String> names = new ArrayList<>();
		// The names are read through the adapter rather than the grid's children, so this does not
		// depend on layout having run.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(text(grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_item)));
		}
		assertEquals(Arrays.asList("wocao", "wocao2", "wocao3"), names);

		VerticalTextview ticker = sy.findViewById(R.id.logViewss);
		String first = text(ticker.getCurrentView());
		assertTrue(first, first.matches("\\*.*成功借款[0-9]+元"));
		// Twelve seconds of looper time lets the bar reach its stop at 50; five more show it stays
		// there and give the ticker time to change lines.
		idle(12);
		NumberProgressView progress = sy.findViewById(R.id.np_numberProgressBar);
		assertEquals(50, progress.getProgress());
		idle(5);
		assertEquals(50, progress.getProgress());
		String later = text(ticker.getCurrentView());
		assertTrue(later, later.matches("\\*.*成功借款[0-9]+元"));
		assertNotEquals(first, later);

		click(sy.findViewById(R.id.jiekuan));
		waitForStarted(sy, BorrowMoney_jq.class);
		// A 50 px leftward drag in steps of 10 is sent before the tap, so the ad click is checked
		// after the pager has handled a swipe.
		touch(pager, MotionEvent.ACTION_DOWN, 200, 80);
		for (int x = 190; x >= 150; x -= 10) {
			touch(pager, MotionEvent.ACTION_MOVE, x, 80);
		}
		touch(pager, MotionEvent.ACTION_UP, 150, 80);
		click(pager.findViewById(R.id.tuijian_header_img));
		Webview page = open(Webview.class, waitForStarted(sy, Webview.class));
		// The ad page is expected to load the webview_url string resource, read back through the
		// shadow's last loaded URL.
		assertEquals(sy.getString(R.string.webview_url), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	// Each tap marks one more day (● filled dot, ━ highlighted link, ─ plain); reopening starts from none.
	@Test
	public void checkInDialogMarksOneMoreDayPerTap() {
		SyActivity sy = open(SyActivity.class);
		click(sy.findViewById(R.id.dragImg));
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.dolgridview);
		// Idling lets the grid lay out its cells, which days reads as children.
		ShadowLooper.idleMainLooper();
		assertEquals("1○─ 2○─ 3○─ 4○─ 5○─ 6○─ 7○", days(grid));
		View tap = dialog.findViewById(R.id.qdimage);
		click(tap);
		assertEquals("1●─ 2○─ 3○─ 4○─ 5○─ 6○─ 7○", days(grid));
		click(tap);
		click(tap);
		// After three taps the expected links of days 1 and 2 are ━ and day 3's is ─, i.e. a link
		// is highlighted once the day after it is also marked.
		assertEquals("1●━ 2●━ 3●─ 4○─ 5○─ 6○─ 7○", days(grid));
		for (int i = 0; i < 4; i++) {
			click(tap);
		}
		assertEquals("1●━ 2●━ 3●━ 4●━ 5●━ 6●━ 7●", days(grid));
		click(dialog.findViewById(R.id.off));
		assertFalse(dialog.isShowing());

		// Reopening gives a fresh dialog whose days start unmarked, so taps do not carry over
		// between openings.
		click(sy.findViewById(R.id.dragImg));
		GridView again = ShadowDialog.getLatestDialog().findViewById(R.id.dolgridview);
		ShadowLooper.idleMainLooper();
		assertEquals("1○─ 2○─ 3○─ 4○─ 5○─ 6○─ 7○", days(again));
	}

	// Dragging the floating image moves it with the finger and opens no dialog.
	@Test
	public void draggingTheCheckInImageMovesItWithoutOpeningTheDialog() {
		SyActivity sy = open(SyActivity.class);
		ViewGroup frame = sy.findViewById(R.id.becausefloat);
		View image = sy.findViewById(R.id.dragImg);
		// The drag starts at the image's center, from getX/getY plus half its size.
		float x = image.getX() + image.getWidth() / 2f;
		float y = image.getY() + image.getHeight() / 2f;
		touch(frame, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 5; i++) {
			// Five moves of (-20, -30) each end 100 px left and 150 px up of the start, which the
			// translation asserts below expect within half a pixel.
			touch(frame, MotionEvent.ACTION_MOVE, x - 20 * i, y - 30 * i);
		}
		touch(frame, MotionEvent.ACTION_UP, x - 100, y - 150);
		ShadowLooper.idleMainLooper();
		assertEquals(-100f, image.getTranslationX(), 0.5f);
		assertEquals(-150f, image.getTranslationY(), 0.5f);
		// No dialog at all shows the drag was not treated as a click.
		assertNull(ShadowDialog.getLatestDialog());
	}

	// Pulling the page down shows the refresh header, which reports success and closes again.
	@Test
	public void pullToRefreshOpensAndClosesTheHeader() {
		SyActivity sy = open(SyActivity.class);
		MyRefreshLayout refresh = sy.findViewById(R.id.refresh_view);
		TextView header = (TextView) refresh.getChildAt(0);
		View page = refresh.getChildAt(1);
		// Moves from y 100 to 400 in 30 px steps pull the page 300 px down, which the test expects
		// to start a refresh.
		touch(refresh, MotionEvent.ACTION_DOWN, 100, 100);
		for (int y = 130; y <= 400; y += 30) {
			touch(refresh, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(refresh, MotionEvent.ACTION_UP, 100, 400);
		assertEquals("正在刷新...", text(header));
		assertTrue(page.getTranslationY() > 0);
		// Two seconds of looper time reach the success text; one more hides the header and returns
		// the page to 0.
		idle(2);
		assertEquals("刷新成功", text(header));
		idle(1);
		assertEquals(View.GONE, header.getVisibility());
		assertEquals(0f, page.getTranslationY(), 0f);
	}

	// With neither wifi nor mobile data the screen says the network is down and loads no ads.
	@Test
	public void withoutNetworkNoAdsAreLoaded() throws InterruptedException {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both wifi and mobile are marked disconnected, so the screen finds no connection on
		// either.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		SyActivity sy = open(SyActivity.class);
		assertEquals("亲,你的网络断开了", toast());
		// Half a second of real time plus a looper idle gives any background load the chance to
		// post its result, so a null adapter means nothing was loaded, not merely not yet.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(((ViewPager) sy.findViewById(R.id.slideshowView)).getAdapter());
	}

	// A device without mobile data (a wifi-only tablet) loads the ads over wifi; leaving the screen ends the carousel.
	@Test
	public void wifiOnlyDeviceLoadsAdsAndTheCarouselEndsWithTheScreen() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A null NetworkInfo for mobile models a device without that radio; the test requires the
		// ads to load over wifi regardless.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		ActivityController<SyActivity> screen = Robolectric.buildActivity(SyActivity.class).setup();
		ViewPager pager = screen.get().findViewById(R.id.slideshowView);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		// Six seconds moves the carousel from page 0 to 1; twenty more after destroy leave it at
		// 1, so its timer no longer pages.
		idle(6);
		assertEquals(1, pager.getCurrentItem());
		screen.pause().stop().destroy();
		idle(20);
		assertEquals(1, pager.getCurrentItem());
	}
}
