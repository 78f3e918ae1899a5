/*
 * Builds a two-tab screen. A RadioGroup of generated buttons serves as the tab bar, a ViewPager
 * holds one fragment per tab, and an ImageView indicator slides under the checked button. onCreate
 * runs initView to find views, setRadio to size the indicator, build the buttons and set the
 * adapter, and setListener to keep tabs and pages in step both ways. Checking a button animates
 * the indicator and moves the pager. Swiping a page clicks the matching button. getBills fetches
 * one page of pending repayments with the stored token and collects the rows in arrayList.
 */
package com.wc.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.login.LoginActivity;
import com.wc.model.BillsPaymentModel;
import com.wc.model.billModel;
import com.wc.my.fragment.fragmentOne;
import com.wc.my.fragment.fragmenttwo;
import com.wc.utils.Config;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

import java.util.ArrayList;

public class BillsActivity extends FragmentActivity {

	private ViewPager mViewPager;
	private RadioGroup rg_bill_title;
	private TabFragmentPagerAdapter mAdapter;
	private ImageView iv_bill_indicator;
	private billModel mBillmodel;
	/**
	 * Its length sets both the number of generated buttons and the adapter's page count. It is
	 * static so the static adapter class can read it.
	 */
	public static String[] tabTitle = new String[]{"未处理合约","已处理合约"};
	public static final String ARGUMENTS_NAME = "arg";
	private LayoutInflater mInflater;
	private int indicatorWidth;
	private final int currentIndicatorLeft = 0;
	ArrayList<BillsPaymentModel.Rows> arrayList = new ArrayList<BillsPaymentModel.Rows>();
	int pageNumber = 1;
	private int total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bills);
		initView();
		setRadio();
		setListener();
	}
	
	
	private void initView(){
		rg_bill_title = (RadioGroup) findViewById(R.id.rg_bill_title);
		iv_bill_indicator = (ImageView) findViewById(R.id.iv_bill_indicator);
		mViewPager = (ViewPager) findViewById(R.id.bviewpager);
	}
	
	private void initList(){
	}
	
	private void setRadio(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab gets half the screen width, for example 540 px on a 1080 px display, which fits
		// exactly two buttons. The indicator is given the same width so it covers one button.
		indicatorWidth = dm.widthPixels/2;
		LayoutParams cursor_Params=iv_bill_indicator.getLayoutParams();
		cursor_Params.width=indicatorWidth;
		iv_bill_indicator.setLayoutParams(cursor_Params);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The buttons must exist before setListener runs, because setListener clicks child 0.
		initNavigationHSV();
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}
	
	private void initNavigationHSV(){
		rg_bill_title.removeAllViews();
		for(int i=0; i<tabTitle.length; i++){
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// The button id equals its index, so in the check listener checkedId works as a child
			// index for getChildAt and as a page index for setCurrentItem. For example, the second
			// button has id 1 and maps to page 1.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new LayoutParams(indicatorWidth, LayoutParams.MATCH_PARENT));
			rg_bill_title.addView(rb);
		}
	}
	
	private void setListener(){
		rg_bill_title.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rg_bill_title.getChildAt(checkedId)!=null){
					// The animation moves from the indicator's laid-out position to the checked
					// button's left edge. setFillAfter keeps it drawn there after the 100 ms run,
					// so each move starts from that same origin rather than from the previous tab.
					TranslateAnimation animation = new TranslateAnimation(
							0,
							((RadioButton) rg_bill_title.getChildAt(checkedId))
									.getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_bill_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
				}
			}
		});
		
		//default indicator
		((RadioButton)rg_bill_title.getChildAt(0)).performClick();
		// When a swipe selects a page, this listener clicks the matching button. Its check
		// listener then calls setCurrentItem with the page already shown.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageSelected(int position) {
				// The guard skips positions with no matching button. Clicking an already checked
				// radio button does not change the checked id, so the two listeners do not call
				// each other endlessly.
				if(rg_bill_title!=null && rg_bill_title.getChildCount()>position){
					((RadioButton)rg_bill_title.getChildAt(position)).performClick();
				}
			}
		});
	}
	
	
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call creates a new fragment for the given position.
			Fragment ft = null;
			switch (position) {
			case 0:
				ft = new fragmentOne();
				break;
			case 1:
				ft = new fragmenttwo();
				break;
			// With two titles, getCount limits positions to 0 and 1, so this branch is not
			// reached.
			default:
				ft = new fragmentOne();
				Bundle args = new Bundle();
				args.putString(ARGUMENTS_NAME, tabTitle[position]);
				ft.setArguments(args);
				break;
			}
			return ft;
		}

		@Override
		public int getCount() {
			return tabTitle.length;
		}

	}
	
	/**
	 * Sends a GET request with pageNumber as a query parameter and the token from SPUtils as the
	 * Authorization header. When pageNumber is 1, arrayList is cleared before the rows are added,
	 * so later pages append to what is already there.
	 */
	private void getBills(){
		String posts = "https://api.lender.example/customer/borrowing_record/repayment_pending";
		RequestParams params = new RequestParams();
		// Limits cache reuse of this request to 100 ms, which in practice keeps each call fresh.
		Config.utils.configCurrentHttpCacheExpiry(100);
		params.addHeader("Authorization", SPUtils.gettoken(BillsActivity.this));
		params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));
		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params , new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String arg1) {
				// A 403 shows a toast and opens LoginActivity on top of this screen. Any other
				// failure only shows a generic toast.
				if(exception.getExceptionCode() == 403){
					ToastUtils.showToast(BillsActivity.this, "登录超时，请重新登录！");
					Intent intent = new Intent(BillsActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					ToastUtils.showToast(BillsActivity.this, "加载超时");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				BillsPaymentModel response = gson.fromJson(responseInfo.result, new TypeToken<BillsPaymentModel>(){}.getType());
				
				// An empty or missing rows list leaves arrayList and total unchanged.
				if(response.getRows()==null || response.getRows().size()<=0){
					ToastUtils.showToast(BillsActivity.this, "您还未有借款记录");	
				}else {

					// getTotal must hold a decimal integer string, or Integer.valueOf throws
					// NumberFormatException.
					total = Integer.valueOf(response.getTotal());
					if(pageNumber == 1){
						arrayList.clear();
					}
					arrayList.addAll(response.getRows());
					if(arrayList.size()<1){
						ToastUtils.showToast(BillsActivity.this, "您还未有借款记录");
					}
				}
			}
		});
	}
	
}
