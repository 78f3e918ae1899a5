/*
 * Covers the settings screen's cache size and clearing, changing the login password, setting,
 * modifying and resetting the trade password, and logout. Each test signs in its own phone number,
 * then drives screens by clicking and opening the next started intent. Where the screen alone
 * would not prove a change, it checks the backend through call, e.g. hasPaymentPwd in the profile
 * or a login with the new password. Trade password flows pass through Password_Jy and then
 * Password_Jy2, both entered with pad.
 */
package com.huishouxia.vantran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.wc.login.LoginActivity;
import com.wc.mine.SettingActivity;
import com.wc.utils.SPUtils;
import com.wc.vantran.BorrowMoney_jq;
import com.wc.vantran.Password_Jy;
import com.wc.vantran.Password_Jy2;
import com.wc.vantran.Transaction;
import com.wc.vantran.Xposswd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen, the login and trade passwords, and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHarness {

	/** Types the digits into the trade password pad of Password_Jy or Password_Jy2. */
	private static void pad(Activity activity, String digits) {
		// The pad's second child takes the typed digits; entering six digits is enough for the
		// screen to move on, since no click follows pad in these tests.
		type(((ViewGroup) activity.findViewById(R.id.ppe_pwd)).getChildAt(1), digits);
	}

	// The cache size is shown and clearing it shows 0.
	@Test
	public void cacheSizeAndClearing() throws Exception {
		// A single 2560-byte file under the cache directory: 2560 / 1024 = 2.50, hence the
		// expected 2.50KB.
		File dir = new File(app.getCacheDir(), "img");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
			out.write(new byte[2560]);
		}
		SettingActivity setting = open(SettingActivity.class);
		assertEquals("2.50KB", text(setting.findViewById(R.id.txt_cache)));
		click(setting.findViewById(R.id.Re_cach));
		assertEquals("0", text(setting.findViewById(R.id.txt_cache)));
		// The cache directory must end empty, so the img directory itself has to go, not only its
		// file.
		assertEquals(0, app.getCacheDir().list().length);
	}

	// Change the login password; an empty or wrong old password is refused.
	@Test
	public void changeLoginPassword() {
		// abc123 is used below as the old password of this signed-in user in the successful step.
		signIn("13900002222");
		Xposswd x = open(Xposswd.class);
		type(x.findViewById(R.id.edit_update_passw), "newpass88");
		// Only the new password is typed here; the toast is asserted without waiting, so this
		// refusal happens at once.
		click(x.findViewById(R.id.txt_update));
		assertEquals("请输入旧密码", toast());
		type(x.findViewById(R.id.edit_update_name), "wrong123");
		click(x.findViewById(R.id.txt_update));
		waitForToast("原密码错误");
		type(x.findViewById(R.id.edit_update_name), "abc123");
		click(x.findViewById(R.id.txt_update));
		waitForStarted(x, SettingActivity.class);
		assertEquals("修改成功", toast());
		// Logging in directly against the backend with the new password proves the change reached
		// it, not just the screen.
		assertTrue(call("POST", "/login", "username=13900002222&password=newpass88", null).contains("success"));
	}

	// Set the first trade password; a second entry that differs is refused.
	@Test
	public void setTradePassword() {
		String token = signIn("13900003333");
		SettingActivity setting = open(SettingActivity.class);
		assertEquals("设置交易密码", text(setting.findViewById(R.id.text)));
		click(setting.findViewById(R.id.jymm));
		Password_Jy first = open(Password_Jy.class, waitForStarted(setting, Password_Jy.class));
		pad(first, "246810");
		Password_Jy2 second = open(Password_Jy2.class, waitForStarted(first, Password_Jy2.class));
		// A differing second entry is refused, and the profile confirms nothing was saved.
		pad(second, "246811");
		assertEquals("两次输入密码不一致", toast());
		assertTrue(call("GET", "/customer/profile", null, token).contains("\"hasPaymentPwd\":\"false\""));
		pad(second, "246810");
		Intent back = waitForStarted(second, SettingActivity.class);
		assertTrue(call("GET", "/customer/profile", null, token).contains("\"hasPaymentPwd\":\"true\""));
		assertEquals("修改交易密码", text(open(SettingActivity.class, back).findViewById(R.id.text)));
	}

	// Modify the trade password with the SMS code sent to the phone.
	@Test
	public void modifyTradePasswordWithSmsCode() {
		String token = signIn("13900004444");
		// A stored trade password plus the local jymm flag make the settings screen open
		// Transaction instead of Password_Jy, unlike the previous test.
		call("POST", "/customer/pay_password/save", "password=135790", token);
		SPUtils.setjymm(app, "true");
		SettingActivity setting = open(SettingActivity.class);
		click(setting.findViewById(R.id.jymm));
		Transaction t = open(Transaction.class, waitForStarted(setting, Transaction.class));
		assertEquals("修改交易密码", text(t.findViewById(R.id.tilt)));
		assertEquals("139****4444", text(t.findViewById(R.id.phone)));
		// Pressing the button before any code is typed is refused at once.
		click(t.findViewById(R.id.button));
		assertEquals("请输入验证码", toast());
		click(t.findViewById(R.id.txt_re_code));
		waitFor(() -> text(t.findViewById(R.id.txt_re_code)).endsWith("S后重试"));
		type(t.findViewById(R.id.edit_re_code), smsCode("13900004444"));
		click(t.findViewById(R.id.button));
		Password_Jy first = open(Password_Jy.class, waitForStarted(t, Password_Jy.class));
		pad(first, "112233");
		Password_Jy2 second = open(Password_Jy2.class, waitForStarted(first, Password_Jy2.class));
		pad(second, "112233");
		waitForStarted(second, SettingActivity.class);
	}

	// The forgotten trade password flow takes only the code sent, then returns to borrowing.
	@Test
	public void forgotTradePasswordChecksTheCode() {
		String token = signIn("13900005555");
		call("POST", "/customer/pay_password/save", "password=135790", token);
		SPUtils.setjymm(app, "true");
		Transaction t = open(Transaction.class, new Intent(app, Transaction.class).putExtra("biaos", "forgot"));
		assertEquals("忘记交易密码", text(t.findViewById(R.id.tilt)));
		click(t.findViewById(R.id.txt_re_code));
		waitFor(() -> text(t.findViewById(R.id.txt_re_code)).endsWith("S后重试"));
		// Password_Jy2 opened directly with code 12345 in its yzm extra shows that a code that was
		// not sent is refused.
		Password_Jy2 wrong = open(Password_Jy2.class, new Intent(app, Password_Jy2.class)
				.putExtra("yzm", "12345").putExtra("mima", "224466").putExtra("biaos", "forgot"));
		pad(wrong, "224466");
		waitForToast("验证码错误");
		type(t.findViewById(R.id.edit_re_code), smsCode("13900005555"));
		click(t.findViewById(R.id.button));
		Password_Jy first = open(Password_Jy.class, waitForStarted(t, Password_Jy.class));
		pad(first, "224466");
		Password_Jy2 second = open(Password_Jy2.class, waitForStarted(first, Password_Jy2.class));
		pad(second, "224466");
		// In the forgot flow the second pad leads to BorrowMoney_jq instead of settings.
		waitForStarted(second, BorrowMoney_jq.class);
	}

	// Logout asks first, then clears the token and opens the login screen on a new task.
	@Test
	public void logOutClearsTokenAndOpensLogin() {
		signIn("13900006666");
		SettingActivity setting = open(SettingActivity.class);
		click(setting.findViewById(R.id.tc));
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Cancelling only closes the sheet; the second opening confirms with tuku.
		click(sheet.findViewById(R.id.quxiao));
		assertFalse(sheet.isShowing());
		click(setting.findViewById(R.id.tc));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tuku));
		Intent login = waitForStarted(setting, LoginActivity.class);
		// Only CLEAR_TASK is checked among the flags, so other flags may be set as well.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals("", SPUtils.gettoken(app));
		assertEquals("", SPUtils.getphones(app));
	}
}
