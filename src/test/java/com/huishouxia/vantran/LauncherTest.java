/*
 * Checks that the package's launch intent resolves to LoginActivity, and that a phone number
 * stored through SPUtils.setphone before launch appears in the login name field once the activity
 * is set up.
 */
package com.huishouxia.vantran;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.wc.login.LoginActivity;
import com.wc.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The launcher opens the login screen, its phone prefilled from the value registration stores. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherOpensLoginWithRegisteredPhone() {
		Context app = RuntimeEnvironment.getApplication();
		// The phone is stored before the activity is built, so the value is already present when
		// setup() creates the login screen.
		SPUtils.setphone(app, "13812345678");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertEquals("13812345678", ((EditText) login.findViewById(R.id.edit_login_name)).getText().toString());
	}
}
