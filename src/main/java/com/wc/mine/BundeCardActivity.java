/*
 * Shows the user's bank card. onCreate looks up the views, sets the back handler and requests card
 * info with the stored token. A bound card fills li_bg with the bank name, a bound status and the
 * last four digits. An unbound card, an empty body or a 403 hides li_bg and shows txt_tip instead.
 * Tapping txt_sing opens SignActivity and passes cardId, which is set only for a bound card whose
 * sign status is "pending".
 */
package com.wc.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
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
import com.wc.model.CardInfoModel;
import com.wc.utils.Config;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

/**
 * 绑定银行卡
 */
@SuppressLint("SetJavaScriptEnabled")
public class BundeCardActivity extends Activity {


	private TextView txt_bankname;
	private TextView txt_banstate;
	private TextView txt_back;
	private TextView txt_cardNum;
	private TextView txt_sing;
	/**
	 * Stays null until a response sets it, so a tap on txt_sing made earlier, or made for a card
	 * that is not pending, sends a null "cardId" extra.
	 */
	private String cardId;
	private TextView txt_tip;
	private LinearLayout li_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bundecard);
		initView();
		initListener();
		getCardInfo();
	}
	
	private void initView(){
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_bankname = (TextView) findViewById(R.id.txt_bankname);
		txt_banstate = (TextView) findViewById(R.id.txt_banstate);
		txt_cardNum = (TextView) findViewById(R.id.txt_cardNum);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		li_bg = (LinearLayout) findViewById(R.id.Li_bg);
		txt_sing = (TextView) findViewById(R.id.txt_sing);
		txt_sing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BundeCardActivity.this,SignActivity.class);
				intent.putExtra("cardId", cardId);
				startActivity(intent);
			}
		});
	}
	
	private void initListener(){
		txt_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BundeCardActivity.this.finish();
			}
		});
	}
	
	private void getCardInfo(){
		String posts = "https://api.lender.example/customer/bank_card";
		RequestParams params = new RequestParams();
		Config.utils.configCurrentHttpCacheExpiry(100);
		params.addHeader("Authorization", SPUtils.gettoken(BundeCardActivity.this));
		
		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params , new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String arg1) {
				// Besides opening LoginActivity, a 403 switches the screen to the tip view, the
				// same view shown when no card is bound.
				if(exception.getExceptionCode() == 403){
					ToastUtils.showToast(BundeCardActivity.this, "登录超时，请重新登录！");
					Intent intent = new Intent(BundeCardActivity.this, LoginActivity.class);
					startActivity(intent);
					li_bg.setVisibility(View.INVISIBLE);
					txt_tip.setVisibility(View.VISIBLE);
					txt_tip.setText("您的银行卡未绑定,\n请前去我的认证绑定银行卡！");
				}else{
					ToastUtils.showToast(BundeCardActivity.this, "加载超时");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null or empty body is treated like having no card: a toast plus the tip view.
				if(responseInfo.result == null || responseInfo.result.equals("")){
					ToastUtils.showToast(BundeCardActivity.this, "获取银行卡信息失败");
					li_bg.setVisibility(View.INVISIBLE);
					txt_tip.setVisibility(View.VISIBLE);
					txt_tip.setText("您的银行卡未绑定,\n请前去我的认证绑定银行卡！");
				}else{
					Gson gson = new Gson();
					CardInfoModel response = gson.fromJson(responseInfo.result, new TypeToken<CardInfoModel>(){}.getType());
					// isBind alone decides between the card panel and the tip. The bound branch
					// does not change txt_tip, so it keeps whatever visibility the layout gives
					// it.
					if(response.isBind()){
						li_bg.setVisibility(View.VISIBLE);
							txt_bankname.setText(""+response.getBank());
							if(response.isBind()){
								txt_banstate.setText("已绑定");
								// cardId is set only when the sign status is "pending". For any
								// other status it keeps its earlier value, which is null on first
								// load.
								if(response.getSignStatus().equals("pending")){
									cardId = response.getId();
								}
							}else{
								txt_banstate.setText("未绑定 ");
							}
							// show only the last four digits of the card number
							txt_cardNum.setText(""+response.getCardNumber().substring(response.getCardNumber().length()-4, response.getCardNumber().length()));			
					}else{
						li_bg.setVisibility(View.INVISIBLE);
						txt_tip.setVisibility(View.VISIBLE);
						txt_tip.setText("您的银行卡未绑定,\n请前去我的认证绑定银行卡！");
						ToastUtils.showToast(BundeCardActivity.this, "暂无银行卡");
					}
				}
				
						
			}
		});
	
	} 

}
