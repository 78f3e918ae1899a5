/*
 * Drives the borrow flow under Robolectric, from BorrowMoney_jq through the detail screen, the fee
 * sheet and the trade password pad, to the success, sign and agreement screens. customer prepares
 * the backend for one phone: a trade password, identity, three uploaded ID photos, a contact, a
 * bank card ending 0007, credit lines on products 1 and 2, and optionally a signed card. borrow
 * builds the intent HomeActivity would from the credit_ceiling answer, and openBorrow waits until
 * the bank card line is shown before returning. grade, pad, tap and press stand in for a finger on
 * wheels, keypads and buttons, and each started screen is opened from its recorded intent with
 * open.
 */
package com.huishouxia.vantran;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wc.mine.SechedActivity;
import com.wc.mine.SignActivity;
import com.wc.vantran.Agreement_xy;
import com.wc.vantran.ApplyForSuccess_sqcg;
import com.wc.vantran.BorrowMoney_Detail;
import com.wc.vantran.BorrowMoney_jq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Borrow: the amount and grade with their fees, the detail screen, the trade password pad and the apply answers. */
@RunWith(RobolectricTestRunner.class)
public class BorrowTest extends AppHarness {

	/** A signed-in customer with trade password 123456, the required items done, lines on both products, a bound card. */
	static String customer(AppHarness h, String phone, boolean signCard) {
		// customer is static and takes the harness, so other test classes can build the same
		// customer.
		String t = h.signIn(phone);
		String auth = "/customer/authentication/openapi/";
		h.call("POST", "/customer/pay_password/save", "password=123456", t);
		h.call("POST", auth + "zmxy/zmxy_customer_certification",
				"name=" + enc("张三") + "&idCard=11010519491231002X&image=aGVsbG8=", t);
		// upload is called three times, and each returned path fills one photo field.
		h.call("POST", auth + "system/id_card", "positiveIdCard=" + enc(upload(h, t)) + "&oppositeIdCard="
				+ enc(upload(h, t)) + "&holdIdCard=" + enc(upload(h, t)), t);
		h.call("POST", auth + "system/contacts", "contactsList[0].name=" + enc("李四")
				+ "&contactsList[0].phone=13800000001&contactsList[0].relation=" + enc("父亲"), t);
		// The card number ends in 0007, which is the tail openBorrow waits for in the bank line.
		h.call("POST", auth + "fuiou/bank_card", "bankCard=6222020000000007&mobile=" + phone, t);
		h.call("POST", "/customer/credit_ceiling", "productId=1&businessId=1", t);
		h.call("POST", "/customer/credit_ceiling", "productId=2&businessId=1", t);
		// With signCard false the card stays unsigned, and applyAnswersOnTheFeeSheet relies on
		// that to reach SignActivity.
		if (signCard) {
			h.call("POST", "/customer/bank_card/sign", "id=1", t);
		}
		return t;
	}

