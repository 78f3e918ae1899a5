/*
 * Shows the progress timeline of one borrowing record: the loan amount and date come from the
 * launching intent, and the steps come from a GET request that runs on every resume. The server
 * returns a list of log entries. Sjdeta lays that list over a fixed five-step template, marking
 * reached steps and trimming steps after a rejection. The inner adapter renders that template list
 * into the ListView. The adapter and the activity share the same template list object, so
 * rebuilding it in place and calling notifyDataSetChanged is how the screen refreshes. initView
 * must run before the first request, because the success callback uses the adapter it creates.
 */
package com.wc.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.wc.model.SechedDataModel;
import com.wc.model.SechedDataModel_two;
import com.wc.utils.Base;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.DateUtil;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;
import com.wc.vantran.Contract_ht;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SechedDetailActivity extends Base {

	private ListView lv_jindu_detail;
	private SechedDetailAdapter mDetailAdapter;

	private TextView txt_back;
	/**
	 * Starts at 0.0, so a caller that omits the "amont" extra gets 0.00 shown.
	 */
	private double amont;
	private String time,recordId;
	private TextView tiemtext;
	private TextView amonttext;
	CustomProgressDialog wcdialog;
	/**
	 * model holds the server's log entries in order; model2 is the displayed timeline, always
	 * rebuilt from the five template steps and then trimmed.
	 */
	private List<SechedDataModel> model = new ArrayList<SechedDataModel>();
	private List<SechedDataModel_two> model2 = new ArrayList<SechedDataModel_two>();
	/**
	 * Always shows two decimals with at least one integer digit; for example, 1234.5 becomes
	 * "1234.50" and 0.5 becomes "0.50".
	 */
	DecimalFormat df=new DecimalFormat("######0.00");

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jindu_detai);
		// Callers must pass the extra keys exactly as spelled here: "amont", "tiem" and
		// "recordId".
		amont = getIntent().getDoubleExtra("amont", amont);
		time = getIntent().getStringExtra("tiem");
		recordId=getIntent().getStringExtra("recordId");
		initView();
		setListener();
	}

	/**
	 * Shows a progress dialog and fetches the log for recordId with the stored token as the
	 * Authorization header. Every failure branch and the success path dismiss the dialog.
	 */
	private void getlog() {
		wcdialog = new CustomProgressDialog(SechedDetailActivity.this, "正在加载中",
				R.drawable.frame);
		wcdialog.show();
		// 网址
		String posts = "https://api.lender.example/customer/borrowing_record/log";
		RequestParams params = new RequestParams();
		// Sets a very short cache expiry on the shared client, so a repeat GET from onResume
		// fetches fresh data rather than an earlier cached response.
		Config.utils.configCurrentHttpCacheExpiry(100);
		params.addHeader("Authorization", SPUtils.gettoken(context));
		params.addQueryStringParameter("recordId", recordId);
		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// A 401 clears the stored token and opens the login screen as a new task
						// with the back stack cleared, so the user cannot return here.
						if (exception.getExceptionCode()==401) {
							ToastUtils.showToast(context, "登录超时，请重新登录！");
							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							SPUtils.settoken(context, "");
							wcdialog.dismiss();
						}else if (exception.getExceptionCode()==403) {
							ToastUtils.showToast(context, "该用户不存在或者已被禁用！");
							SPUtils.settoken(context, "");
							wcdialog.dismiss();
						}else{
							ToastUtils.showToast(context, "加载超时");
							wcdialog.dismiss();
						}
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<SechedDataModel>>() {
						}.getType();
						List<SechedDataModel> response = gson.fromJson(
								responseInfo.result, type);
						// Both lists are cleared before refilling, so repeated resumes never stack
						// a second copy of the template steps.
						model.clear();
						model2.clear();
						model.addAll(response);
						// Must run after addAll, because it reads model to decide which template
						// steps are marked and which are trimmed.
						Sjdeta();
						mDetailAdapter.notifyDataSetChanged();
						wcdialog.dismiss();
					}
				});
	}

	/**
	 * Builds the five template steps with type "false" and num "false", then walks the server
	 * entries by index. Entry i copies its type into step i and sets num to "true". If the last of
	 * several entries is "reject", the steps after it are removed, so the rejection row ends the
	 * timeline.
	 */
	private void Sjdeta() {
		SechedDataModel_two md = new SechedDataModel_two();
		md.setName("提交申请");
		md.setNum("false");
		md.setCreateDate("请保持电话畅通，方便客服与您联系核对信息!");
		md.setType("false");
		model2.add(md);

		SechedDataModel_two md1 = new SechedDataModel_two();
		md1.setName("通过初审,待签约");
		md1.setNum("false");
		md1.setCreateDate("审核已通过，请点击合约进行在线签约");
		md1.setType("false");
		model2.add(md1);

		SechedDataModel_two md2 = new SechedDataModel_two();
		md2.setName("已签约,待放款");
		md2.setNum("false");
		md2.setCreateDate("系统正在处理转账，请耐心等待！");
		md2.setType("false");
		model2.add(md2);

		SechedDataModel_two md3 = new SechedDataModel_two();
		md3.setName("已放款");
		md3.setNum("false");
		md3.setCreateDate("合约金额已转至您绑定的银行卡中，请留意查收！");
		md3.setType("false");
		model2.add(md3);

		SechedDataModel_two md4 = new SechedDataModel_two();
		md4.setName("已到账");
		md4.setNum("false");
		md4.setCreateDate("合约金额已到账，请保持良好信用！");
		md4.setType("false");
		model2.add(md4);

		// With an empty server list, all five steps stay unreached, which means grey dots and each
		// row's default title and hint text.
		if (model.size() > 0) {
			for (int i = 0; i < model.size(); i++) {
				model2.get(i).setType(model.get(i).getType());
				model2.get(i).setNum("true");
			}
			// Trace for four entries ending in reject: remove(4) drops the fifth step, leaving
			// four rows with the reject at index 3. For three entries ending in reject, nothing is
			// removed.
			if (model.size() > 1) {
				if (model.get(model.size() - 1).getType().equals("reject")) {
					if (model.size() == 4) {
						model2.remove(model.size());
					}
					// Trace for two entries: [A,B,C,D,E] becomes [A,B,D,E] after remove(2),
					// [A,B,D] after remove(3), and [A,B] after remove(2). The reject row at index
					// 1 is last.
					if (model.size() == 2) {
						for (int i = 0; i < model.size(); i++) {
							model2.remove(i + 2);
						}
						model2.remove(model.size());
					}
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// 借款金额，进度，时间 listview 返回
		lv_jindu_detail = (ListView) findViewById(R.id.lv_jindu_detail);
		txt_back = (TextView) findViewById(R.id.txt_back);
		tiemtext = (TextView) findViewById(R.id.tiemtext);
		amonttext = (TextView) findViewById(R.id.amonttext);
		// Amount and date are fixed for the screen's lifetime; only the timeline is reloaded.
		amonttext.setText(df.format(amont));
		tiemtext.setText(DateUtil.getWantDate(time, "yyyy-MM-dd"));
		// The adapter keeps a reference to model2 itself, not a copy, so in-place changes in
		// Sjdeta show up after notifyDataSetChanged.
		mDetailAdapter = new SechedDetailAdapter(context, model2);
		lv_jindu_detail.setAdapter(mDetailAdapter);
	}

	/**
	 * 监听事件
	 */
	private void setListener() {
		txt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, for example after signing the contract, so
		// progress reflects the latest server state.
		model.clear();
		getlog();
	}

	/* 进度详情适配器 */
	public class SechedDetailAdapter extends BaseAdapter {
		List<SechedDataModel_two> data;
		Context context;
		LayoutInflater mInflater;
		private int num;

		/**
		 * Renders each template step. Its choices also depend on the activity's server list size,
		 * which it reads through SechedDetailActivity.this.model.
		 */
		public SechedDetailAdapter(Context context,
				List<SechedDataModel_two> data) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.data = data;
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

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the holder stored in the view's tag, so findViewById runs only when a row is
			// first inflated.
			ViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.lv_item_secheddetail, null);
				mHolder.txt_jindudetail_title = (TextView) convertView
						.findViewById(R.id.txt_jindudetail_title);
				mHolder.txt_jindudetail_time = (TextView) convertView
						.findViewById(R.id.txt_jindudetail_time);
				mHolder.txt_jindudetail_rule = (TextView) convertView
						.findViewById(R.id.txt_jindudetail_rule);
				mHolder.txt_jindudetail_wx = (TextView) convertView
						.findViewById(R.id.txt_jindudetail_wx);
				mHolder.img_point_one = (ImageView) convertView
						.findViewById(R.id.img_point_one);
				mHolder.v_line = (TextView) convertView
						.findViewById(R.id.v_line);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			final SechedDataModel_two model = data.get(position);

			mHolder.txt_jindudetail_title
					.setText(model.getName());
			// Visibilities are reset on every bind, because a recycled row may carry state from
			// another position.
			mHolder.txt_jindudetail_rule.setVisibility(View.GONE);
			mHolder.txt_jindudetail_wx.setVisibility(View.INVISIBLE);
			mHolder.v_line.setVisibility(View.VISIBLE);
			mHolder.txt_jindudetail_time.setText(model
					.getCreateDate());
			// With only one server entry, the second row shows its rule text in the muted color,
			// as a step not yet reached.
			if (SechedDetailActivity.this.model.size() == 1&&position==1) {
				mHolder.txt_jindudetail_rule.setVisibility(View.VISIBLE);
				mHolder.txt_jindudetail_rule.setTextColor(getResources().getColor(R.color.texttwo));
			}
			// A reached step (num "true") gets the filled dot and a blue connector line; an
			// unreached step gets the grey dot and a grey line.
			boolean flag = model.getNum().equals("false");
			if (flag) {
				mHolder.img_point_one
						.setImageResource(R.drawable.shentbhuis);
				mHolder.v_line.setBackgroundColor(Color.parseColor("#DBDBDB"));
			} else {
				mHolder.img_point_one.setImageResource(R.drawable.shenqtb);
				mHolder.v_line.setBackgroundColor(Color.parseColor("#4B7EE9"));
			}
			// Unreached steps keep their template title and fully hide the extra text view.
			if (data.get(position).getType().equals("false")) {
				mHolder.txt_jindudetail_title
						.setText(model.getName());
				mHolder.txt_jindudetail_wx.setVisibility(View.GONE);
			}
			// For reached steps, the title comes from the server type rather than from the
			// template name.
			if (data.get(position).getType().equals("pending")) {
				mHolder.txt_jindudetail_title.setText("提交申请");
			} else if (data.get(position).getType().equals("firstReview")) {
				mHolder.txt_jindudetail_title.setText("通过初审,待签约");
				mHolder.txt_jindudetail_rule.setVisibility(View.VISIBLE);
				mHolder.txt_jindudetail_rule.setTextColor(getResources()
						.getColor(R.color.blue));
			} else if (data.get(position).getType().equals("contractDuring")) {
				mHolder.txt_jindudetail_title.setText("已签约,待放款");
			} else if (data.get(position).getType().equals("loanDuring")) {
				mHolder.txt_jindudetail_title.setText("已放款");
			} else if (data.get(position).getType().equals("arrival")) {
				mHolder.txt_jindudetail_title.setText("已到账");
			} else if (data.get(position).getType().equals("reject")) {
				// A reject row replaces both title and hint. Its connector is hidden at position 1
				// or 3, which are the last rows after Sjdeta trims for two or four entries.
				mHolder.txt_jindudetail_title.setText("已拒绝");
				mHolder.txt_jindudetail_time.setText("您的综合信用评分不足！");
					if (position==3) {
						mHolder.v_line.setVisibility(View.GONE);
					}
					if (position==1) {
						mHolder.v_line.setVisibility(View.GONE);
					}
			}
			// The fifth row is always last, so it never draws a connector below it.
			if (position==4) {
					mHolder.v_line.setVisibility(View.GONE);
			}
			// The rule text is clickable only when the server has logged exactly two entries. It
			// then opens the contract screen with recordId as "id".
			if (SechedDetailActivity.this.model.size() == 2) {
				mHolder.txt_jindudetail_rule
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(context,
										Contract_ht.class);
								intent.putExtra("id", recordId);

								SechedDetailActivity.this
										.startActivity(intent);
							}
						});
			} else {
				mHolder.txt_jindudetail_rule.setTextColor(getResources().getColor(R.color.texttwo));
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so a recycled row needs no new lookups.
		 */
		private class ViewHolder {
			TextView txt_jindudetail_title;
			TextView txt_jindudetail_time;
			TextView txt_jindudetail_rule;
			TextView txt_jindudetail_wx;
			ImageView img_point_one;
			TextView v_line;
		}
	}
}
