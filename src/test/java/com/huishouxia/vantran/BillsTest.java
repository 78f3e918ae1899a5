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
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The bills tab: pending and settled bills, their paging and refresh, and the lists' answers to a lost login. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest extends AppHarness {

	private BillsActivity openBills() {
		Intent intent = new Intent(app, MainActivity.class).putExtra("tab", "two");
		MainActivity main = open(MainActivity.class, intent);
		return (BillsActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	// Job 11: pending bills with days left, due today or overdue; settled bills with how they were settled.
	@Test
	public void pendingAndSettledBills() {
		String token = signIn("13900001111");
		readyToBorrow(token);
		LocalDateTime now = LocalDateTime.now();
		String renewed = bill(token, 500, now);
		String dueToday = bill(token, 300, LocalDate.now().minusDays(7).atTime(23, 59, 59));
		String overdue = bill(token, 200, now.minusDays(10).minusHours(1));
		String repaid = bill(token, 400, now);
		paid(order(token, "full", repaid), 40000);
		paid(order(token, "defer", renewed), 10000);

		BillsActivity bills = openBills();
		ListView pending = bills.findViewById(R.id.lv_bills);
		waitFor(() -> rows(pending, R.id.txt_ordernum).size() == 3);
		assertEquals(Arrays.asList(overdue, dueToday, renewed), rows(pending, R.id.txt_ordernum));
		assertEquals(Arrays.asList("您已逾期", "今天是你的合约到期日", "剩余14天"), rows(pending, R.id.txt_rest));
		assertEquals(Arrays.asList("200.00元", "300.00元", "500.00元"), rows(pending, R.id.txt_money));
		ListView settled = bills.findViewById(R.id.lv_bills_returned);
		waitFor(() -> rows(settled, R.id.txt_ordernum).size() == 2);
		assertEquals(Arrays.asList(renewed, repaid), rows(settled, R.id.txt_ordernum));
		assertEquals(Arrays.asList("展期处理", "提前处理"), rows(settled, R.id.txt_rest));
		assertEquals(Arrays.asList("100.00元", "400.00元"), rows(settled, R.id.txt_money));

		View notDue = pending.getAdapter().getView(3, null, pending);
		click(notDue.findViewById(R.id.txt_xuqi));
		assertEquals("仅合约到期当日可续期", toast());
		View due = pending.getAdapter().getView(2, null, pending);
		click(due.findViewById(R.id.txt_xuqi));
		Intent renew = waitForStarted(bills, BillDetailActivity.class);
		assertEquals(String.valueOf(Integer.parseInt(dueToday.substring(dueToday.length() - 4))), renew.getStringExtra("orderId"));
		assertNull(renew.getExtras().get("state"));
	}

	// Rule: more than 10 bills come in pages of 10 on scrolling to the end; pulling down loads the list again.
	@Test
	public void pagingAndRefresh() {
		String token = signIn("13900001111");
		readyToBorrow(token);
		String[] sn = new String[22];
		for (int i = 0; i < 21; i++) {
			sn[i] = bill(token, 100, LocalDateTime.now());
			if (i < 11) {
				paid(order(token, "full", sn[i]), 10000);
			}
		}
		BillsActivity bills = openBills();
		ListView pending = bills.findViewById(R.id.lv_bills);
		ListView settled = bills.findViewById(R.id.lv_bills_returned);
		waitFor(() -> rows(pending, R.id.txt_ordernum).size() == 10 && rows(settled, R.id.txt_ordernum).size() == 10);
		sn[21] = bill(token, 100, LocalDateTime.now());
		drag(pending, 10, 300);
		waitFor(() -> rows(pending, R.id.txt_ordernum).contains(sn[21]));
		assertEquals(sn[21], rows(pending, R.id.txt_ordernum).get(0));
		assertEquals(10, rows(pending, R.id.txt_ordernum).size());
		scrollToEnd(pending);
		waitFor(() -> rows(pending, R.id.txt_ordernum).size() == 11);
		assertEquals(sn[11], rows(pending, R.id.txt_ordernum).get(10));
		click(((RadioGroup) bills.findViewById(R.id.rg_bill_title)).getChildAt(1));
		scrollToEnd(settled);
		waitFor(() -> rows(settled, R.id.txt_ordernum).size() == 11);
		assertEquals(sn[0], rows(settled, R.id.txt_ordernum).get(10));
	}

	// Rule: no bills shows the tips; a disabled customer (403) is sent to log in; a refused token (401) shows the tips.
	@Test
	public void emptyAndRefusedLists() {
		signIn("13900001111");
		BillsActivity bills = openBills();
		View pendingTips = ((View) bills.findViewById(R.id.lv_bills).getParent()).findViewById(R.id.txt_tips);
		View settledTips = ((View) bills.findViewById(R.id.lv_bills_returned).getParent()).findViewById(R.id.txt_tips);
		waitFor(() -> pendingTips.getVisibility() == View.VISIBLE && settledTips.getVisibility() == View.VISIBLE);
		assertEquals("暂无未处理合约", text(pendingTips));

		call("GET", "/admin/disable?phone=13900001111", null, null);
		BillsActivity disabled = openBills();
		waitForStarted(disabled, LoginActivity.class);
		assertEquals("登录超时，请重新登录！", toast());

		SPUtils.settoken(app, "expired");
		BillsActivity refused = openBills();
		View pending = refused.findViewById(R.id.lv_bills);
		View settled = refused.findViewById(R.id.lv_bills_returned);
		waitFor(() -> ((View) pending.getParent()).findViewById(R.id.txt_tips).getVisibility() == View.VISIBLE
				&& ((View) settled.getParent()).findViewById(R.id.txt_tips).getVisibility() == View.VISIBLE);
		assertEquals("加载超时", toast());
		assertEquals(View.INVISIBLE, pending.getVisibility());
		assertEquals(View.VISIBLE, settled.getVisibility());
	}
}
