/*
 * Lists the user's borrowing records under five status tabs, fetched page by page from a server
 * path chosen by the selected tab. onCreate builds the tab buttons and checks the first one, then
 * attaches the change listener. onResume loads page 1 whenever the screen comes to the front.
 * getpending sends an authorized GET for the current Http path and pageNumber; on success it
 * replaces or appends rows in rowslists, which the inner adapter reads directly. The fields Http,
 * pageNumber, tabname and total are shared by the tab listener, the refresh and load-more
 * callbacks, and the adapter.
 */
package com.wc.mine;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.login.LoginActivity;
import com.wc.model.EduModel;
import com.wc.model.Rowslist;
import com.wc.pulltorefreshlistview.view.IXListViewLoadMore;
import com.wc.pulltorefreshlistview.view.IXListViewRefres;
import com.wc.pulltorefreshlistview.view.RefreshListView;
import com.wc.utils.Base;
import com.wc.utils.CacheActivity;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;
import com.wc.vantran.MainActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SechedActivity extends Base implements
		IXListViewRefres, IXListViewLoadMore {
	// 下拉刷新列表
	private RefreshListView lv_jindu;
	// 返回按钮
	private TextView txt_back;
	/**
	 * A new dialog is created and shown for each request, and every success or failure branch
	 * dismisses it.
	 */
	CustomProgressDialog wcdialog;
	
	// 标题导航
	public static String tabTitle[] = new String[] { "待审核", "待签约", "待处理","已处理", "已拒绝" };
	private RadioGroup rg_bill_title;
	private ImageView iv_bill_indicator;
	/**
	 * Always 0, so the indicator animation starts from the left edge on every tab change, not from
	 * the previously selected tab.
	 */
	private final int currentIndicatorLeft = 0;

	// 适配器
	private SechedAdapter mAdapter;

	// 指标下划线宽度
	private int indicatorWidth;
	private LayoutInflater mInflater;
	/**
	 * Pages are 1-based; onLoadMore assumes 10 rows per page.
	 */
	private int pageNumber = 1; // 当前页码
	/**
	 * The server's total row count, parsed from a string; onLoadMore compares it with pageNumber *
	 * 10.
	 */
	private int total;
	
	private List<Rowslist> rowslists = new ArrayList<Rowslist>();
	private RelativeLayout nulllayout;
	private int tab = 1;
	
	/**
	 * This path is appended to the base URL; the tab listener replaces it.
	 */
	private String Http = "/customer/borrowing_record/pending" ;
	/**
	 * Index of the selected tab; the adapter labels every row with this tab's state instead of
	 * reading a state from the row.
	 */
	private int tabname =0;
	/**
	 * Intent extra read by the back button; "1" sends the user to MainActivity instead of just
	 * closing.
	 */
	private String ztm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jindu);
		ztm = getIntent().getStringExtra("ztm");
		initView();
		setRadio();
		setListener();
		setListenerts();
		CacheActivity.addActivity(context);
	}
	/**
	 * Two decimal places with at least one integer digit, e.g. 1500 becomes "1500.00" and 0.5
	 * becomes "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	private void getpending() {
	//请求网络
           wcdialog = new CustomProgressDialog(this, "正在加载中",R.drawable.frame);
           wcdialog.show();
           
           String posts = "https://api.example" + Http;
           RequestParams params = new RequestParams();
           Config.utils.configCurrentHttpCacheExpiry(100);
           // The token saved through SPUtils is sent as the Authorization header, and pageNumber
           // is sent as a query parameter.
           params.addHeader("Authorization",SPUtils.gettoken(context));
           params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));
           
           Config.utils.send(HttpRequest.HttpMethod.GET,posts, params, new RequestCallBack<String>(){
               
               @Override
               public void onFailure(HttpException exception, String arg1) {
            	   // A 401 shows a toast, opens the login screen with NEW_TASK and CLEAR_TASK so
            	   // the existing back stack is dropped, and blanks the saved token.
            	   if(exception.getExceptionCode() == 401){
						ToastUtils.showToast(context, "登录超时，请重新登录！");
						Intent intent = new Intent(context,LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						SPUtils.settoken(context, "");
						wcdialog.dismiss();
				   }else if(exception.getExceptionCode() == 403){
					   ToastUtils.showToast(context, "该用户不存在或者已被禁用！");
					   SPUtils.settoken(context, "");
					   wcdialog.dismiss();
				   }else{
					   ToastUtils.showToast(context, "加载超时");
					   wcdialog.dismiss();
				   }
               }
               
               @Override
               public void onSuccess(ResponseInfo<String> str) {
            	  com.google.gson.Gson gson = new Gson();
            	  // Total arrives as a string, so it is compared with "0" and then parsed to an
            	  // int.
            	  EduModel response = gson.fromJson(str.result, new TypeToken<EduModel>(){}.getType());
                 if(!response.getTotal().equals("0")){
                	 nulllayout.setVisibility(View.GONE);
                	 lv_jindu.setVisibility(View.VISIBLE);
               	 	 total = Integer.valueOf(response.getTotal());
               	 	 // Page 1 replaces the list, and later pages append to it; e.g. with total 25,
               	 	 // page 2 adds rows 11-20 after the first ten.
               	 	 if(pageNumber == 1){
               	 		rowslists.clear(); 
               	 	 }
               	 	 rowslists.addAll(response.getRows());
               	 	 // The adapter holds this same list object, so notifying it is enough to show
               	 	 // the new rows.
               	 	 mAdapter.notifyDataSetChanged();
               	 	 wcdialog.dismiss();
                 }else{
                	 lv_jindu.setVisibility(View.GONE);
                	 nulllayout.setVisibility(View.VISIBLE);
                	 wcdialog.dismiss();
                 }
                  
               }
           });
         
	}

	private void initView() {
		lv_jindu = (RefreshListView) findViewById(R.id.lv_jindu);
		txt_back = (TextView) findViewById(R.id.txt_back);
		rg_bill_title = (RadioGroup) findViewById(R.id.rg_bill_title);
		iv_bill_indicator = (ImageView) findViewById(R.id.iv_bill_indicator);
		nulllayout = (RelativeLayout)findViewById(R.id.nulllayout);  
		nulllayout.setVisibility(View.GONE);
		// 设置listView适配器
		mAdapter = new SechedAdapter(context,rowslists);
		lv_jindu.setAdapter(mAdapter);
		lv_jindu.setOnRefres(this);
		lv_jindu.setLoadMore(this);
	}

	private void setRadio() {
		// 初始化下划线的长度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each of the five tabs gets a fifth of the screen width, e.g. 1080 px gives 216 px, and
		// the indicator is sized to match.
		indicatorWidth = dm.widthPixels / 5;
		ViewGroup.LayoutParams cursor_Params = iv_bill_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_bill_indicator.setLayoutParams(cursor_Params);

		// 动态添加RadioButton到RadioGroup中
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
	}

	private void initNavigationHSV() {
		// radioGroup移除所有view
		rg_bill_title.removeAllViews();

		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// The id equals the loop index, so the listener's checkedId can be used directly with
			// getChildAt.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg_bill_title.addView(rb);
		}
	}

	private void setListenerts() {
		((RadioButton) rg_bill_title.getChildAt(0)).performClick();// 默认启动时选中第一个，不加这句默认不选中

		rg_bill_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only ids that match an existing child index are handled.
				if (rg_bill_title.getChildAt(checkedId) != null) {
					
					 tabname = checkedId;
					 if(checkedId==0){
						  Http = "/customer/borrowing_record/pending";
					   }else if(checkedId==1){
						   Http = "/customer/borrowing_record/contract_pending";
					   }else if(checkedId==2){
						   Http = "/customer/borrowing_record/loan_pending";
					   }else if(checkedId==3){
						   Http = "/customer/borrowing_record/repayment_pending";
					   }else if(checkedId==4){
						   Http = "/customer/borrowing_record/reject";
					   }
					 
					 // Each tab switch restarts at page 1. The list is emptied at once so the old
					 // tab's rows disappear while waiting, and the page-1 reply fills it again.
					 pageNumber = 1;
					 getpending();
				   rowslists.clear();
				   mAdapter.notifyDataSetChanged();

					// Slides the indicator from x = 0 to the left edge of the chosen button in 100
					// ms; fillAfter keeps it in place after the animation ends.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft, ((RadioButton) rg_bill_title
									.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					
				
					// 执行位移动画
					iv_bill_indicator.startAnimation(animation);
				}
			}
		});
	}
	

	private void setListener() {
		lv_jindu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                       @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                   	   
                         // List positions are offset by one, so row 1 maps to rowslists index 0.
                         // The amount string is parsed to a double before it is passed to the
                         // detail screen.
                         double amont = Double.valueOf(rowslists.get(position-1).getAmount());
                         String tiem = rowslists.get(position-1).getCreateDate();
                         String recordId =rowslists.get(position-1).getId();
                         Intent intent = new Intent(context,SechedDetailActivity.class);
                         intent.putExtra("amont", amont);
                         intent.putExtra("tiem", tiem);
                         intent.putExtra("recordId",recordId);
                         startActivity(intent);
                    }
                   
               });
		txt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With ztm "1", the button opens MainActivity and calls
				// CacheActivity.finishActivity; any other value only closes this screen.
				if(ztm.equals("1")){
					 Intent intent = new Intent(context,MainActivity.class);
					 startActivity(intent);
					 CacheActivity.finishActivity();
				}else{
					finish();
				}
				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back key is consumed and does nothing, so only txt_back leaves this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(1000);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// 与后台交互获取最新的数据，并不是直接显示数据
				pageNumber = 1;
				getpending();
				// The header is hidden as soon as the request is sent, not when its reply arrives.
				lv_jindu.hideHeaderView();
			}
		}.execute();

	}

	@Override
	public void onLoadMore() {
		// 看加载到的数据是否等于总数据条数
		if (pageNumber * 10 >= total) {
			lv_jindu.hideFooterView();
		} else if (total <= 10) {
			lv_jindu.hideFooterView();
		} else {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					SystemClock.sleep(1000);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// The page number is raised only after the one-second delay, and the reply is
					// then appended because pageNumber is no longer 1.
					pageNumber++;
	                   getpending();
					lv_jindu.hideFooterView();
				}
			}.execute();

		}

	}

	/**
	 * This inner class reads df and tabname from the enclosing activity.
	 */
	public class SechedAdapter extends BaseAdapter {
		Context context;
		List<Rowslist> data;
		LayoutInflater mInflater;

		public SechedAdapter(Context context, List<Rowslist> data) {
			super();
			this.context = context;
			this.data = data;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;

			// Rows are recycled: a new row view is inflated only when convertView is null, and its
			// TextViews are cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.lv_item_jindu, null);
				mHolder.txt_ordernum = (TextView) convertView
						.findViewById(R.id.txt_jindu_ordernum);
				mHolder.txt_money = (TextView) convertView
						.findViewById(R.id.txt_jindu_totalmoney);
				mHolder.txt_times = (TextView) convertView
						.findViewById(R.id.txt_jindu_times);
				mHolder.txt_state = (TextView) convertView
						.findViewById(R.id.txt_jindu_state);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			Rowslist model = data.get(position);

			   mHolder.txt_ordernum.setText(model.getSn());
			   mHolder.txt_times.setText("申请时间："+model.getCreateDate());
			   // The amount string is parsed, then formatted to two decimals, e.g. "2000" shows as
			   // "合约金额：￥2000.00".
			   double amout = Double.valueOf(model.getAmount());
			   mHolder.txt_money.setText("合约金额：￥"+df.format(amout));
			  //待审核(pending),待签约(contract_pending),待处理(loan_pending),已处理(repayment_pending),已拒绝(reject)
			  
			   if(tabname ==0){
				   mHolder.txt_state.setText("待审核");
			   }else if(tabname == 1){
				   mHolder.txt_state.setText("待签约");
			   }else if(tabname == 2){
				   mHolder.txt_state.setText("待处理");
			   }else if(tabname == 3){
				   mHolder.txt_state.setText("已处理");
			   }else if(tabname == 4){
				   mHolder.txt_state.setText("已拒绝");
			   }
		     return convertView;
		}

		class ViewHolder {
			TextView txt_ordernum;// 订单号
			TextView txt_money;// 金额
			TextView txt_times;// 时间
			TextView txt_state;// 状态

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen. It reloads from page 1 for the
		// current Http path, so the tab that was selected is kept.
		rowslists.clear();
		pageNumber = 1;
		getpending();
	}
}
