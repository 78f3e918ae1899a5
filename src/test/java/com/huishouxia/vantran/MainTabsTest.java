/*
 * Exercises MainActivity for a signed-in customer. The "tab" extra and clicks on the radio buttons
 * decide which child activity the local activity manager holds. Opening the screen without the
 * storage permission issues a request, and what a denial produces depends on the rationale flag
 * set on the package manager shadow.
 */
package com.huishouxia.vantran;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RadioButton;

import com.wc.Tab.HomeActivity;
import com.wc.mine.BillsActivity;
import com.wc.mine.MineActivity;
import com.wc.vantran.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and its storage permission request. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppHarness {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	// The "tab" extra picks the starting tab, the radio buttons switch between home, bills and mine.
	@Test
	public void tabExtraAndRadioButtonsChooseTheTab() {
		signIn("13900005555");
		// The extra value "two" selects the bills tab, so the checked radio button and the current
		// child activity must agree.
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", "two"));
		assertTrue(((RadioButton) main.findViewById(R.id.home_tab_two)).isChecked());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof BillsActivity);

		click(main.findViewById(R.id.home_tab_category));
		// The category button maps to the mine screen; checking both the tab tag and the child
		// activity pins down this button-to-tab mapping.
		assertEquals(MainActivity.TAB_CATEGORY, main.getTabHost().getCurrentTabTag());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MineActivity);
		click(main.findViewById(R.id.home_tab_main));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		click(main.findViewById(R.id.home_tab_two));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof BillsActivity);
	}

	// Storage is asked for with code 1; a denial shows the toast, "don't ask again" also the settings dialog.
	@Test
	public void storagePermissionAskedAndDenied() {
		signIn("13900006666");
		// While a rationale can still be shown, a denial counts as an ordinary refusal: only the
		// toast appears and no dialog.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		MainActivity main = open(MainActivity.class);
		ShadowActivity.PermissionsRequest asked = shadowOf((Activity) main).getLastRequestedPermission();
		assertEquals(1, asked.requestCode);
		assertArrayEquals(new String[] {STORAGE}, asked.requestedPermissions);
		// The result is delivered by hand, with the same code and permissions, because Robolectric
		// does not answer permission requests itself.
		main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("权限关闭,部分功能可能无法正常使用", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Turning the rationale off makes the next denial look like "don't ask again", which adds
		// the settings dialog to the toast.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
		main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("已拒绝该权限并不再询问", toast());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(main.getApplication()).grantPermissions(STORAGE);
		// Once the permission is granted, a newly opened main screen records no permission request
		// at all.
		MainActivity granted = open(MainActivity.class);
		assertNull(shadowOf((Activity) granted).getLastRequestedPermission());
	}
}
