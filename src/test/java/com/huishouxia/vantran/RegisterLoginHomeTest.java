/*
 * Drives one user through registration, login and the home tab from start to finish. Each step
 * types into the activity's fields, clicks, waits for the intent the screen starts and opens that
 * same intent. Extras set by one screen therefore reach the next. The home list is checked only
 * after the backend's products have filled it.
 */
package com.huishouxia.vantran;

import android.content.Intent;
import android.widget.ListView;

import com.wc.Tab.HomeActivity;
import com.wc.login.LoginActivity;
import com.wc.login.RegisterActivity;
import com.wc.vantran.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Register with the code the backend sent, log in, and see the home screen list the backend's products. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginHomeTest extends AppHarness {

	@Test
	public void registerLogInAndSeeProducts() {
		RegisterActivity register = open(RegisterActivity.class);
		type(register.findViewById(R.id.edit_re_name), "13900001111");
		click(register.findViewById(R.id.txt_re_code));
		// The code is read only once the button has switched to its countdown text.
		waitFor(() -> text(register.findViewById(R.id.txt_re_code)).endsWith("S后重试"));
		type(register.findViewById(R.id.edit_re_code), smsCode("13900001111"));
		type(register.findViewById(R.id.edit_re_passw), "secret88");
		click(register.findViewById(R.id.txt_re_register));
		Intent toLogin = waitForStarted(register, LoginActivity.class);
		assertEquals("注册成功", toast());

		LoginActivity login = open(LoginActivity.class, toLogin);
		assertEquals("13900001111", text(login.findViewById(R.id.edit_login_name)));
		type(login.findViewById(R.id.edit_login_passw), "secret88");
		click(login.findViewById(R.id.txt_login));
		Intent toMain = waitForStarted(login, MainActivity.class);

		MainActivity main = open(MainActivity.class, toMain);
		// MainActivity hosts its tabs as child activities, so the home screen is fetched from its
		// LocalActivityManager.
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = home.findViewById(R.id.rmlist);
		// The list fills after a network answer, so the rows are polled before comparing.
		waitFor(() -> !rows(list, R.id.tt1).isEmpty());
		assertEquals(Arrays.asList("手机回收7天", "手机回收14天"), rows(list, R.id.tt1));
	}
}
