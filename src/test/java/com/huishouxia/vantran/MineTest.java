/*
 * Drives the mine tab, bank card and signing screens against the backend reached through the
 * harness's call helper, with PhotoCamera shadowing the camera. Each test seeds customer state
 * with direct requests that use the token signIn returns. It then opens the screens and waits for
 * their asynchronous loads to fill the text views. After the user actions, it queries the backend
 * again to confirm the change.
 */
package com.huishouxia.vantran;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.huishouxia.vantran.shadows.PhotoCamera;
import com.wc.auth.PhotographyTwo_Acitvity;
import com.wc.mine.BundeCardActivity;
import com.wc.mine.MineActivity;
import com.wc.mine.SignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mine tab: profile, authentication count, card state and avatar photo; the bound bank card and its signing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCamera.class)
public class MineTest extends AppHarness {

	/**
	 * Form body that binds a card to the same phone the tests sign in with; the card screens show
	 * the last four digits of this number.
	 */
	private static final String CARD = "bankCard=6222020000111122222&mobile=13900002222";

	// Profile with two items done and a bound card, then an avatar photo taken and uploaded.
	@Test
	public void mineShowsProfileAndUploadsAvatarPhoto() {
		String token = signIn("13900002222");
		call("POST", "/customer/authentication/openapi/fuiou/bank_card", CARD, token);
		// The card and the house information are the two finished items the profile counts; the
		// house values go through enc because they are not ASCII.
		call("POST", "/customer/authentication/openapi/system/house", "houseProperty=" + enc("无房")
				+ "&houseType=" + enc("自建房") + "&registeredAddress=a&homeAddress=b&contactAddress=c", token);
		MineActivity mine = open(MineActivity.class);
		// Both labels are filled by separate loads, so the test waits until neither is empty
		// before comparing.
		waitFor(() -> !text(mine.findViewById(R.id.txt_authNum)).isEmpty()
				&& !text(mine.findViewById(R.id.txt_cardState)).isEmpty());
		assertEquals("13900002222", text(mine.findViewById(R.id.txt_phone)));
		assertEquals("已完成2项认证", text(mine.findViewById(R.id.txt_authNum)));
		assertEquals("已绑定", text(mine.findViewById(R.id.txt_cardState)));

		click(mine.findViewById(R.id.img_head));
		// The avatar click opens a dialog whose phon button leads to PhotographyTwo_Acitvity,
		// which takePhoto then drives.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.phon));
		takePhoto(mine, PhotographyTwo_Acitvity.class);
		waitForToast("上传成功");
		assertTrue(((ImageView) mine.findViewById(R.id.img_head)).getDrawable() instanceof BitmapDrawable);
		// The profile's avatar must now be a file URL under the harness's base address, which
		// shows the upload reached the backend.
		assertTrue(call("GET", "/customer/profile", null, token).contains("\"avatar\":\"" + base() + "/files/avatar_"));
	}

	// The bound card is shown with its last four digits and signed.
	@Test
	public void boundCardIsShownAndSigned() {
		String token = signIn("13900002222");
		call("POST", "/customer/authentication/openapi/fuiou/bank_card", CARD, token);
		BundeCardActivity card = open(BundeCardActivity.class);
		waitFor(() -> !text(card.findViewById(R.id.txt_cardNum)).isEmpty());
		assertEquals("中国工商银行", text(card.findViewById(R.id.txt_bankname)));
		assertEquals("已绑定", text(card.findViewById(R.id.txt_banstate)));
		// The card number 6222020000111122222 is cut to its last four characters, giving 2222.
		assertEquals("2222", text(card.findViewById(R.id.txt_cardNum)));

		click(card.findViewById(R.id.txt_sing));
		// The sign screen is built from the intent the card screen started, so the extras it
		// passes carry over.
		SignActivity sign = open(SignActivity.class, waitForStarted(card, SignActivity.class));
		waitFor(() -> !text(sign.findViewById(R.id.txt_cardNum)).isEmpty());
		assertEquals("尾号2222", text(sign.findViewById(R.id.txt_cardNum)));
		click(sign.findViewById(R.id.txt_sign));
		waitForToast("签约成功");
		assertTrue(sign.isFinishing());
		assertTrue(call("GET", "/customer/bank_card", null, token).contains("\"signStatus\":\"signed\""));
	}

	// A new customer has nothing authenticated, no card to show and none to sign.
	@Test
	public void newCustomerHasNoItemsAndNoCard() {
		signIn("13900003333");
		MineActivity mine = open(MineActivity.class);
		waitFor(() -> !text(mine.findViewById(R.id.txt_authNum)).isEmpty()
				&& !text(mine.findViewById(R.id.txt_cardState)).isEmpty());
		assertEquals("未认证", text(mine.findViewById(R.id.txt_authNum)));
		assertEquals("未绑定", text(mine.findViewById(R.id.txt_cardState)));

		click(mine.findViewById(R.id.Re_card));
		BundeCardActivity card = open(BundeCardActivity.class, waitForStarted(mine, BundeCardActivity.class));
		waitForToast("暂无银行卡");
		assertEquals("您的银行卡未绑定,\n请前去我的认证绑定银行卡！", text(card.findViewById(R.id.txt_tip)));
		click(card.findViewById(R.id.txt_sing));
		SignActivity sign = open(SignActivity.class, waitForStarted(card, SignActivity.class));
		waitFor(() -> "暂无银行卡".equals(text(sign.findViewById(R.id.txt_bankname))));
		click(sign.findViewById(R.id.txt_sign));
		// With no card loaded, the sign button refuses at once with a toast, so the toast is read
		// without waiting.
		assertEquals("暂无待签约的银行卡", toast());
	}
}
