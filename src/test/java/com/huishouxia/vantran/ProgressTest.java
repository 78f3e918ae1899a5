/*
 * Drives SechedActivity's status tabs and SechedDetailActivity's timeline against the backend
 * reached through call. Each test creates a customer with BorrowTest.customer, applies through
 * apply and moves records on with the admin review, loan and arrive requests. It then reads the
 * lists once their asynchronous loads land. Records get ids counting up from 1 in the order
 * applied, and lists show the newest sn first.
 */
package com.huishouxia.vantran;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.wc.mine.SechedActivity;
import com.wc.mine.SechedDetailActivity;
import com.wc.vantran.Contract_ht;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Loan progress: the five status tabs with paging and refresh, a record's timeline, and signing its contract. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest extends AppHarness {

	/** Applies for 100 on the 14-day product through the backend and returns the record's sn. */
	private String apply(String token) {
		// The regex keeps only the value of the response's content field, the sn; the whole
		// response must be on one line, since . does not match newlines.
		return call("POST", "/customer/borrowing_record/apply", "purpose=" + enc("九成新")
				+ "&amount=100&businessId=1&productId=2&payPassword=123456", token)
				.replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
	}

	private SechedActivity progress() {
		return open(SechedActivity.class, new Intent(app, SechedActivity.class).putExtra("ztm", "2"));
	}

	/** Picks a status tab and answers the sn and status shown in its rows once they arrive. */
	private static List<String> tab(SechedActivity sched, int tab) {
		click(((RadioGroup) sched.findViewById(R.id.rg_bill_title)).getChildAt(tab));
		ListView list = sched.findViewById(R.id.lv_jindu);
		waitFor(() -> !rows(list, R.id.txt_jindu_state).isEmpty());
		// The state column is waited on, then all sns are returned followed by all states, so a
		// one-row tab gives [sn, state].
		List<String> shown = new java.util.ArrayList<>(rows(list, R.id.txt_jindu_ordernum));
		shown.addAll(rows(list, R.id.txt_jindu_state));
		return shown;
	}

	private ActivityController<SechedDetailActivity> timeline(String recordId) {
		Intent intent = new Intent(app, SechedDetailActivity.class).putExtra("recordId", recordId)
				.putExtra("amont", 100.0).putExtra("tiem", "2024-05-06 10:00:00");
		// setup() runs create, start and resume, which starts the timeline load; the controller is
		// returned so tests can pause and resume it later.
		ActivityController<SechedDetailActivity> c = Robolectric.buildActivity(SechedDetailActivity.class, intent).setup();
		ListView list = c.get().findViewById(R.id.lv_jindu_detail);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return c;
	}

	private static View row(SechedDetailActivity detail, int position) {
		ListView list = detail.findViewById(R.id.lv_jindu_detail);
		// getView with no recycled view builds a fresh row for any position, even one not on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	// Each status tab lists its records, an empty tab shows the empty layout, a row opens its timeline.
	@Test
	public void tabsListRecordsAndOpenTheTimeline() {
		String token = BorrowTest.customer(this, "13900005555", true);
		// Four records get ids 1 to 4: 1 passes first review, 2 is rejected, 3 is reviewed,
		// signed, loaned and marked arrived, and 4 is left as applied, so each tab checked below
		// holds one record.
		List<String> sns = asList(apply(token), apply(token), apply(token), apply(token));
		call("GET", "/admin/review?id=1&result=firstReview", null, null);
		call("GET", "/admin/review?id=2&result=reject", null, null);
		call("GET", "/admin/review?id=3&result=firstReview", null, null);
		call("POST", "/customer/borrowing_record/contract", "id=3", token);
		call("GET", "/admin/loan?id=3", null, null);
		call("GET", "/admin/arrive?id=3", null, null);
		SechedActivity sched = progress();
		assertEquals(asList(sns.get(3), "待审核"), tab(sched, 0));
		assertEquals(asList(sns.get(2), "已处理"), tab(sched, 3));
		assertEquals(asList(sns.get(1), "已拒绝"), tab(sched, 4));
		// Tab 2 holds none of these records, so the test waits for the empty layout instead of
		// rows.
		click(((RadioGroup) sched.findViewById(R.id.rg_bill_title)).getChildAt(2));
		waitFor(() -> sched.findViewById(R.id.nulllayout).getVisibility() == View.VISIBLE);
		assertEquals(asList(sns.get(0), "待签约"), tab(sched, 1));
		ListView list = sched.findViewById(R.id.lv_jindu);
		assertEquals(asList("合约金额：￥100.00"), rows(list, R.id.txt_jindu_totalmoney));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		Intent toDetail = waitForStarted(sched, SechedDetailActivity.class);
		// The click must open the record pending signing, id 1.
		assertEquals("1", toDetail.getStringExtra("recordId"));
		SechedDetailActivity detail = Robolectric.buildActivity(SechedDetailActivity.class, toDetail).setup().get();
		ListView timeline = detail.findViewById(R.id.lv_jindu_detail);
		waitFor(() -> timeline.getAdapter().getCount() > 0);
		assertEquals("100.00", text(detail.findViewById(R.id.amonttext)));
		// All five step titles are listed even though record 1 has only passed first review; its
		// stage shows in the rule link on the second row.
		assertEquals(asList("提交申请", "通过初审,待签约", "已签约,待放款", "已放款", "已到账"),
				rows(timeline, R.id.txt_jindudetail_title));
		assertEquals(View.VISIBLE, row(detail, 1).findViewById(R.id.txt_jindudetail_rule).getVisibility());
	}

	// 10 records a page, scrolling to the end loads the rest, pulling down reloads page 1.
	@Test
	public void pagingAndRefresh() {
		String token = BorrowTest.customer(this, "13900006666", true);
		List<String> sns = new java.util.ArrayList<>();
		for (int i = 0; i < 12; i++) {
			// Each new sn goes to the front, matching the newest-first list, so page 1 holds the
			// first 10 of the 12.
			sns.add(0, apply(token));
		}
		SechedActivity sched = progress();
		ListView list = sched.findViewById(R.id.lv_jindu);
		waitFor(() -> !rows(list, R.id.txt_jindu_ordernum).isEmpty());
		assertEquals(sns.subList(0, 10), rows(list, R.id.txt_jindu_ordernum));
		// Drags upward by nearly the list height until the last visible row is within two of the
		// end, at most ten times, to trigger loading page 2.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 2; i++) {
			drag(list, list.getHeight() - 10, 20 - list.getHeight());
		}
		// With 12 records and 10 a page, the second page adds the last 2.
		waitFor(() -> rows(list, R.id.txt_jindu_ordernum).size() == 12);
		assertEquals(sns, rows(list, R.id.txt_jindu_ordernum));

		// A 13th record is created after the load; it appears only after a pull-down refresh,
		// which also falls back to one page of 10.
		String newest = apply(token);
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		drag(list, 10, list.getHeight() - 20);
		waitFor(() -> rows(list, R.id.txt_jindu_ordernum).get(0).equals(newest));
		assertEquals(10, rows(list, R.id.txt_jindu_ordernum).size());
	}

	// More loads the next page up to the last, a tab or a return from a record starts again at page 1.
	@Test
	public void pagingPageByPageAcrossTabsAndReturns() {
		String token = BorrowTest.customer(this, "13900006666", true);
		List<String> rejected = new java.util.ArrayList<>();
		// Record i, id i, is rejected right after it is made, so all 30 land in the rejected tab,
		// newest first.
		for (int i = 1; i <= 30; i++) {
			rejected.add(0, apply(token));
			call("GET", "/admin/review?id=" + i + "&result=reject", null, null);
		}
		List<String> pending = new java.util.ArrayList<>();
		for (int i = 0; i < 11; i++) {
			pending.add(0, apply(token));
		}
		ActivityController<SechedActivity> c = Robolectric.buildActivity(SechedActivity.class,
				new Intent(app, SechedActivity.class).putExtra("ztm", "2")).setup();
		ListView list = c.get().findViewById(R.id.lv_jindu);
		tab(c.get(), 4);
		// The first call stops at 20 rows or more, which may include part of the third page, so
		// only the prefix actually shown is compared.
		List<String> shown = more(list, 20);
		assertEquals(rejected.subList(0, shown.size()), shown);
		assertEquals(rejected, more(list, 30));
		// Scrolling past the last page must not add rows: two seconds later the list still holds
		// exactly the 30 rejected sns.
		more(list, 30);
		long idle = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > idle);
		assertEquals(rejected, rows(list, R.id.txt_jindu_ordernum));

		// Switching tabs resets paging, so the pending tab starts again at its first 10 of 11.
		click(((RadioGroup) c.get().findViewById(R.id.rg_bill_title)).getChildAt(0));
		waitFor(() -> rows(list, R.id.txt_jindu_ordernum).equals(pending.subList(0, 10)));
		assertEquals(pending, more(list, 11));
		// Pausing and resuming, as when returning from a record, reloads page 1 and drops the 11th
		// row.
		c.pause().resume();
		waitFor(() -> rows(list, R.id.txt_jindu_ordernum).equals(pending.subList(0, 10)));
	}

	/** Scrolls on to the end of the list, which loads more, and answers the rows once there are n. */
	private static List<String> more(ListView list, int n) {
		// The drag sits inside the waited condition so it repeats until enough rows arrive; the
		// result may hold more than n.
		waitFor(() -> {
			drag(list, list.getHeight() - 10, 20 - list.getHeight());
			return rows(list, R.id.txt_jindu_ordernum).size() >= n;
		});
		return rows(list, R.id.txt_jindu_ordernum);
	}

	// A rejected record's timeline ends at the rejection, after two and after four steps.
	@Test
	public void rejectedTimelineEndsAtTheRejection() {
		String token = BorrowTest.customer(this, "13900007777", true);
		apply(token);
		apply(token);
		// Record 1 is rejected at first review and record 2 after being signed, so the two
		// timelines stop at different steps.
		call("GET", "/admin/review?id=1&result=reject", null, null);
		call("GET", "/admin/review?id=2&result=firstReview", null, null);
		call("POST", "/customer/borrowing_record/contract", "id=2", token);
		call("GET", "/admin/review?id=2&result=reject", null, null);

		SechedDetailActivity early = timeline("1").get();
		ListView list = early.findViewById(R.id.lv_jindu_detail);
		assertEquals(asList("提交申请", "已拒绝"), rows(list, R.id.txt_jindudetail_title));
		// On the rejected row, the time field shows the reason text.
		assertEquals("您的综合信用评分不足！", text(row(early, 1).findViewById(R.id.txt_jindudetail_time)));
		SechedDetailActivity late = timeline("2").get();
		assertEquals(asList("提交申请", "通过初审,待签约", "已签约,待放款", "已拒绝"),
				rows(late.findViewById(R.id.lv_jindu_detail), R.id.txt_jindudetail_title));
	}

	// The timeline's contract link opens the contract, signing moves the record on; a second signing is refused.
	@Test
	public void signTheContractFromTheTimeline() {
		String token = BorrowTest.customer(this, "13900008888", true);
		apply(token);
		call("GET", "/admin/review?id=1&result=firstReview", null, null);
		ActivityController<SechedDetailActivity> c = timeline("1");
		// The rule link on the pending-signing row opens the contract, passing the record's id as
		// the id extra.
		click(row(c.get(), 1).findViewById(R.id.txt_jindudetail_rule));
		Intent toContract = waitForStarted(c.get(), Contract_ht.class);
		assertEquals("1", toContract.getStringExtra("id"));

		Contract_ht contract = open(Contract_ht.class, toContract);
		waitFor(() -> text(contract.findViewById(R.id.name)).equals("张三"));
		assertEquals("11010519491231002X", text(contract.findViewById(R.id.IDnum)));
		assertEquals("示例回收服务商", text(contract.findViewById(R.id.cjtext)));
		assertTrue(text(contract.findViewById(R.id.text3)).contains("价格：100.00元"));
		assertTrue(text(contract.findViewById(R.id.text3)).contains("合约期限为14日"));
		click(contract.findViewById(R.id.nextbutton));
		// Signing returns to the timeline with FLAG_ACTIVITY_CLEAR_TOP, which clears activities
		// above an existing timeline.
		assertTrue((waitForStarted(contract, SechedDetailActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Resuming reloads the timeline: row 2's line turns 0xFF4B7EE9, row 1's rule link loses
		// its listener, and the backend lists record 1 as loan pending.
		c.pause().resume();
		waitFor(() -> ((ColorDrawable) row(c.get(), 2).findViewById(R.id.v_line).getBackground()).getColor() == 0xFF4B7EE9);
		assertFalse(row(c.get(), 1).findViewById(R.id.txt_jindudetail_rule).hasOnClickListeners());
		assertTrue(call("GET", "/customer/borrowing_record/loan_pending?pageNumber=1", null, token).contains("\"id\":1,"));
		// A second signing from the same contract screen is refused with a toast, because the
		// record has left the pending-signing state.
		click(contract.findViewById(R.id.nextbutton));
		waitForToast("该合约不在待签约状态");
	}
}
