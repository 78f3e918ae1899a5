/*
 * Exercises the authentication centre's grid, the per-product list and each item screen under
 * Robolectric, with the PhotoCamera shadow supplying camera pictures. Most flows sign a customer
 * in through the backend and reach an item screen with fromCentre. They then open that screen from
 * the intent the centre started, so it gets the centre's extras. Results are checked three ways:
 * through toasts, through the intents the screens start, and through the backend's own record,
 * read over HTTP or, for ID photos, from its fields by reflection. The tests of form checks open
 * their screens directly, without the centre.
 */
package com.huishouxia.vantran;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huishouxia.vantran.shadows.PhotoCamera;
import com.wc.adapter.AuthAdapter;
import com.wc.adapter.AuthAdapterTwo;
import com.wc.auth.AuthActivity;
import com.wc.auth.CardAuthActivity;
import com.wc.auth.HouseAuthActivity;
import com.wc.auth.IDcardAuthActivity;
import com.wc.auth.Photography_Acitvity;
import com.wc.auth.SmAuthActivity;
import com.wc.auth.SmAuthTwoActivity;
import com.wc.auth.TaoBaoAuthing;
import com.wc.login.LoginActivity;
import com.wc.mine.ContactsActivity;
import com.wc.model.AutheModel;
import com.wc.utils.SPUtils;
import com.wc.vantran.Agreement_xy;
import com.wc.vantran.HomeAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.zenbedex.android.liveness.LivenessDetectActivity;
import cn.zenbedex.android.liveness.SampleStartActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The authentication centre and each of its items, with the checks the item screens make. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCamera.class)
public class AuthTest extends AppHarness {

	/**
	 * Form body for the house item. It is posted straight to the backend so that this item counts
	 * as authenticated before the centre loads.
	 */
	private static final String HOUSE = "houseProperty=" + enc("无房") + "&houseType=" + enc("自建房")
			+ "&registeredAddress=a&homeAddress=b&contactAddress=c";

	/** Opens the centre, waits for its items and taps the one named: the intent that starts. */
	private Intent fromCentre(String item) {
		AuthActivity centre = open(AuthActivity.class);
		GridView grid = centre.findViewById(R.id.gridview);
		// The seven items arrive from the backend asynchronously, so the grid is polled until all
		// of them are there.
		waitFor(() -> grid.getAdapter().getCount() == 7);
		// Clicks pass a null view, and the item is matched by its model's name, not by the cell's
		// text.
		for (int i = 0; i < 7; i++) {
			if (((AutheModel) grid.getAdapter().getItem(i)).getName().equals(item)) {
				grid.performItemClick(null, i, i);
			}
		}
		// The result is null when no item had that name or the tap started nothing.
		return shadowOf(centre).getNextStartedActivity();
	}

	/**
	 * Resetting first ensures the returned text belongs to this click and not to an earlier toast.
	 */
	private static String clickForToast(View button) {
		ShadowToast.reset();
		click(button);
		return toast();
	}

