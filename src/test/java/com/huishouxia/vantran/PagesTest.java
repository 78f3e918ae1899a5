/*
 * Covers screens and adapters that need little or no backend state: invitation sharing and its
 * lists, the help and message pages, about with feedback, lists built from local data or from
 * JSON, repayment status labels and the credit SDK's ColorUtils. Screens are reached through the
 * harness's open, waitForStarted and click helpers. List contents are read back row by row with
 * rows, given a child view id.
 */
package com.huishouxia.vantran;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wc.adapter.HongBaoAdapter;
import com.wc.adapter.SechedAdapter;
import com.wc.adapter.SechedDetailAdapter;
import com.wc.mine.About_gy;
import com.wc.mine.BillReturnDetailActivity;
import com.wc.mine.HelpActivity;
import com.wc.mine.MsgActivity;
import com.wc.mine.PurchasedActivity;
import com.wc.model.hongbaoModel;
import com.wc.model.sechedModel;
import com.wc.my.fragment.fragmentThree;
import com.wc.utils.SPUtils;
import com.wc.vantran.FeedbackActivity;
import com.wc.vantran.IncomeDetails_srmx;
import com.wc.vantran.Information;
import com.wc.vantran.Invitation_yq;
import com.wc.vantran.MoXing;
import com.wc.vantran.ShareActivity;
import com.wc.vantran.Withdrawals_Txjl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import branevel.com.lmzx_android_sdk_v10.ui.BaseActivity;
import branevel.com.lmzx_android_sdk_v10.util.ColorUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invitations, help and messages, about pages, local lists, the credit SDK's colours. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends AppHarness {

	/**
	 * Gson fills an array of the model type, which is then copied into a mutable ArrayList for the
	 * adapter constructors; an empty JSON array gives an empty list.
	 */
	private static <T> ArrayList<T> parse(String json, Class<T[]> type) {
		return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
	}

	// Share the invitation with the phone, the invitation tabs, income details, withdrawal records.
	@Test
	public void inviteFriends() {
		// The invite phone is stored with setphones, a different setter from the login phone, and
		// this test does not sign in.
		SPUtils.setphones(app, "13900007777");
		ShareActivity share = open(ShareActivity.class);
		click(share.findViewById(R.id.next_button));
		// Sharing starts a chooser, and the actual send intent carrying the text is wrapped in the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("13900007777"));

		click(share.findViewById(R.id.Re_invitation));
		Invitation_yq yq = open(Invitation_yq.class, waitForStarted(share, Invitation_yq.class));
		// The first invitation tab lists two phones in row order; tab3 and tab2 then swap both the
		// list contents and the underline views.
		assertEquals(Arrays.asList("13000000001", "13000000002"), rows(yq.findViewById(R.id.list), R.id.tiem));
		click(yq.findViewById(R.id.tab3));
		assertEquals("已借款", text(yq.findViewById(R.id.t1)));
		assertEquals(View.VISIBLE, yq.findViewById(R.id.view3).getVisibility());
		assertEquals(View.INVISIBLE, yq.findViewById(R.id.view1).getVisibility());
		// containsAll is used rather than equality, so the third tab's list may hold other rows
		// besides these two.
		assertTrue(rows(yq.findViewById(R.id.list), R.id.tiem).containsAll(Arrays.asList("13000000005", "13000000006")));
		click(yq.findViewById(R.id.tab2));
		// A second click on the tab already chosen must leave the same two rows rather than
		// duplicating them.
		click(yq.findViewById(R.id.tab2));
		assertEquals(Arrays.asList("13000000003", "13000000004"), rows(yq.findViewById(R.id.list), R.id.tiem));

		click(share.findViewById(R.id.Re_income));
		IncomeDetails_srmx income = open(IncomeDetails_srmx.class, waitForStarted(share, IncomeDetails_srmx.class));
		click(income.findViewById(R.id.txjl));
		Withdrawals_Txjl txjl = open(Withdrawals_Txjl.class, waitForStarted(income, Withdrawals_Txjl.class));
		// When there are no withdrawal records, the empty view must be visible with its text.
		assertEquals(View.VISIBLE, txjl.findViewById(R.id.txt_empty).getVisibility());
		assertEquals("暂无提现记录", text(txjl.findViewById(R.id.txt_empty)));
	}

	// The help page, and the message centre's notices and announcements.
	@Test
	public void helpAnnouncementsAndMessages() {
		// The "help" tab extra selects the help centre title; opened from the message screen, the
		// same activity shows the notice title and content instead.
		HelpActivity help = open(HelpActivity.class, new Intent(app, HelpActivity.class).putExtra("tab", "help"));
		assertEquals("帮助中心", text(help.findViewById(R.id.txt_title)));
		MsgActivity msg = open(MsgActivity.class);
		click(msg.findViewById(R.id.tz));
		// Clicking tz opens no screen and only shows a toast.
		assertEquals("占无消息通知", toast());
		click(msg.findViewById(R.id.gg));
		HelpActivity notice = open(HelpActivity.class, waitForStarted(msg, HelpActivity.class));
		assertEquals("公告", text(notice.findViewById(R.id.txt_title)));
		assertTrue(text(notice.findViewById(R.id.txt_content)).contains("交易密码"));
	}

	// About shows name and version and opens feedback (an empty suggestion refused, a filled one sent) and information.
	@Test
	public void aboutFeedbackInformationModel() {
		signIn("13900008888");
		About_gy about = open(About_gy.class);
		assertEquals("vantran", text(about.findViewById(R.id.txt_appname)));
		assertEquals("版本 1.0", text(about.findViewById(R.id.txt_version)));
		click(about.findViewById(R.id.Re_feedback));
		FeedbackActivity feedback = open(FeedbackActivity.class, waitForStarted(about, FeedbackActivity.class));
		click(feedback.findViewById(R.id.next_button));
		// With the suggestion box empty, next only toasts and the screen stays open; after jianyi
		// is filled, the same button submits and finishes the screen.
		assertEquals("请输入您的建议", toast());
		type(feedback.findViewById(R.id.jianyi), "希望增加还款日前一天的短信提醒");
		click(feedback.findViewById(R.id.next_button));
		waitForToast("提交成功");
		assertTrue(feedback.isFinishing());
		click(about.findViewById(R.id.Re_information));
		Information info = open(Information.class, waitForStarted(about, Information.class));
		click(info.findViewById(R.id.fanh));
		assertTrue(info.isFinishing());
		// MoXing is opened directly rather than from about; like Information, its fanh button
		// finishes it.
		MoXing moxing = open(MoXing.class);
		click(moxing.findViewById(R.id.fanh));
		assertTrue(moxing.isFinishing());
	}

	// Purchased goods, points and red packets built locally.
	@Test
	public void localGoodsPointsAndRedPackets() {
		PurchasedActivity purchased = open(PurchasedActivity.class);
		ListView goods = purchased.findViewById(R.id.lv_purchased);
		assertEquals(Arrays.asList("大西瓜", "大西瓜", "大西瓜"), rows(goods, R.id.txt_name));
		assertEquals(Arrays.asList("已发货", "已发货", "已发货"), rows(goods, R.id.txt_state));

		// fragmentThree is hosted in a bare FragmentActivity under the content view;
		// executePendingTransactions forces the commit so the list exists before it is read.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragmentThree three = new fragmentThree();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, three).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView points = host.findViewById(R.id.lv_jifen);
		assertEquals(Arrays.asList("+100积分", "+100积分", "+100积分"), rows(points, R.id.txt_jifen));
		assertEquals("完成一次按时付款", rows(points, R.id.txt_title).get(0));
		// The view made again (the tab left and shown again) holds the same three entries.
		host.getSupportFragmentManager().beginTransaction().detach(three).commit();
		// Detaching destroys the fragment's view and attaching recreates it; the count must stay 3
		// rather than growing to 6 by appending to the first view's entries.
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().beginTransaction().attach(three).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(3, rows((ListView) host.findViewById(R.id.lv_jifen), R.id.txt_jifen).size());

		ListView packets = new ListView(app);
		packets.setAdapter(new HongBaoAdapter(app, parse("[{\"state\":\"已领取\",\"money\":\"5.00\",\"times\":\"2017.8.1\"},"
				+ "{\"state\":\"已过期\",\"money\":\"10.00\",\"times\":\"2017.8.2\"}]", hongbaoModel[].class)));
		// The money and state fields of each JSON object land in the meony and txt_state views, in
		// array order.
		assertEquals(Arrays.asList("5.00", "10.00"), rows(packets, R.id.meony));
		assertEquals(Arrays.asList("已领取", "已过期"), rows(packets, R.id.txt_state));
	}

	// The progress rows of com.wc.adapter's SechedAdapter and the fixed timeline of SechedDetailAdapter.
	@Test
	public void progressRows() {
		ListView orders = new ListView(app);
		orders.setAdapter(new SechedAdapter(app, parse("[{\"orderNum\":\"HT001\",\"times\":\"2017.8.25\",\"state\":\"放款中\","
				+ "\"totalMoney\":\"1000\"},{\"orderNum\":\"HT002\",\"times\":\"2017.8.26\",\"state\":\"已放款\",\"totalMoney\":\"500\"}]",
				sechedModel[].class)));
		assertEquals(Arrays.asList("HT001", "HT002"), rows(orders, R.id.txt_jindu_ordernum));
		assertEquals(Arrays.asList("1000", "500"), rows(orders, R.id.txt_jindu_totalmoney));
		assertEquals(Arrays.asList("放款中", "已放款"), rows(orders, R.id.txt_jindu_state));

		ListView steps = new ListView(app);
		steps.setAdapter(new SechedDetailAdapter(app));
		// SechedDetailAdapter is given no data, so its four titles are fixed.
		assertEquals(Arrays.asList("借款详情", "审核通过,已签约", "放款中", "已放款"), rows(steps, R.id.txt_jindudetail_title));
		List<View> row = new ArrayList<>();
		// Each row is inflated directly through getView, so every position can be checked whatever
		// height the list was laid out with.
		for (int i = 0; i < 4; i++) {
			row.add(steps.getAdapter().getView(i, null, steps));
		}
		// The first step hides the rule link with GONE while the second shows it; the last step
		// hides its wx text and connecting line with INVISIBLE, which keeps their space.
		assertEquals(View.GONE, row.get(0).findViewById(R.id.txt_jindudetail_rule).getVisibility());
		assertEquals(View.VISIBLE, row.get(1).findViewById(R.id.txt_jindudetail_rule).getVisibility());
		assertEquals(View.VISIBLE, row.get(2).findViewById(R.id.txt_jindudetail_wx).getVisibility());
		assertEquals(View.INVISIBLE, row.get(3).findViewById(R.id.txt_jindudetail_wx).getVisibility());
		assertEquals(View.INVISIBLE, row.get(3).findViewById(R.id.v_line).getVisibility());
	}

	// A repayment record's status values get their labels; a missing extra fills nothing.
	@Test
	public void repaymentRecordStatuses() {
		// Each pair is a status value and its expected label; an unrecognised value such as other
		// gives an empty label.
		String[][] labels = {{"overdue", "逾期还款"}, {"grace", "展期还款"}, {"inAdvance", "提前还款"}, {"onTime", "按时还款"},
				{"pending", "待还款"}, {"other", ""}};
		for (String[] status : labels) {
			// The status goes under the key reaymentStatus; amount and realAmount differ, so the
			// check proves txt_re_ramount shows the real amount, 1020.00.
			Intent intent = new Intent(app, BillReturnDetailActivity.class).putExtra("amount", "1000.00")
					.putExtra("realAmount", "1020.00").putExtra("repaymentDate", "2017-09-01")
					.putExtra("reaymentStatus", status[0]).putExtra("loanDate", "2017-08-25");
			BillReturnDetailActivity detail = open(BillReturnDetailActivity.class, intent);
			assertEquals(status[1], text(detail.findViewById(R.id.txt_re_state)));
			assertEquals("1020.00", text(detail.findViewById(R.id.txt_re_ramount)));
		}
		// Only amount is passed here, yet the activity toasts a failure and leaves txt_re_amount
		// empty.
		BillReturnDetailActivity missing = open(BillReturnDetailActivity.class,
				new Intent(app, BillReturnDetailActivity.class).putExtra("amount", "1000.00"));
		assertEquals("获取数据失败", toast());
		assertEquals("", text(missing.findViewById(R.id.txt_re_amount)));
	}

	// The credit SDK's colours applied to views, stored colours against the "not set" defaults.
	@Test
	public void creditSdkColours() {
		// The button colour expected when no style is stored.
		int blue = app.getResources().getColor(R.color.btn_back_color);
		TextView label = new TextView(app);
		label.setTextColor(Color.BLACK);
		Button button = new Button(app);
		ImageView icon = new ImageView(app);
		TextView title = new TextView(app);
		// An SDK BaseActivity is built so that style 3, which colours the status bar, has a window
		// to work on.
		BaseActivity sdk = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// The second argument picks the style kind, as the assertions show: 0 text colour, 1
		// button background, 4 banner text and icon tint, 3 status bar.
		ColorUtils.setSelfColor(app, 0, new View[] {label}, null);
		ColorUtils.setSelfColor(app, 1, new View[] {button}, null);
		ColorUtils.setSelfColor(app, 4, new View[] {icon, title}, null);
		ColorUtils.setSelfColor(sdk, 3, null, null);
		// With nothing stored, style 0 keeps the view's own black, while buttons, icons, titles
		// and the status bar get built-in defaults.
		assertEquals(Color.BLACK, label.getCurrentTextColor());
		assertEquals(blue, ((ColorDrawable) button.getBackground()).getColor());
		assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		assertEquals(app.getResources().getColor(R.color.title_color), sdk.getWindow().getStatusBarColor());

		// Storing colours under lmzx_style replaces each default: text red, button green, banner
		// text and icon tint yellow, status bar magenta. commit writes synchronously, so the next
		// calls see the new values.
		app.getSharedPreferences("lmzx_style", 0).edit().putInt("textStyle", Color.RED).putInt("buttonStyle", Color.GREEN)
				.putInt("bannerTextStyle", Color.YELLOW).putInt("bannerStyle", Color.MAGENTA).commit();
		ColorUtils.setSelfColor(app, 0, new View[] {label}, null);
		ColorUtils.setSelfColor(app, 1, new View[] {button}, null);
		ColorUtils.setSelfColor(app, 4, new View[] {icon, title}, null);
		ColorUtils.setSelfColor(sdk, 3, null, null);
		assertEquals(Color.RED, label.getCurrentTextColor());
		assertEquals(Color.GREEN, ((ColorDrawable) button.getBackground()).getColor());
		assertEquals(new PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
		assertEquals(Color.YELLOW, title.getCurrentTextColor());
		assertEquals(Color.MAGENTA, sdk.getWindow().getStatusBarColor());
	}
}
