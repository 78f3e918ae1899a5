package com.huishouxia.vantran;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wc.login.LoginActivity;
import com.wc.mine.BillDetailActivity;
import com.wc.mine.BillsActivity;
import com.wc.mine.PayResultActivity;
import com.wc.utils.SPUtils;
import com.wc.vantran.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repaying or renewing a bill through the pay stand-in, which always answers unpaid, and the pay result screen. */
@RunWith(RobolectricTestRunner.class)
public class RepayTest extends AppHarness {

	private String token;
	private String sn;

	private BillsActivity openBills() {
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", "two"));
		return (BillsActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** A customer with one bill of 1000 arrived at the given time; answers the detail screen's intent from the button. */
	private Intent billButton(LocalDateTime arrived, int button) {
		token = signIn("13900001111");
		readyToBorrow(token);
		sn = bill(token, 1000, arrived);
		BillsActivity bills = openBills();
		ListView pending = bills.findViewById(R.id.lv_bills);
		waitFor(() -> rows(pending, R.id.txt_ordernum).size() == 1);
		click(pending.getAdapter().getView(1, null, pending).findViewById(button));
		return waitForStarted(bills, BillDetailActivity.class);
	}

	/** The detail screen opened again once its last GET answers, which the app keeps for 100 ms, are stale. */
	private BillDetailActivity reopen(Intent intent) throws InterruptedException {
		Thread.sleep(150);
		return open(BillDetailActivity.class, intent);
	}

	private BillDetailActivity openDetail(Intent intent) {
		BillDetailActivity detail = open(BillDetailActivity.class, intent);
		waitFor(() -> !text(detail.findViewById(R.id.t_money_return)).isEmpty());
		return detail;
	}

	// Repay a bill in full; details and countdown shown, the pay stand-in answers unpaid, the bill stays.
	@Test
	public void repayInFullEndsUnpaid() {
		BillDetailActivity detail = openDetail(billButton(LocalDateTime.now(), R.id.txt_return));
		assertEquals("1000.00元", text(detail.findViewById(R.id.t_money_return)));
		assertEquals("1000.00元", text(detail.findViewById(R.id.t_money_hetong)));
		assertEquals("0天", text(detail.findViewById(R.id.t_day)));
		assertEquals("0.00元", text(detail.findViewById(R.id.t_money_yuqi)));
		assertEquals("(尾号:0007)", text(detail.findViewById(R.id.txt_card_type)));
		assertEquals(LocalDate.now() + "至" + LocalDate.now().plusDays(7), text(detail.findViewById(R.id.t_times)));
		waitFor(() -> text(detail.findViewById(R.id.t_times_run)).startsWith("6天23时"));
		assertEquals("全额回购", text(detail.findViewById(R.id.txt_xuqi)));
		SPUtils.setphone(app, "13900001111");
		click(detail.findViewById(R.id.txt_xuqi));
		Intent result = waitForStarted(detail, PayResultActivity.class);
		assertEquals("支付失败", toast());
		assertEquals("富有支付失败", result.getStringExtra("resultState"));
		assertEquals("全额", result.getStringExtra("payType"));
		assertEquals("支付失败", text(open(PayResultActivity.class, result).findViewById(R.id.txt_ok)));
		assertTrue(call("GET", "/customer/borrowing_record/repayment_pending?pageNumber=1", null, token).contains("\"total\":\"1\""));
		assertEquals("13900001111", text(open(LoginActivity.class).findViewById(R.id.edit_login_name)));
	}

	// Renewing on the due date shows the service fee, insurance and their total, then pays them (unpaid).
	@Test
	public void renewalChargesAndTotal() {
		BillDetailActivity detail = openDetail(billButton(LocalDate.now().minusDays(7).atTime(23, 59, 59), R.id.txt_xuqi));
		assertEquals("我要续期", text(detail.findViewById(R.id.txt_xuqi)));
		click(detail.findViewById(R.id.txt_xuqi));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("1000.00元", text(sheet.findViewById(R.id.txt_total)));
		assertEquals("80.00元", text(sheet.findViewById(R.id.txt_fuwu)));
		assertEquals("120.00元", text(sheet.findViewById(R.id.txt_baoxian)));
		assertEquals("200.00元", text(sheet.findViewById(R.id.xuqiMoney)));
		click(sheet.findViewById(R.id.txt_pay));
		Intent result = waitForStarted(detail, PayResultActivity.class);
		assertEquals("富有支付失败", result.getStringExtra("resultState"));
		assertEquals("续期", result.getStringExtra("payType"));
	}

	// An overdue bill shows its started days late and 1 % of the amount a day on top.
	@Test
	public void overdueDaysAndPenalty() {
		BillDetailActivity detail = openDetail(billButton(LocalDateTime.now().minusDays(10).minusHours(1), R.id.txt_return));
		assertEquals("4天", text(detail.findViewById(R.id.t_day)));
		assertEquals("40.00元", text(detail.findViewById(R.id.t_money_yuqi)));
		assertEquals("1040.00元", text(detail.findViewById(R.id.t_money_return)));
		waitFor(() -> text(detail.findViewById(R.id.t_times_run)).equals("已逾期"));
	}

	// 403 on paying or on the details sends to log in, 401 says timeout, a bill settled meanwhile has no details.
	@Test
	public void refusedOrSettledBill() throws InterruptedException {
		Intent intent = billButton(LocalDateTime.now(), R.id.txt_return);
		BillDetailActivity detail = openDetail(intent);
		call("GET", "/admin/disable?phone=13900001111", null, null);
		click(detail.findViewById(R.id.txt_xuqi));
		waitForStarted(detail, LoginActivity.class);
		assertEquals("登录超时，请重新登录！", toast());
		waitForStarted(reopen(intent), LoginActivity.class);

		call("GET", "/admin/disable?phone=13900001111&disabled=false", null, null);
		SPUtils.settoken(app, "expired");
		reopen(intent);
		waitForToast("加载超时");

		SPUtils.settoken(app, token);
		assertEquals("SUCCESS", paid(order(token, "full", sn), 100000));
		reopen(intent);
		waitForToast("获取额度信息失败");
	}

	// The detail screen's countdown ends when the screen is closed.
	@Test
	public void countdownEndsWithTheScreen() throws InterruptedException {
		Intent intent = billButton(LocalDateTime.now(), R.id.txt_return);
		Set<Thread> countdowns = countdowns();
		ActivityController<BillDetailActivity> c = Robolectric.buildActivity(BillDetailActivity.class, intent).setup();
		waitFor(() -> !text(c.get().findViewById(R.id.t_money_return)).isEmpty());
		Set<Thread> started = countdowns();
		started.removeAll(countdowns);
		assertEquals(1, started.size());
		c.pause().stop().destroy();
		// Joined off the main looper: the card lookup's answer, still on its way, is not for a closed screen.
		Thread countdown = started.iterator().next();
		countdown.join(10000);
		assertFalse(countdown.isAlive());
	}

	/** The threads running a detail screen's countdown. */
	private static Set<Thread> countdowns() {
		Set<Thread> found = new HashSet<>();
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(BillDetailActivity.MyThread.class.getName())) {
					found.add(thread);
				}
			}
		});
		return found;
	}

	// The pay result screen calls the service line and goes back to the bills tab, where the bill still is.
	@Test
	public void payResultCallsServiceAndBacksToBills() {
		token = signIn("13900001111");
		readyToBorrow(token);
		sn = bill(token, 1000, LocalDateTime.now());
		Intent failed = new Intent(app, PayResultActivity.class).putExtra("resultState", "富有支付失败").putExtra("payType", "全额");
		PayResultActivity pay = open(PayResultActivity.class, failed);
		assertEquals("支付失败", text(pay.findViewById(R.id.txt_ok)));
		assertEquals("如遇还款问题", text(pay.findViewById(R.id.t_detail)));
		click(pay.findViewById(R.id.t_detail_two));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button_yes));
		Intent dial = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		click(pay.findViewById(R.id.backtobill));
		Intent back = waitForStarted(pay, MainActivity.class);
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
		MainActivity main = open(MainActivity.class, back);
		BillsActivity bills = (BillsActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView pending = bills.findViewById(R.id.lv_bills);
		waitFor(() -> rows(pending, R.id.txt_ordernum).contains(sn));
	}
}
