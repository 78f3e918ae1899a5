/*
 * Tests HomeActivity under Robolectric against the AppHarness backend. Most tests sign in, open
 * home and wait until the product list rmlist holds both products. Server state is set up with
 * call: authenticate fills in the info items, with ID photos uploaded through photo, and
 * credit_ceiling grants a line on one product. The tests cover the ad pager, the shortcuts, the
 * device info upload that needs READ_PHONE_STATE, pull to refresh, the different answers to a
 * refused token (401) and a disabled customer (403), and where a product tap leads: the borrow
 * screen, the confirm dialog, the review state or the auth list.
 */
package com.huishouxia.vantran;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wc.Tab.HomeActivity;
import com.wc.login.LoginActivity;
import com.wc.mine.HelpActivity;
import com.wc.mine.SechedActivity;
import com.wc.utils.SPUtils;
import com.wc.vantran.BorrowMoney_jq;
import com.wc.vantran.HomeAuthActivity;
import com.wc.vantran.ShareActivity;
import com.wc.vantran.State_shzt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: ads, products, shortcuts, device info, asking for credit, and its login error branches. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHarness {

	private HomeActivity openHome() {
		HomeActivity home = open(HomeActivity.class);
		// Both products are loaded before the caller reads or taps any row.
		waitFor(() -> rows(home.findViewById(R.id.rmlist), R.id.tt1).size() == 2);
		return home;
	}

	private void tapProduct(HomeActivity home, int index) {
		ListView list = home.findViewById(R.id.rmlist);
		// Product indexes are shifted past the list's header rows, and the row view given to
		// performItemClick is built fresh by the adapter.
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static Dialog confirmDialog() {
		// The wait is for a showing dialog that holds orthertv1, since a loading dialog may be the
		// latest one first.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.orthertv1) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("个人信息未完善，是否完善", text(dialog.findViewById(R.id.orthertv1)));
		return dialog;
	}

	/**
	 * authenticate completes identity, photos, contacts and bank card, but grants no credit line.
	 */
	private void authenticate(String token) {
		call("POST", "/customer/authentication/openapi/zmxy/zmxy_customer_certification",
				"name=" + enc("张三") + "&idCard=11010519491231002X&image=AQID", token);
		call("POST", "/customer/authentication/openapi/system/id_card", "positiveIdCard=" + enc(photo(token))
				+ "&oppositeIdCard=" + enc(photo(token)) + "&holdIdCard=" + enc(photo(token)), token);
		call("POST", "/customer/authentication/openapi/system/contacts", "contactsList[0].name=" + enc("李四")
				+ "&contactsList[0].phone=13800000001&contactsList[0].relation=" + enc("父母"), token);
		call("POST", "/customer/authentication/openapi/fuiou/bank_card", "bankCard=6222020000000007&mobile=13800000002", token);
	}

	private String photo(String token) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(base() + "/customer/upload/id_card").openConnection();
			c.setRequestMethod("POST");
			c.setRequestProperty("Authorization", token);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				// This is the same hand-written multipart upload as BorrowTest's, with a longer
				// file body.
				out.write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n"
						+ "\u0089PNG\r\n\u001a\n0000\r\n--b--\r\n").getBytes(StandardCharsets.ISO_8859_1));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			c.getInputStream().transferTo(body);
			return body.toString(StandardCharsets.UTF_8).replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	// Banner ads, the product list, the four shortcuts and the device info upload.
	@Test
	public void homeShowsAdsProductsShortcutsAndUploadsDeviceInfo() {
		signIn("13900002222");
		// The permission and a device id are set before home opens, so the upload has an id to
		// send.
		shadowOf((Application) app).grantPermissions("android.permission.READ_PHONE_STATE");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864000000000001");
		HomeActivity home = openHome();
		ListView list = home.findViewById(R.id.rmlist);
		assertEquals(Arrays.asList("手机回收7天", "手机回收14天"), rows(list, R.id.tt1));
		assertEquals(Arrays.asList("7天短期,到账快", "14天周转,额度高"), rows(list, R.id.caption));
		assertEquals(Arrays.asList("500元", "1000元"), rows(list, R.id.minAmount));
		assertEquals(Arrays.asList("1500元", "3000元"), rows(list, R.id.num));
		assertEquals(Arrays.asList("7天", "14天"), rows(list, R.id.tiemtext));
		ViewPager pager = home.findViewById(R.id.slideshowView);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		// phoneInfo turns "1" once the upload has been answered.
		waitFor(() -> SPUtils.getphoneInfo(app).equals("1"));

		click(home.findViewById(R.id.li_home_msg));
		assertEquals("暂无消息", toast());
		click(home.findViewById(R.id.li_home_jifen));
		// The shortcuts open their screens with the extras "2" for ztm and "help" for tab.
		assertEquals("2", waitForStarted(home, SechedActivity.class).getStringExtra("ztm"));
		click(home.findViewById(R.id.li_home_jiekuan));
		waitForStarted(home, ShareActivity.class);
		click(home.findViewById(R.id.li_home_help));
		assertEquals("help", waitForStarted(home, HelpActivity.class).getStringExtra("tab"));
	}

	// Without the phone permission the device info is not uploaded and the user is told.
	@Test
	public void withoutPhonePermissionDeviceInfoStaysUnsent() {
		signIn("13900002223");
		openHome();
		// Without the permission, the test expects one toast asking for it, then a second saying
		// the phone info is invalid.
		assertTrue(ShadowToast.showedToast("请开启获取手机识别码权限"));
		waitForToast("手机信息无效");
		assertEquals("", SPUtils.getphoneInfo(app));
	}

	// Pulling the list down reloads the products in place, not appended to the old ones.
	@Test
	public void pullToRefreshReloadsListNotDoubled() {
		signIn("13900002224");
		HomeActivity home = openHome();
		ListView list = home.findViewById(R.id.rmlist);
		// The dialog from the first load is kept, so a new one can be told apart from it after the
		// refresh.
		Dialog before = ShadowDialog.getLatestDialog();
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves every 30 pixels to 400, then up is a pull of 390 pixels.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 400, 0));
		// The first child of the first adapter row holds the refresh status text.
		View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		assertEquals("正在刷新...", text(header));
		waitFor(() -> text(header).equals("下拉刷新") && !ShadowDialog.getLatestDialog().isShowing());
		assertNotSame(before, ShadowDialog.getLatestDialog());
		// Still two rows after the refresh, not four.
		assertEquals(Arrays.asList("手机回收7天", "手机回收14天"), rows(list, R.id.tt1));
	}

	// A bad token (401) shows the timeout toast, opens login on a fresh task and empties the token.
	@Test
	public void badTokenSendsToLoginAndEmptiesToken() {
		SPUtils.settoken(app, "not-a-token");
		HomeActivity home = open(HomeActivity.class);
		Intent login = waitForStarted(home, LoginActivity.class);
		assertTrue(ShadowToast.showedToast("登录超时，请重新登录！"));
		// A 401 opens login as a fresh task and empties the saved token.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
		assertEquals("", SPUtils.gettoken(app));
		assertEquals(0, rows(home.findViewById(R.id.rmlist), R.id.tt1).size());
	}

	// A disabled customer (403) gets the load toast for the list, and the device upload opens login keeping the token.
	@Test
	public void disabledCustomerIsSentToLoginKeepingToken() {
		String token = signIn("13900002225");
		call("GET", "/admin/disable?phone=13900002225", null, null);
		HomeActivity home = open(HomeActivity.class);
		Intent login = waitForStarted(home, LoginActivity.class);
		// The list and the device upload answer separately, so the load toast is waited for on its
		// own.
		waitFor(() -> ShadowToast.showedToast("加载超时"));
		assertTrue(ShadowToast.showedToast("登录超时，请重新登录！"));
		// Unlike the 401 case, login opens with no flags and the token is kept.
		assertEquals(0, login.getFlags());
		assertEquals(token, SPUtils.gettoken(app));
		assertEquals(0, rows(home.findViewById(R.id.rmlist), R.id.tt1).size());
	}

	// A product with a credit line opens the borrow screen; one without asks to complete the info, then review state.
	@Test
	public void askForCreditOpensBorrowScreenOrReviewState() {
		String token = signIn("13900002226");
		authenticate(token);
		// The line is on product 1 only, so product 2 takes the other path.
		call("POST", "/customer/credit_ceiling", "productId=1&businessId=1", token);
		HomeActivity home = openHome();

		tapProduct(home, 0);
		Intent borrow = waitForStarted(home, BorrowMoney_jq.class);
		assertEquals("1", borrow.getStringExtra("id"));
		assertEquals("1", borrow.getStringExtra("productId"));
		// The amounts and rate come from the server's credit_ceiling answer, while tiem, fuwu and
		// lilv come from the product row.
		assertEquals("1500", borrow.getStringExtra("totalAmount"));
		assertEquals("1500", borrow.getStringExtra("availableAmount"));
		assertEquals("20", borrow.getStringExtra("interestRate"));
		assertEquals("7", borrow.getStringExtra("tiem"));
		assertEquals("40.0", borrow.getStringExtra("fuwu"));
		assertEquals("60.0", borrow.getStringExtra("lilv"));

		tapProduct(home, 1);
		Dialog dialog = confirmDialog();
		// With the info complete, confirming opens the review state screen.
		click(dialog.findViewById(R.id.button_yes));
		waitForStarted(home, State_shzt.class);
		assertFalse(dialog.isShowing());
	}

	// Taps on the header rows or the footer ask for nothing; info not complete (content "1111"): the dialog can be cancelled, and confirming opens the product's auth list.
	@Test
	public void unfinishedInfoLeadsToProductAuthList() {
		signIn("13900002227");
		HomeActivity home = openHome();
		ListView rows = home.findViewById(R.id.rmlist);
		// Positions 0 and 1 are header rows and the last is the footer, so none of these taps may
		// show a dialog.
		for (int position : new int[] {0, 1, rows.getCount() - 1}) {
			rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tapProduct(home, 1);
		Dialog dialog = confirmDialog();
		click(dialog.findViewById(R.id.button_no));
		assertFalse(dialog.isShowing());

		tapProduct(home, 1);
		click(confirmDialog().findViewById(R.id.button_yes));
		Intent auth = waitForStarted(home, HomeAuthActivity.class);
		// The auth list opens for the tapped product's id, "2".
		assertEquals("2", auth.getStringExtra("productId"));
		HomeAuthActivity list = open(HomeAuthActivity.class, auth);
		ListView items = list.findViewById(R.id.listview);
		waitFor(() -> !rows(items, R.id.txt_name1).isEmpty());
		assertEquals(Arrays.asList("实名认证", "芝麻信用分", "证件拍照", "房产情况", "紧急联系人", "银行卡认证", "淘宝认证"),
				rows(items, R.id.txt_name1));
	}
}
