/*
 * Drives the register, agreement, login and password-reset screens under Robolectric against the
 * per-test backend that AppHarness starts. The tests check the toasts, the intents the screens
 * start, and what SPUtils stores. A flow that needs an existing account creates it first with
 * registered, which calls the backend directly and reads the SMS code back through its admin
 * route, so no login happens that way. Putting "1" in front of a code read with smsCode gives a
 * code the backend refuses.
 */
package com.huishouxia.vantran;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.wc.login.FoundActivity;
import com.wc.login.LoginActivity;
import com.wc.login.RegisterActivity;
import com.wc.utils.SPUtils;
import com.wc.vantran.Agreement_xy;
import com.wc.vantran.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agreement, log in, reset the password, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHarness {

	// The agreement link opens registration terms, the tick gates the button, a wrong SMS code is refused.
	@Test
	public void agreementTickAndWrongCode() {
		RegisterActivity register = open(RegisterActivity.class);
		click(register.findViewById(R.id.txt_re_rule));
		// The link must start the agreement screen with TAB "1". That intent then builds the
		// screen, so it opens with the extras the app gives it.
		Intent terms = waitForStarted(register, Agreement_xy.class);
		assertEquals("1", terms.getStringExtra("TAB"));
		Agreement_xy agreement = open(Agreement_xy.class, terms);
		assertEquals("注册协议", text(agreement.findViewById(R.id.txt_title)));
		click(agreement.findViewById(R.id.fanh));
		assertTrue(agreement.isFinishing());

		View button = register.findViewById(R.id.txt_re_register);
		// The tick starts set. The first tap clears it and makes the register button unclickable,
		// and the second tap sets it again.
		click(register.findViewById(R.id.img_re_sure));
		assertFalse(button.isClickable());
		click(register.findViewById(R.id.img_re_sure));
		assertTrue(button.isClickable());

		type(register.findViewById(R.id.edit_re_name), "13900002222");
		click(register.findViewById(R.id.txt_re_code));
		// The countdown text appears once the code request has been answered, so a code exists
		// before smsCode reads it.
		waitFor(() -> text(register.findViewById(R.id.txt_re_code)).endsWith("S后重试"));
		// Putting "1" in front of the real code makes a code that cannot match it.
		type(register.findViewById(R.id.edit_re_code), "1" + smsCode("13900002222"));
		type(register.findViewById(R.id.edit_re_passw), "secret88");
		click(button);
		waitForToast("验证码错误");
		// A refused code must not move the app on to any other screen.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	// Show/hide flips the password mask; a wrong password is refused by the backend and stores nothing.
	@Test
	public void showHidePasswordAndWrongPassword() {
		// The account exists with password abc123, so the login below is wrong only in its
		// password.
		registered("13900003333");
		LoginActivity login = open(LoginActivity.class);
		EditText password = login.findViewById(R.id.edit_login_passw);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Each tap on the eye icon switches the transformation, and two taps bring the mask back.
		click(login.findViewById(R.id.img_hide));
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(login.findViewById(R.id.img_hide));
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		type(login.findViewById(R.id.edit_login_name), "13900003333");
		type(password, "wrong999");
		click(login.findViewById(R.id.txt_login));
		waitForToast("用户名或者密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		// The refused login leaves SPUtils with no token stored.
		assertEquals("", SPUtils.gettoken(app));
	}

	// Reset with the SMS code, wrong code first, then log in with the new password.
	@Test
	public void resetPasswordThenLogIn() {
		registered("13900004444");
		LoginActivity login = open(LoginActivity.class);
		click(login.findViewById(R.id.txt_login_forget));
		FoundActivity found = open(FoundActivity.class, waitForStarted(login, FoundActivity.class));
		type(found.findViewById(R.id.edit_found_name), "13900004444");
		click(found.findViewById(R.id.txt_found_code));
		waitFor(() -> text(found.findViewById(R.id.txt_found_code)).endsWith("S后重试"));
		// The code button stays disabled while its countdown runs.
		assertFalse(found.findViewById(R.id.txt_found_code).isEnabled());
		type(found.findViewById(R.id.edit_found_passw), "newpass9");
		type(found.findViewById(R.id.edit_found_code), "1" + smsCode("13900004444"));
		click(found.findViewById(R.id.txt_found));
		waitForToast("验证码错误");

		// Typing the real code replaces the wrong one, and the new password is still in its field.
		type(found.findViewById(R.id.edit_found_code), smsCode("13900004444"));
		click(found.findViewById(R.id.txt_found));
		LoginActivity again = open(LoginActivity.class, waitForStarted(found, LoginActivity.class));
		// The toast is read after the login screen has started, so it comes from the reset.
		assertEquals("密码已修改", toast());
		// The login screen arrives with the reset's phone number already filled in.
		assertEquals("13900004444", text(again.findViewById(R.id.edit_login_name)));
		type(again.findViewById(R.id.edit_login_passw), "newpass9");
		click(again.findViewById(R.id.txt_login));
		waitForStarted(again, MainActivity.class);
		// Only this successful login stores the phone number and a non-empty token.
		assertEquals("13900004444", SPUtils.getphones(app));
		assertFalse(SPUtils.gettoken(app).isEmpty());
	}

	// The form checks of register, login and reset stop an empty field or a wrong phone number.
	@Test
	public void formChecks() {
		RegisterActivity register = open(RegisterActivity.class);
		assertEquals("请输入手机号", toastOf(register.findViewById(R.id.txt_re_code)));
		// A number starting with 12 is refused by both the code button and the register button.
		type(register.findViewById(R.id.edit_re_name), "12900001111");
		assertEquals("手机号输入不正确", toastOf(register.findViewById(R.id.txt_re_code)));
		assertEquals("手机号输入不正确", toastOf(register.findViewById(R.id.txt_re_register)));
		type(register.findViewById(R.id.edit_re_name), "13900001111");
		// Register checks the phone, then the code, then the password, then its length, and each
		// step fills the field that the last toast named.
		assertEquals("请输入验证码", toastOf(register.findViewById(R.id.txt_re_register)));
		type(register.findViewById(R.id.edit_re_code), "123456");
		assertEquals("请输入密码", toastOf(register.findViewById(R.id.txt_re_register)));
		type(register.findViewById(R.id.edit_re_passw), "abc12");
		// Five characters fall short of the six-character minimum.
		assertEquals("密码至少为6位", toastOf(register.findViewById(R.id.txt_re_register)));

		LoginActivity login = open(LoginActivity.class);
		assertEquals("请输入手机号", toastOf(login.findViewById(R.id.txt_login)));
		type(login.findViewById(R.id.edit_login_name), "13900001111");
		assertEquals("请输入密码", toastOf(login.findViewById(R.id.txt_login)));
		type(login.findViewById(R.id.edit_login_passw), "abc12");
		assertEquals("密码至少为6位", toastOf(login.findViewById(R.id.txt_login)));

		FoundActivity found = open(FoundActivity.class);
		// The reset screen checks the password before the code, the reverse of register's order.
		assertEquals("请输入手机号", toastOf(found.findViewById(R.id.txt_found)));
		// Ten digits are refused as a wrong phone number.
		type(found.findViewById(R.id.edit_found_name), "1390000111");
		assertEquals("手机号输入不正确", toastOf(found.findViewById(R.id.txt_found_code)));
		type(found.findViewById(R.id.edit_found_name), "13900001111");
		assertEquals("请输入密码", toastOf(found.findViewById(R.id.txt_found)));
		type(found.findViewById(R.id.edit_found_passw), "abc123");
		assertEquals("请输入验证码", toastOf(found.findViewById(R.id.txt_found)));
		// None of the refused taps may have started a screen.
		assertNull(shadowOf(register).getNextStartedActivity());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(shadowOf(found).getNextStartedActivity());
	}

	/**
	 * These are the two backend calls that signIn begins with, minus the login. The GET asks for a
	 * code for the phone, and smsCode reads that code for the POST.
	 */
	private void registered(String phone) {
		call("GET", "/register?username=" + phone, null, null);
		call("POST", "/register", "username=" + phone + "&password=abc123&captcha=" + smsCode(phone), null);
	}

	/**
	 * Clearing toasts first means the returned text can only come from this click and never from
	 * an earlier toast.
	 */
	private static String toastOf(View button) {
		ShadowToast.reset();
		click(button);
		return toast();
	}
}
