/*
 * Shows a phone buy-back contract for one borrowing record and lets the user confirm it. onCreate
 * stores the intent's "id" extra in recordId, binds the views, then getContract sends a GET with
 * that id and fills the text views from the parsed ContractModel. The next button calls
 * postContract, which sends a POST to the same URL with the id as a body parameter. On a "success"
 * type it opens SechedDetailActivity; otherwise it toasts the server's message. Both requests show
 * a progress dialog held in the shared wcdialog field, and every callback dismisses it.
 */
package com.wc.vantran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.mine.SechedDetailActivity;
import com.wc.model.ContractModel;
import com.wc.model.ReturnData;
import com.wc.utils.Base;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;
import com.wc.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Contract_ht extends Base implements View.OnClickListener{
	private RadioButton fanh;
	private Button nextbutton;	
	private TextView name,zhtext,cjtext,text1,text2,jktext2,rqtext,text3;
	CustomProgressDialog wcdialog;
	/**
	 * The pattern always prints at least one integer digit, exactly two decimals and no grouping
	 * separators, so 0.5 shows as "0.50" and 1234567 shows as "1234567.00".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	private TextView textIdnum;

	/**
	 * Holds whatever the intent passed as "id". Both requests send it unchanged: getContract puts
	 * it in the query string and postContract puts it in the body.
	 */
	private String recordId;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract);
		// The id must be read before getContract runs, because the request uses it. iniview must
		// also run first, because the success callback writes into the bound views.
		recordId = getIntent().getStringExtra("id");
		iniview();
		getContract();
	}


	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		 name= (TextView) findViewById(R.id.name);
		 zhtext = (TextView) findViewById(R.id.zhtext);
		 cjtext= (TextView) findViewById(R.id.cjtext);
		 text1= (TextView) findViewById(R.id.text1);
		 text2= (TextView) findViewById(R.id.text2);
		 jktext2= (TextView) findViewById(R.id.jktext2);
		 rqtext= (TextView) findViewById(R.id.rqtext);
		nextbutton = (Button) findViewById(R.id.nextbutton);
		text3= (TextView) findViewById(R.id.text3);
		textIdnum=(TextView) findViewById(R.id.IDnum);
		fanh.setOnClickListener(this);
		nextbutton.setOnClickListener(this);
	}

	private void getContract() {
		// The dialog is kept in a field so the asynchronous callbacks can dismiss it. Each call
		// replaces the field with a new dialog.
		wcdialog=new CustomProgressDialog(Contract_ht.this, "正在加载中", R.drawable.frame);
        wcdialog.show();
    	String posts ="https://api.recycle.example/customer/borrowing_record/contract";
    	RequestParams params = new RequestParams();
    	// Config.utils is a client shared by the whole app, so this expiry setting is applied to
    	// that client rather than to a local copy.
    	Config.utils.configCurrentHttpCacheExpiry(100L);	
    	// The stored login token is sent as the Authorization header on both requests.
    	params.addHeader("Authorization", SPUtils.gettoken(context));
    	params.addQueryStringParameter("id", recordId);
    	Config.utils.send(HttpRequest.HttpMethod.GET,posts,params, new RequestCallBack<String>() {					
    		@Override
    		public void onFailure(HttpException error, String msg) {	
    			// Every failure gets the same "load timeout" toast, whatever the cause. The dialog
    			// is dismissed, so the screen stays usable with empty fields.
    			ToastUtils.showToast(context, "加载超时");
    			wcdialog.dismiss();
    		}
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {

    	    	Gson gson = new Gson(); 	
    	    	// Gson returns null for an empty body, so the getter calls below would then throw
    	    	// before the dialog is dismissed.
    	    	ContractModel response = gson.fromJson(responseInfo.result, new TypeToken<ContractModel>() {}.getType());
    	    	textIdnum.setText(response.getIdCard());
    	    	name.setText(response.getName());
    	    	zhtext.setText(response.getYollon());
    	    	cjtext.setText(response.getBusiness());
    	    	// This preamble is fixed text and does not come from the response.
    	    	text1.setText("\t\t经甲乙双方充分协商，特订立本合约，以便共同遵守。");
    	    	// jktext2 shows the same name as the name view.
    	    	jktext2.setText(response.getName());
    	    	// Brand, model and system version come from this device, not from the response.
    	    	// The condition "9成新" and the quantity of 1 are fixed text. getAmount() must be
    	    	// numeric text: Double.parseDouble throws on null or non-numeric input, and that
    	    	// happens before the dialog is dismissed. The result prints through df with two
    	    	// decimals, so "1500" shows as "1500.00".
    	    	text3.setText("第一条 回收手机的名称、型号、内存、数量、价格、质量"
    					+"\n\t\t\t\t手机名称："+Utils.getDeviceBrand()+"；型号："+Utils.getSystemModel()+"；系统版本号："+Utils.getSystemVersion()+"；成色："+"9成新；数量："+"1台；价格："+df.format(Double.parseDouble(response.getAmount()))+"元；质量：按国家标准执行。"
    	    				+"\n第二条 回收手机具体协议内容"
    						+"\n\t\t\t\t1、甲方愿意以人民币"+df.format(Double.parseDouble(response.getAmount()))+"元购买乙方的手机一台，并在与乙方签订合约的当日将购买款项转入乙方的收款账户。"
    						+"\n\t\t\t\t2、乙方承诺保证该手机来源合法，手机设备功能使用正常，外观无损坏。  "
    						+"\n\t\t\t\t3、乙方在收到甲方的购买款项时（以乙方收款账户到账时间为准），合约立即生效。"
    						+"\n\t\t\t\t4、手机回收合约期限为"+response.getTimeLimit()+"日（乙方收款账户收到购买款项日为第1日），乙方在合约到期日前可以进行全额回购手机，或延长合约期限，如延长合约期限需支付相应的费用，费用以51普惠平台的费用说明为准。"
    						+"\n第三条 违约责任"
    						+"\n\t\t\t\t1、如乙方未在合约期内将手机交付甲方（可邮寄，以甲方收到手机的时间为准），或合约期满，乙方未在合约期限内全额回购手机，也未申请延长合约期限，则视为乙方违约，乙方需承担违约金，违约金=合约金额*每日1%折旧费。"
    						+"\n\t\t\t\t 2、如该手机出现来源合法问题，如偷，抢，盗等法律纠纷，由乙方承担全部责任，并以甲方收购金额的120%赔偿给甲方。"
    						+"\n\t\t\t\t3、如乙方违约，甲方在催讨合约金额期间实际发生的诉讼费、劳务费、差旅费、律师费、评估费、公证费及拍卖等相关费用均由乙方承担。"
    						+"\n本合约一式两份。");
    	    	// The date shown is the device clock at the moment the response arrives, not a
    	    	// date from the server. "HH" is the 24-hour hour, 00 to 23.
    	    	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss" );  
    			String date = sDateFormat.format (new  Date());
    	    	rqtext.setText(date);
    	    	// Dismissal comes last, so the dialog covers the screen until every view has been
    	    	// filled.
    	    	wcdialog.dismiss();
    	    }
    	});
	}


	/**
	 * Sends the same URL as getContract, but as a POST with the id in the form body. Only the HTTP
	 * method tells the two requests apart.
	 */
	private void postContract() {
		wcdialog=new CustomProgressDialog(Contract_ht.this, "正在加载中", R.drawable.frame);
        wcdialog.show();
    	String posts ="https://api.recycle.example/customer/borrowing_record/contract";
    	RequestParams params = new RequestParams();
    	Config.utils.configCurrentHttpCacheExpiry(100L);	
    	params.addHeader("Authorization", SPUtils.gettoken(context));
    	params.addBodyParameter("id", recordId);
    	Config.utils.send(HttpRequest.HttpMethod.POST,posts,params, new RequestCallBack<String>() {					
    		@Override
    		public void onFailure(HttpException error, String msg) {	
    			ToastUtils.showToast(context, "加载超时");
    			wcdialog.dismiss();
    		}
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {

    	    	Gson gson = new Gson(); 	
    	    	 ReturnData response = gson.fromJson(responseInfo.result, new TypeToken<ReturnData>() {}.getType());
    	    	 // Only the exact string "success" leads to the next screen. Any other type,
    	    	 // including a different letter case, shows getContent() in a toast and leaves the
    	    	 // user here.
    	    	 if(response.getType().equals("success")){
    	    		 Intent intent=new Intent(context, SechedDetailActivity.class);
    		    	 // With CLEAR_TOP plus SINGLE_TOP, if SechedDetailActivity is already in the
    		    	 // task, the activities above it, this one included, are removed and the
    		    	 // existing instance receives the intent through onNewIntent instead of being
    		    	 // recreated.
    		    	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	             intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    				 startActivity(intent);
    	    	 }else{
    	    		 ToastUtils.showToast(context, response.getContent());
    	    	 }
    	    	 // Runs after both branches, so the dialog closes whether or not navigation
    	    	 // happened.
    	    	 wcdialog.dismiss();
    	    }
    	});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;
		case R.id.nextbutton://下一步
			postContract();
			break;
		default:
			break;
		}
	}
}