	private static String upload(AppHarness h, String token) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(h.base() + "/customer/upload/id_card").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Authorization", token);
			// The multipart body is written by hand with boundary "b" and one part named file.
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n"
						+ "\u0089PNG\r\n\u001a\n0\r\n--b--\r\n").getBytes(StandardCharsets.ISO_8859_1));
			}
			// The regex keeps the "content" field. With no match, replaceAll returns the whole
			// body unchanged.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
					.replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The borrow screen's intent with the extras HomeActivity puts, from the backend's credit_ceiling answer. */
	private Intent borrow(String token, String product, String days, String fuwu, String lilv) {
		// The extras are keyed as BorrowMoney_jq reads them, with "tiem" spelled as it stands.
		String c = call("GET", "/customer/credit_ceiling?productId=" + product + "&businessId=1", null, token);
		Intent intent = new Intent(app, BorrowMoney_jq.class).putExtra("id", "1").putExtra("productId", product)
				.putExtra("tiem", days).putExtra("fuwu", fuwu).putExtra("lilv", lilv);
		// Each value is taken from the quoted JSON field of that name. For product 1 these come
		// back as 1500, 20 and 1500.
		for (String key : new String[] {"totalAmount", "interestRate", "availableAmount"}) {
			intent.putExtra(key, c.replaceAll(".*\"" + key + "\":\"([^\"]*)\".*", "$1"));
		}
		return intent;
	}

	private BorrowMoney_jq openBorrow(Intent intent) {
		BorrowMoney_jq jq = open(BorrowMoney_jq.class, intent);
		// The bank line is filled only when the screen's card request has answered, so later reads
		// see a loaded screen.
		waitFor(() -> text(jq.findViewById(R.id.yhtext)).equals("中国工商银行（尾号0007）"));
		return jq;
	}

	/**
	 * The four fee fields are read in this order: service fee, the second fee, the amount, and the
	 * sum received.
	 */
	private static java.util.List<String> fees(android.app.Activity a) {
		return asList(text(a.findViewById(R.id.fwfytext)), text(a.findViewById(R.id.lvtext)),
				text(a.findViewById(R.id.dqyh)), text(a.findViewById(R.id.sjdztext)));
	}

	/** Opens the grade wheel, taps at that share of its height and confirms. */
	private static void grade(BorrowMoney_jq jq, float at) {
		click(jq.findViewById(R.id.lunbutton));
		Dialog sheet = ShadowDialog.getLatestDialog();
		View wheel = sheet.findViewById(R.id.sWheelView);
		// A down and an up at the same point make one tap at that share of the wheel's height. 0.7
		// picks 八成新 and 0.5 picks 九成新 in these tests.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, wheel.getHeight() * at, 0));
		}
		click(sheet.findViewById(R.id.text_select));
	}

	/** Taps the digits on the trade password pad. */
	private static void pad(Dialog pad, String digits) {
		for (char d : digits.toCharArray()) {
			// The pad's decor view is searched again for each digit, by the key's label.
			click(key(pad.getWindow().getDecorView(), String.valueOf(d)));
		}
	}

	private static View key(View view, String label) {
		// key searches depth first for a clickable TextView whose text is the label. It returns
		// the first match, or null when none is found.
		if (view instanceof TextView && view.hasOnClickListeners() && text(view).equals(label)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = key(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// Amount and grade, fees, Next to the detail screen, the pad, apply, success screen, progress.
	@Test
	public void borrowThroughTheDetailScreen() {
		String token = customer(this, "13900002222", true);
		BorrowMoney_jq jq = openBorrow(borrow(token, "1", "7", "40.0", "60.0"));
		// numtext shows the available amount from the intent, 1500.
		assertEquals("￥1500.00", text(jq.findViewById(R.id.numtext)));
		type(jq.findViewById(R.id.edt), "1000");
		click(jq.findViewById(R.id.nextbutton));
		assertEquals("请选择成色", toast());
		// Fees follow the amount even without a grade. 1000 at rate 20 gives 200, split 40.0/60.0
		// into 80 and 120, and 1000 − 200 = 800 is received.
		assertEquals(asList("￥80.00", "￥120.00", "￥1000.00", "￥800.00"), fees(jq));
		grade(jq, 0.7f);
		assertEquals("八成新", text(jq.findViewById(R.id.luntxt)));
		type(jq.findViewById(R.id.edt), "1050");
		assertEquals("请输入100的整数！", toast());
		// press goes through touch events, so Next, refused for 1050, starts nothing.
		press(jq.findViewById(R.id.nextbutton));
		assertNull(shadowOf(jq).getNextStartedActivity());
		type(jq.findViewById(R.id.edt), "1000");
		click(jq.findViewById(R.id.nextbutton));

		// Robolectric only records the started intent, so the detail screen is opened from it
		// here.
		BorrowMoney_Detail detail = open(BorrowMoney_Detail.class, waitForStarted(jq, BorrowMoney_Detail.class));
		waitFor(() -> text(detail.findViewById(R.id.yhtext)).equals("中国工商银行（尾号0007）"));
		assertEquals(asList("80.00元", "120.00元", "1000.00元", "800.00元"), fees(detail));
		click(detail.findViewById(R.id.nextbutton));
		pad(ShadowDialog.getLatestDialog(), "123456");

		ApplyForSuccess_sqcg success = open(ApplyForSuccess_sqcg.class, waitForStarted(detail, ApplyForSuccess_sqcg.class));
		click(success.findViewById(R.id.nextbutton));
		assertEquals("1", waitForStarted(success, SechedActivity.class).getStringExtra("ztm"));
		// The backend's pending list confirms the bill, with the chosen grade as its purpose.
		assertTrue(call("GET", "/customer/borrowing_record/pending?pageNumber=1", null, token)
				.contains("\"amount\":1000,\"purpose\":\"八成新\""));
	}

	// Apply answers on the fee sheet: wrong password 1210, unsigned card to SignActivity, quota notice.
	@Test
	public void applyAnswersOnTheFeeSheet() {
		String token = customer(this, "13900003333", false);
		BorrowMoney_jq jq = openBorrow(borrow(token, "1", "7", "40.0", "60.0"));
		type(jq.findViewById(R.id.edt), "1000");
		grade(jq, 0.5f);
		// Two clicks leave check in its starting state, and Next still opens the fee sheet.
		click(jq.findViewById(R.id.check));
		click(jq.findViewById(R.id.check));
		click(jq.findViewById(R.id.nextbutton));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals(asList("九成新", "7天", "￥80.00", "￥120.00", "￥1000.00", "￥800.00"),
				asList(text(sheet.findViewById(R.id.fytext1)), text(sheet.findViewById(R.id.fytext2)),
						text(sheet.findViewById(R.id.fytext3)), text(sheet.findViewById(R.id.fytext4)),
						text(sheet.findViewById(R.id.fytext5)), text(sheet.findViewById(R.id.fytext6))));
		click(sheet.findViewById(R.id.dliogbutton));
		Dialog pad = ShadowDialog.getLatestDialog();
		pad(pad, "654321");
		waitForToast("交易密码错误");
		// A wrong password keeps the pad open for another try.
		assertTrue(pad.isShowing());
		pad(pad, "123456");
		// An unsigned card sends a correct password on to SignActivity and closes the pad.
		SignActivity sign = open(SignActivity.class, waitForStarted(jq, SignActivity.class));
		assertFalse(pad.isShowing());
		waitFor(() -> text(sign.findViewById(R.id.txt_cardNum)).equals("尾号0007"));
		click(sign.findViewById(R.id.txt_sign));
		waitForToast("签约成功");

		// An apply through the API first makes the next in-app apply with the same data get the
		// quota notice instead of success.
		call("POST", "/customer/borrowing_record/apply",
				"purpose=" + enc("九成新") + "&amount=1000&businessId=1&productId=1&payPassword=123456", token);
		click(jq.findViewById(R.id.nextbutton));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dliogbutton));
		Dialog pad2 = ShadowDialog.getLatestDialog();
		pad(pad2, "123456");
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.orthertv1) != null);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("今日名额已被抢光,请稍后再来！", text(notice.findViewById(R.id.orthertv1)));
		click(notice.findViewById(R.id.button_yes));
		// Confirming the notice leaves the second pad closed too.
		assertFalse(pad2.isShowing());
	}

	// Ceiling and hundreds on the typed amount, stepping by a hundred, minimum on Next, fee formula, explanations, agreement.
	@Test
	public void amountRulesExplanationsAndAgreement() throws InterruptedException {
		String token = customer(this, "13900004444", true);
		BorrowMoney_jq jq = openBorrow(borrow(token, "2", "14", "30.0", "70.0"));
		// 3500 is over the 3000 line, so the toast shows and the field is set back to 3000.
		type(jq.findViewById(R.id.edt), "3500");
		assertEquals("额度不足,请提升您的额度", toast());
		assertEquals("3000", text(jq.findViewById(R.id.edt)));
		// Product 2's rate of 30 on 3000 gives 900, split 30.0/70.0 into 270 and 630, and 3000 −
		// 900 = 2100 is received.
		assertEquals(asList("￥270.00", "￥630.00", "￥3000.00", "￥2100.00"), fees(jq));
		// One tap steps down by 100: 2900 gives 261, 609 and 2030 by the same formula.
		tap(jq.findViewById(R.id.subbt));
		waitFor(() -> text(jq.findViewById(R.id.edt)).equals("2900"));
		assertEquals(asList("￥261.00", "￥609.00", "￥2900.00", "￥2030.00"), fees(jq));
		tap(jq.findViewById(R.id.addbt));
		waitFor(() -> text(jq.findViewById(R.id.edt)).equals("3000"));
		type(jq.findViewById(R.id.edt), "250");
		assertEquals("请输入100的整数！", toast());
		grade(jq, 0.5f);
		press(jq.findViewById(R.id.check));
		press(jq.findViewById(R.id.check));
		// With 250 typed, a real touch on Next shows no sheet.
		press(jq.findViewById(R.id.nextbutton));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 50 gets the correct-number toast on Next instead of the hundreds toast.
		type(jq.findViewById(R.id.edt), "50");
		click(jq.findViewById(R.id.nextbutton));
		assertEquals("请输入正确数字", toast());

		click(jq.findViewById(R.id.ptzjimage));
		assertEquals("平台服务费说明", text(ShadowDialog.getLatestDialog().findViewById(R.id.titel)));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button_yes));
		// The second explanation opens while the first is already closed by button_yes.
		click(jq.findViewById(R.id.rsywimg));
		assertEquals("折旧费说明", text(ShadowDialog.getLatestDialog().findViewById(R.id.titel)));
		click(jq.findViewById(R.id.heyue));
		Intent toAgreement = waitForStarted(jq, Agreement_xy.class);
		assertEquals("2", toAgreement.getStringExtra("TAB"));
		assertEquals("借款合同条款", text(open(Agreement_xy.class, toAgreement).findViewById(R.id.txt_title)));
	}

	/** A finger on the view for 150 ms, as a user taps: the step buttons step once a press. */
	private static void tap(View view) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Real time passes as well as event time, since the step buttons count how long they are
		// held.
		Thread.sleep(150);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** A quick tap as a finger gives it: a view that is not clickable or not enabled does nothing. */
	private static void press(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// The looper is idled so that a click posted on the up event runs before the caller
		// checks.
		ShadowLooper.idleMainLooper();
	}
}
