/*
 * Exercises the bills tab of MainActivity under Robolectric, against the backend that AppHarness's
 * call reaches. Each test first builds server state: bills, full or deferred payments, a disabled
 * customer or a bad token. It then opens MainActivity on the "two" tab and polls with waitFor
 * until the pending list lv_bills and the settled list lv_bills_returned have filled. Rows arrive
 * asynchronously, so every assertion on them comes after such a wait. scrollOn and pullDown turn
 * paging and refresh into drags on a list, and billOnProductTwo makes bills on the second product
 * so the pending list can pass two pages.
 */
package com.huishouxia.vantran;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.wc.login.LoginActivity;
import com.wc.mine.BillDetailActivity;
import com.wc.mine.BillsActivity;
import com.wc.utils.SPUtils;
import com.wc.vantran.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The bills tab: pending and settled bills, their paging and refresh, and the lists' answers to a lost login. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest extends AppHarness {

	/**
	 * The cast assumes the "two" tab leaves a BillsActivity as the current child of MainActivity's
	 * LocalActivityManager; if any other activity is current, it throws ClassCastException.
	 */
	private BillsActivity openBills() {
		Intent intent = new Intent(app, MainActivity.class).putExtra("tab", "two");
		MainActivity main = open(MainActivity.class, intent);
		return (BillsActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	// Pending bills with days left, due today or overdue; settled bills with how they were settled.
	@Test
	public void pendingAndSettledBills() {
		String token = signIn("13900001111");
		readyToBorrow(token);
		// now is read once, so renewed, overdue and repaid are all measured from the same instant.
		LocalDateTime now = LocalDateTime.now();
		String renewed = bill(token, 500, now);
		// Arrival is seven days back at the last second of that day, so a 7-day term ends today
		// whatever the hour the test runs. The row expects the due-today text.
		String dueToday = bill(token, 300, LocalDate.now().minusDays(7).atTime(23, 59, 59));
		// Ten days and an hour back, a 7-day term ended three days ago, so the row expects the
		// overdue text.
		String overdue = bill(token, 200, now.minusDays(10).minusHours(1));
		String repaid = bill(token, 400, now);
		// Payment amounts are in hundredths: 40000 settles the 400 bill in full, and the settled
		// row expects 400.00元.
		paid(order(token, "full", repaid), 40000);
		// A deferral of 10000 keeps renewed in the pending list with 14 days left, and it also
		// lists renewed as settled with 100.00元.
		paid(order(token, "defer", renewed), 10000);

		BillsActivity bills = openBills();
		ListView pending = bills.findViewById(R.id.lv_bills);
		waitFor(() -> rows(pending, R.id.txt_ordernum).size() == 3);
		// Pending rows run from the earliest due date: overdue, then dueToday, then renewed.
		// repaid is absent because it was paid in full.
		assertEquals(Arrays.asList(overdue, dueToday, renewed), rows(pending, R.id.txt_ordernum));
		assertEquals(Arrays.asList("您已逾期", "今天是你的合约到期日", "剩余14天"), rows(pending, R.id.txt_rest));
		assertEquals(Arrays.asList("200.00元", "300.00元", "500.00元"), rows(pending, R.id.txt_money));
		ListView settled = bills.findViewById(R.id.lv_bills_returned);
		waitFor(() -> rows(settled, R.id.txt_ordernum).size() == 2);
		// The deferral was paid after the full repayment, and it comes first.
		assertEquals(Arrays.asList(renewed, repaid), rows(settled, R.id.txt_ordernum));
		assertEquals(Arrays.asList("展期处理", "提前处理"), rows(settled, R.id.txt_rest));
		assertEquals(Arrays.asList("100.00元", "400.00元"), rows(settled, R.id.txt_money));

		// The adapter has one row ahead of the bills, so position 3 is renewed (not due) and
		// position 2 is dueToday.
		View notDue = pending.getAdapter().getView(3, null, pending);
		click(notDue.findViewById(R.id.txt_xuqi));
		assertEquals("仅合约到期当日可续期", toast());
		View due = pending.getAdapter().getView(2, null, pending);
		click(due.findViewById(R.id.txt_xuqi));
		Intent renew = waitForStarted(bills, BillDetailActivity.class);
		// The renewal carries the serial's last four digits as an int in orderId, so leading zeros
		// drop: "...0042" becomes "42".
		assertEquals(String.valueOf(Integer.parseInt(dueToday.substring(dueToday.length() - 4))), renew.getStringExtra("orderId"));
		assertNull(renew.getExtras().get("state"));
	}

	// More than 10 bills come in pages of 10 on scrolling to the end; pulling down loads the list again.
	@Test
	public void pagingAndRefresh() {
		String token = signIn("13900001111");
		readyToBorrow(token);
		// There are 22 slots: 21 bills are made now, and the last is made after the first load so
		// that only a refresh can show it.
		String[] sn = new String[22];
		for (int i = 0; i < 21; i++) {
			sn[i] = bill(token, 100, LocalDateTime.now());
			// The first 11 are repaid, which gives 11 settled bills (a page of 10 plus one) and 10
			// pending (exactly one page).
			if (i < 11) {
				paid(order(token, "full", sn[i]), 10000);
			}
		}
		BillsActivity bills = openBills();
		ListView pending = bills.findViewById(R.id.lv_bills);
		ListView settled = bills.findViewById(R.id.lv_bills_returned);
		waitFor(() -> rows(pending, R.id.txt_ordernum).size() == 10 && rows(settled, R.id.txt_ordernum).size() == 10);
		sn[21] = bill(token, 100, LocalDateTime.now());
		// A 300-pixel drag down from y 10 is the pull to refresh. Page 1 comes again with the
		// newest bill first, still 10 rows.
		drag(pending, 10, 300);
		waitFor(() -> rows(pending, R.id.txt_ordernum).contains(sn[21]));
		assertEquals(sn[21], rows(pending, R.id.txt_ordernum).get(0));
		assertEquals(10, rows(pending, R.id.txt_ordernum).size());
		// Page 2 of pending holds only sn[11], the oldest unpaid bill, after the 10 on page 1.
		scrollToEnd(pending);
		waitFor(() -> rows(pending, R.id.txt_ordernum).size() == 11);
		assertEquals(sn[11], rows(pending, R.id.txt_ordernum).get(10));
		// The second radio button selects the settled list before it is scrolled.
		click(((RadioGroup) bills.findViewById(R.id.rg_bill_title)).getChildAt(1));
		scrollToEnd(settled);
		waitFor(() -> rows(settled, R.id.txt_ordernum).size() == 11);
		assertEquals(sn[0], rows(settled, R.id.txt_ordernum).get(10));
	}

	// No bills shows the tips; a disabled customer (403) is sent to log in; a refused token (401) shows the tips.
	@Test
	public void emptyAndRefusedLists() {
		String token = signIn("13900001111");
		BillsActivity bills = openBills();
		// Each list's tips view is looked up through the list's parent, because both containers
		// hold a view with id txt_tips.
		View pendingTips = ((View) bills.findViewById(R.id.lv_bills).getParent()).findViewById(R.id.txt_tips);
		View settledTips = ((View) bills.findViewById(R.id.lv_bills_returned).getParent()).findViewById(R.id.txt_tips);
		waitFor(() -> pendingTips.getVisibility() == View.VISIBLE && settledTips.getVisibility() == View.VISIBLE);
		assertEquals("暂无未处理合约", text(pendingTips));

		// From here on the backend answers this customer with 403, as the test's comment has it.
		call("GET", "/admin/disable?phone=13900001111", null, null);
		BillsActivity disabled = openBills();
		waitForStarted(disabled, LoginActivity.class);
		assertEquals("登录超时，请重新登录！", toast());

		// With a token the backend refuses (401), both tips show, and the pending list turns
		// INVISIBLE while the settled list stays VISIBLE.
		SPUtils.settoken(app, "expired");
		BillsActivity refused = openBills();
		View pending = refused.findViewById(R.id.lv_bills);
		View settled = refused.findViewById(R.id.lv_bills_returned);
		waitFor(() -> ((View) pending.getParent()).findViewById(R.id.txt_tips).getVisibility() == View.VISIBLE
				&& ((View) settled.getParent()).findViewById(R.id.txt_tips).getVisibility() == View.VISIBLE);
		assertEquals("加载超时", toast());
		assertEquals(View.INVISIBLE, pending.getVisibility());
		assertEquals(View.VISIBLE, settled.getVisibility());

		// Coming back to the bills and leaving again before the 403 answer comes shows nothing and opens nothing.
		SPUtils.settoken(app, token);
		// setup() takes the activity through create, start and resume, so the first load goes out
		// at once. Its 403 answer opens LoginActivity before the count is taken.
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tab", "two")).setup();
		waitForStarted(left.get(), LoginActivity.class);
		int toasts = ShadowToast.shownToastCount();
		// The resume sends another load that is still waiting for its answer when the activity is
		// destroyed.
		left.pause().resume().pause().stop().destroy();
		// The answer comes back on another thread, so real time must pass before idling the main
		// looper runs whatever it posted. The toast count must not change.
		sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** A bill of 100 on product 2 (14 days) arrived now, made as AppHarness.bill makes one on product 1. */
	private String billOnProductTwo(String token) {
		// The regex keeps the serial in the JSON "content" field. If that field is absent,
		// replaceAll returns the whole body and parseInt below fails.
		String sn = call("POST", "/customer/borrowing_record/apply", "payPassword=123456&productId=2&businessId=1&purpose="
				+ enc("消费") + "&amount=100", token).replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
		// The record id is the serial's last four digits as an int, the same id the admin calls
		// and the renewal intent use.
		int id = Integer.parseInt(sn.substring(sn.length() - 4));
		call("GET", "/admin/review?id=" + id + "&result=firstReview", null, null);
		call("POST", "/customer/borrowing_record/contract", "id=" + id, token);
		call("GET", "/admin/loan?id=" + id, null, null);
		call("GET", "/admin/arrive?id=" + id, null, null);
		return sn;
	}

	// Each scroll to the end appends the next page until the last one; pulling down or coming back shows page 1 again.
	@Test
	public void everyPageInTurnAndBackToTheFirst() {
		String token = signIn("13900001112");
		readyToBorrow(token);
		// A credit line on product 2 must exist before billOnProductTwo can apply on it.
		call("POST", "/customer/credit_ceiling", "productId=2&businessId=1", token);
		List<String> settledSn = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			// Each new serial goes in at index 0, so both lists end newest first, the order the
			// screen shows.
			settledSn.add(0, bill(token, 100, LocalDateTime.now()));
			paid(order(token, "full", settledSn.get(0)), 10000);
		}
		List<String> pendingSn = new ArrayList<>();
		for (int i = 0; i < 25; i++) {
			pendingSn.add(0, billOnProductTwo(token));
		}
		// The controller is kept so the test can pause and resume MainActivity later.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tab", "two")).setup();
		BillsActivity bills = (BillsActivity) main.get().getLocalActivityManager().getCurrentActivity();
		ListView pending = bills.findViewById(R.id.lv_bills);
		ListView settled = bills.findViewById(R.id.lv_bills_returned);
		waitFor(() -> rows(pending, R.id.txt_ordernum).size() == 10 && rows(settled, R.id.txt_ordernum).size() == 10);
		// There are 25 pending bills: pages 2 and 3 add 10 and 5, and a third scroll past the end
		// must add nothing, leaving all 25 in order.
		scrollOn(pending, 3);
		assertEquals(pendingSn, rows(pending, R.id.txt_ordernum));
		pullDown(pending);
		waitFor(() -> rows(pending, R.id.txt_ordernum).size() == 10);
		assertEquals(pendingSn.subList(0, 10), rows(pending, R.id.txt_ordernum));
		scrollOn(pending, 1);
		// After one extra page (20 rows), pause and resume bring the list back to page 1 only.
		main.pause().resume();
		waitFor(() -> rows(pending, R.id.txt_ordernum).size() == 10);
		assertEquals(pendingSn.subList(0, 10), rows(pending, R.id.txt_ordernum));

		click(((RadioGroup) bills.findViewById(R.id.rg_bill_title)).getChildAt(1));
		// There are 30 settled bills: pages 2 and 3 fill it, and the fourth scroll asks past the
		// last page.
		scrollOn(settled, 4);
		assertEquals(settledSn, rows(settled, R.id.txt_ordernum));
		// The settled list stays visible after a load past the last page.
		assertEquals(View.VISIBLE, settled.getVisibility());
		pullDown(settled);
		waitFor(() -> rows(settled, R.id.txt_ordernum).size() == 10);
		assertEquals(settledSn.subList(0, 10), rows(settled, R.id.txt_ordernum));
	}

	/** Scrolls to the end of the list and on past it, then lets a load that starts come in; times over. */
	private static void scrollOn(ListView list, int times) {
		for (int i = 0; i < times; i++) {
			scrollToEnd(list);
			// A drag up by 70% of the height, starting at 90%, pushes past the last row, which is
			// what starts a load of the next page.
			drag(list, list.getHeight() * 0.9f, -list.getHeight() * 0.7f);
			// The pause gives a load time to start and show its dialog, and the wait then lasts
			// until that dialog closes.
			sleep(1200);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Scrolls back to the top of the list and pulls it down. */
	private static void pullDown(ListView list) {
		// The loop is capped at 50 drags, so it ends even if the list never gets back to its first
		// row.
		for (int i = 0; i < 50 && list.getFirstVisiblePosition() > 0; i++) {
			drag(list, 10, list.getHeight() * 0.7f);
		}
		// A final drag of the full height from the top is the pull that refreshes.
		drag(list, 10, list.getHeight());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt becomes an AssertionError, so the test fails instead of going on early,
			// and callers need no throws clause.
			throw new AssertionError(e);
		}
	}
}