	// The centre's grid and a product's list show the items and their state, and open each item's screen.
	@Test
	public void centresShowItemsAndOpenTheirScreens() {
		String token = signIn("13900004444");
		call("POST", "/customer/authentication/openapi/system/house", HOUSE, token);
		AuthActivity centre = open(AuthActivity.class);
		GridView grid = centre.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 7);
		List<String> cells = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// A cell counts as done when its icon has a drawable. Each cell's label, done mark and
			// started screen's short class name are joined into one string.
			boolean done = ((ImageView) cell.findViewById(R.id.ig1)).getDrawable() != null;
			grid.performItemClick(cell, i, i);
			cells.add(text(cell.findViewById(R.id.txt_name1)) + (done ? "(已认证) " : " ")
					+ shadowOf(centre).getNextStartedActivity().getComponent().getShortClassName());
		}
		// Only the house item is marked done, because it is the only one posted above.
		assertEquals(Arrays.asList("实名认证 com.wc.auth.SmAuthTwoActivity", "芝麻信用分 com.wc.auth.SmAuthActivity",
				"证件拍照 com.wc.auth.IDcardAuthActivity", "房产情况(已认证) com.wc.auth.HouseAuthActivity",
				"紧急联系人 com.wc.mine.ContactsActivity", "银行卡认证 com.wc.auth.CardAuthActivity",
				"淘宝认证 com.wc.auth.TaoBaoAuthing"), cells);

		HomeAuthActivity product = open(HomeAuthActivity.class, new Intent(app, HomeAuthActivity.class).putExtra("productId", "1"));
		ListView list = product.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 7);
		// The product list shows the same states as text, with house again the only one
		// authenticated.
		assertEquals(Arrays.asList("未认证", "未认证", "未认证", "已认证", "未认证", "未认证", "未认证"), rows(list, R.id.txt_isauth));
		list.performItemClick(null, 0, 0);
		// Tapping the first row starts the real-name screen with tagId homeauth.
		assertEquals("homeauth", waitForStarted(product, SmAuthTwoActivity.class).getStringExtra("tagId"));
	}

	// A grid cell or list row made for one item and reused for another shows that item's own state.
	@Test
	public void reusedCellsShowTheirOwnItem() {
		// Two models are parsed from JSON: the first is marked expired, and the second has only a
		// name.
		ArrayList<AutheModel> items = new ArrayList<>(Arrays.asList(
				new Gson().fromJson("{\"name\":\"通讯录认证\",\"isExpired\":true}", AutheModel.class),
				new Gson().fromJson("{\"name\":\"实名认证\"}", AutheModel.class)));
		AuthAdapter grid = new AuthAdapter(app, items);
		// The view for item 1 is built from the view made for item 0. Any state the adapter leaves
		// unset would therefore still show item 0.
		View cell = grid.getView(1, grid.getView(0, null, null), null);
		assertNull(((ImageView) cell.findViewById(R.id.ig1)).getDrawable());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.Re_auth).getVisibility());
		AuthAdapterTwo list = new AuthAdapterTwo(app, items);
		View row = list.getView(1, list.getView(0, null, null), null);
		assertEquals("未认证", text(row.findViewById(R.id.txt_isauth)));
		// The status text, its colour and both marks must follow item 1.
		assertEquals(0xFF999999, ((TextView) row.findViewById(R.id.txt_isauth)).getCurrentTextColor());
		assertEquals(View.VISIBLE, row.findViewById(R.id.Re_auth).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_view).getVisibility());
	}

	// Real name by face check: name and ID number, camera permission, the liveness check, back to the centre.
	@Test
	public void realNameByFaceCheck() {
		String token = signIn("13900004444");
		// The camera permission is granted and one camera registered, so the face check has a
		// camera to open.
		shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		SmAuthTwoActivity form = open(SmAuthTwoActivity.class, fromCentre("实名认证"));
		type(form.findViewById(R.id.edit_sm_name), "张三");
		type(form.findViewById(R.id.edit_sm_idnum), "330102198511114562");
		click(form.findViewById(R.id.txt_sm_sure));
		// The form starts SampleStartActivity, which starts LivenessDetectActivity, and each
		// screen is opened from the intent before it.
		SampleStartActivity start = open(SampleStartActivity.class, waitForStarted(form, SampleStartActivity.class));
		LivenessDetectActivity check = open(LivenessDetectActivity.class, waitForStarted(start, LivenessDetectActivity.class));
		waitForToast("认证成功");
		// Advancing the main looper's clock by two seconds lets work posted with a delay of up to
		// two seconds run. After that, the check screen starts the centre with is_success true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(waitForStarted(check, AuthActivity.class).getBooleanExtra("is_success", false));
		// The backend now lists real name as authenticated and not expired.
		assertTrue(call("GET", "/customer/authentication", null, token)
				.contains("{\"name\":\"实名认证\",\"isExpired\":false,\"isAuthenticated\":true}"));
	}

	// Zhima credit: the backend's verification URL opens in Alipay.
	@Test
	public void zhimaCreditOpensAlipay() {
		signIn("13900004444");
		// This resolve info makes the package manager report an app that handles the alipays
		// scheme.
		ResolveInfo alipay = new ResolveInfo();
		alipay.activityInfo = new ActivityInfo();
		alipay.activityInfo.packageName = "alipay.example";
		alipay.activityInfo.name = "alipay.example.Start";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
		SmAuthActivity form = open(SmAuthActivity.class, fromCentre("芝麻信用分"));
		type(form.findViewById(R.id.edit_sm_name), "张三");
		type(form.findViewById(R.id.edit_sm_idnum), "330102198511114562");
		click(form.findViewById(R.id.txt_sm_sure));
		Intent[] view = new Intent[1];
		// The assignment inside the condition keeps the first intent the form starts.
		waitFor(() -> (view[0] = shadowOf(form).getNextStartedActivity()) != null);
		// The data is the alipays start URL, with the backend's verify address, URL-encoded, as
		// its url parameter.
		assertEquals("alipays://platformapi/startapp?appId=20000067&url=" + enc(base() + "/zmxy/verify?customerId=1"),
				view[0].getDataString());
	}

	// Three ID card photos taken with the camera and uploaded, then sent; sending too early is refused.
	@Test
	public void idCardPhotosWithTheCamera() {
		signIn("13900004444");
		IDcardAuthActivity idcard = open(IDcardAuthActivity.class, fromCentre("证件拍照"));
		// Before any photo exists, sending names the hand-held photo as missing.
		assertEquals("请拍摄手持身份证", clickForToast(idcard.findViewById(R.id.txt_idcard_sure)));
		for (int photo : new int[] {R.id.image, R.id.image2, R.id.image3}) {
			// Toasts are reset each round, so waitForToast waits for this photo's upload and not
			// the previous one.
			ShadowToast.reset();
			click(idcard.findViewById(photo));
			// The dialog's phon button chooses the camera, and takePhoto then runs
			// Photography_Acitvity until it closes.
			click(ShadowDialog.getLatestDialog().findViewById(R.id.phon));
			takePhoto(idcard, Photography_Acitvity.class);
			waitForToast("上传成功");
		}
		click(idcard.findViewById(R.id.txt_idcard_sure));
		waitForToast("认证成功");
		assertTrue(idcard.isFinishing());
		// the first cell's photo is the hand-held one, the second the front, the third the back
		Object customer = ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(server, "backend"), "customers")).get("13900004444");
		String[] urls = {ReflectionHelpers.getField(idcard, "url2"), ReflectionHelpers.getField(idcard, "url3"), ReflectionHelpers.getField(idcard, "url1")};
		assertArrayEquals(urls, ReflectionHelpers.getField(customer, "idPhotos"));
	}

	// The camera screen switched to the front camera turns its photo to portrait for that camera, and its
	// torch button leaves a camera without a torch alone.
	@Test
	public void frontCameraRotationAndTorch() {
		// Camera 0 is a default camera, and camera 1 faces front with orientation 270.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, front);
		Photography_Acitvity screen = open(Photography_Acitvity.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.camera_surface)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		// Switching mode opens camera 1, and the screen must set the picture rotation to that
		// camera's 270.
		click(screen.findViewById(R.id.mode_conversion));
		Camera camera = ReflectionHelpers.getField(screen, "camera");
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(270, camera.getParameters().getInt("rotation"));
		// The supported flash modes are cut down to off only, so light_open must not switch on the
		// torch.
		Shadow.<ShadowCamera.ShadowParameters>extract(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
		click(screen.findViewById(R.id.light_open));
		assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
	}

	// House: three addresses and two choices picked from the lists; a missing choice is named.
	@Test
	public void houseWithPickedChoices() {
		signIn("13900004444");
		HouseAuthActivity house = open(HouseAuthActivity.class, fromCentre("房产情况"));
		type(house.findViewById(R.id.edit_house_huji), "浙江杭州");
		type(house.findViewById(R.id.edit_house_jiating), "杭州西湖区");
		type(house.findViewById(R.id.edit_house_lianxi), "杭州滨江区");
		// All three addresses are filled in, so the missing house situation is named first.
		assertEquals("请选择房产情况", clickForToast(house.findViewById(R.id.txt_house_sure)));
		click(house.findViewById(R.id.txt_houseDetail));
		ListView details = ShadowDialog.getLatestDialog().findViewById(R.id.lv_workauth);
		// The dialog lists three situations, and picking index 1 writes it into the field.
		assertEquals(Arrays.asList("无房", "有房无贷款", "有房有贷款"), rows(details, R.id.txt_wname));
		details.performItemClick(null, 1, 1);
		waitFor(() -> text(house.findViewById(R.id.txt_houseDetail)).equals("有房无贷款"));
		click(house.findViewById(R.id.txt_houseType));
		ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_workauth);
		types.performItemClick(null, 0, 0);
		// The type list's first entry shows in the field once it is picked.
		waitFor(() -> text(house.findViewById(R.id.txt_houseType)).equals("商品房"));
		click(house.findViewById(R.id.txt_house_sure));
		waitForToast("认证成功");
		assertTrue(house.isFinishing());
	}

	// Bank card: the bank list, the agreement and its tick, then the card bound and back to the centre.
	@Test
	public void bankCardWithBankListAndAgreement() {
		signIn("13900004444");
		CardAuthActivity card = open(CardAuthActivity.class, fromCentre("银行卡认证"));
		click(card.findViewById(R.id.yhklist));
		GridView banks = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// The bank list loads asynchronously, and six banks are expected in this order.
		waitFor(() -> banks.getAdapter().getCount() == 6);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			names.add(text(banks.getAdapter().getView(i, null, banks).findViewById(R.id.tiem)));
		}
		assertEquals(Arrays.asList("中国工商银行", "中国农业银行", "中国建设银行", "中国银行", "招商银行", "交通银行"), names);
		// button_yes closes the bank dialog before the agreement link is tapped.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button_yes));
		click(card.findViewById(R.id.zucexieyi));
		// The card agreement link starts Agreement_xy with TAB "3".
		assertEquals("3", waitForStarted(card, Agreement_xy.class).getStringExtra("TAB"));
		View next = card.findViewById(R.id.next_button);
		// The tick starts set, just as on the register screen: one tap makes next unclickable and
		// a second tap restores it.
		click(card.findViewById(R.id.check));
		assertFalse(next.isClickable());
		click(card.findViewById(R.id.check));
		assertTrue(next.isClickable());
		// The card number goes into the view with id phone, and the phone number goes into mima.
		type(card.findViewById(R.id.phone), "6222020000111122222");
		type(card.findViewById(R.id.mima), "13900004444");
		click(next);
		// The centre must be started with exactly the clear-top and single-top flags.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
				waitForStarted(card, AuthActivity.class).getFlags());
	}

	// Emergency contacts: an empty name and a wrong phone number are named, then both contacts are sent.
	@Test
	public void emergencyContacts() {
		signIn("13900004444");
		ContactsActivity form = open(ContactsActivity.class, fromCentre("紧急联系人"));
		type(form.findViewById(R.id.edit_name1), "李四");
		type(form.findViewById(R.id.edit_phone1), "13900005555");
		type(form.findViewById(R.id.edit_relation1), "父亲");
		type(form.findViewById(R.id.edit_phone2), "1390000666");
		type(form.findViewById(R.id.edit_relation2), "同事");
		View next = form.findViewById(R.id.next_button);
		// The second contact has no name, so the name toast comes before any complaint about its
		// ten-digit phone.
		assertEquals("请输入联系人姓名", clickForToast(next));
		type(form.findViewById(R.id.edit_name2), "王五");
		// With the name filled in, the ten-digit phone is refused.
		assertEquals("手机号输入不正确", clickForToast(next));
		type(form.findViewById(R.id.edit_phone2), "13900006666");
		click(next);
		waitForToast("提交成功");
		assertTrue(form.isFinishing());
	}

	// Taobao: the waiting screen asks for the Taobao authentication, counts the seconds down and closes.
	@Test
	public void taobaoCountsDown() {
		String token = signIn("13900004444");
		TaoBaoAuthing taobao = open(TaoBaoAuthing.class, fromCentre("淘宝认证"));
		// The countdown starts at 10 and is polled at 5 before the screen closes.
		assertEquals("10", text(taobao.findViewById(R.id.tt_times)));
		waitFor(() -> text(taobao.findViewById(R.id.tt_times)).equals("5"));
		waitFor(taobao::isFinishing);
		// and its countdown thread ends with it
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("TaoBaoAuthing$MyThread")));
		// The backend records Taobao as authenticated without any call from the test.
		assertTrue(call("GET", "/customer/authentication", null, token).contains("\"name\":\"淘宝认证\",\"isExpired\":false,\"isAuthenticated\":true"));
	}

	// ID numbers on the real-name screens: empty fields, wrong check character, impossible or future date, 15 digits.
	@Test
	public void realNameScreensCheckIdNumbers() {
		SmAuthTwoActivity form = open(SmAuthTwoActivity.class);
		View sure = form.findViewById(R.id.txt_sm_sure);
		// The checks run in order, name first and then ID number.
		assertEquals("请输入姓名", clickForToast(sure));
		type(form.findViewById(R.id.edit_sm_name), "张三");
		assertEquals("请输入身份证", clickForToast(sure));
		// In order, the wrong numbers are: a last character off by one, a 30 February 1999 date, a
		// 2099 birth date, and a 15-digit number. The message argument shows which of them failed.
		for (String wrong : new String[] {"330102198511114563", "110105199902300015", "110105209901010012", "330102851111456"}) {
			type(form.findViewById(R.id.edit_sm_idnum), wrong);
			assertEquals(wrong, "请输入正确的身份证", clickForToast(sure));
		}
		assertNull(shadowOf(form).getNextStartedActivity());
		// A lower-case x as the check character is accepted, and the form moves on to the liveness
		// start screen.
		type(form.findViewById(R.id.edit_sm_idnum), "11010519491231002x");
		click(sure);
		waitForStarted(form, SampleStartActivity.class);

		SmAuthActivity zhima = open(SmAuthActivity.class);
		type(zhima.findViewById(R.id.edit_sm_name), "张三");
		type(zhima.findViewById(R.id.edit_sm_idnum), "330102198511114563");
		// The zhima screen refuses the same wrong check character.
		assertEquals("请输入正确的身份证", clickForToast(zhima.findViewById(R.id.txt_sm_sure)));
	}

	// Bank card numbers (digits with a Luhn check digit, a known bank) and the phone number on the card screen.
	@Test
	public void cardScreenChecksCardAndPhoneNumbers() {
		signIn("13900004444");
		CardAuthActivity card = open(CardAuthActivity.class);
		View next = card.findViewById(R.id.next_button);
		// An empty card number is refused.
		assertEquals("您的银行卡号输入有误", clickForToast(next));
		// This differs only in its last digit from the number accepted below, so the check digit
		// fails.
		type(card.findViewById(R.id.phone), "6222020000111122223");
		assertEquals("您的银行卡号输入有误", clickForToast(next));
		type(card.findViewById(R.id.phone), "6222020000111122222");
		// Once the card is valid, the phone number is checked: first empty, then starting with 23.
		assertEquals("请输入手机号", clickForToast(next));
		type(card.findViewById(R.id.mima), "23900004444");
		assertEquals("手机号输入不正确", clickForToast(next));
		// This card number and phone pass the screen's checks, and the card is then refused as
		// coming from an unsupported bank.
		type(card.findViewById(R.id.phone), "9999990000111122228");
		type(card.findViewById(R.id.mima), "13900004444");
		click(next);
		waitForToast("暂不支持该银行的银行卡");
	}

	// A stale login (401) on the centre sends the user to log in again and forgets the token.
	@Test
	public void staleLoginGoesBackToLogin() {
		// The backend answers a token it never issued with 401.
		SPUtils.settoken(app, "stale");
		AuthActivity centre = open(AuthActivity.class);
		waitForStarted(centre, LoginActivity.class);
		assertEquals("登录超时，请重新登录！", toast());
		// The stale token is cleared from SPUtils along with the redirect to login.
		assertEquals("", SPUtils.gettoken(app));
	}
}
