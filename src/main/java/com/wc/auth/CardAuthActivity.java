/*
 * Collects a bank card number and a phone number, checks them locally, then posts them with the
 * stored token as the Authorization header, and on a success response returns to AuthActivity or
 * HomeAuthActivity depending on a tag read through SPUtils. Tapping the bank list opens a
 * full-width dialog whose nested adapter shows bank names that getbanks fetches into the shared
 * bankslistmodl list. The agreement checkbox toggles isav and, with it, whether the next button
 * takes clicks. Both requests show wcdialog and dismiss it in each of their callback branches.
 */
package com.wc.auth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.wc.login.LoginActivity;
import com.wc.model.ReturnData;
import com.wc.model.bankslistModl;
import com.wc.utils.Base;
import com.wc.utils.CheckIdCard;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.ListGridview;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;
import com.wc.vantran.Agreement_xy;
import com.wc.vantran.HomeAuthActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardAuthActivity extends Base implements View.OnClickListener{
	private RadioButton back;
	private Button next_button;
	private EditText yhkedtext;
	private EditText phoenedtext;
	private String yhks;
	private String phoen;
	private TextView yhklist;
	private Button zucexieyi;
	private CheckBox check;
	/**
	 * Tracks whether the next button is enabled; it starts true and each tap on check flips it
	 * together with the button's background and clickability.
	 */
	private boolean isav=true;
	private Dialog dialog;
	/**
	 * Refers to the nested adapter declared at the end of this class, not the one in
	 * com.wc.adapter; each opening of the dialog replaces it.
	 */
	SechedDetailAdapter mDetailAdapter;
	CustomProgressDialog wcdialog;
	/**
	 * Shared by getbanks, which refills it, and the dialog adapter, which reads it directly;
	 * clearing and refilling it in place is what lets notifyDataSetChanged show the new banks.
	 */
	private List<bankslistModl> bankslistmodl=new ArrayList<bankslistModl>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardauth);
		initView();
	}
	private void initView() {
		back=(RadioButton) findViewById(R.id.fanh);
		next_button=(Button) findViewById(R.id.next_button);
		yhkedtext=(EditText) findViewById(R.id.phone);
		phoenedtext=(EditText) findViewById(R.id.mima);
		yhklist=(TextView) findViewById(R.id.yhklist);
		zucexieyi=(Button) findViewById(R.id.zucexieyi);
		check=(CheckBox) findViewById(R.id.check);
		next_button.setOnClickListener(this);
		yhklist.setOnClickListener(this);
		back.setOnClickListener(this);
		zucexieyi.setOnClickListener(this);
		check.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			this.finish();
			break;
		case R.id.next_button:
			//下一步，提交银行卡认证
			yhkbutton();
			break;
		case R.id.yhklist:
			//点击银行卡列表
			dliog();
			break;
		case R.id.zucexieyi:
			//注册协议
			 Intent intent=new Intent(context,Agreement_xy.class);
			 intent.putExtra("TAB", "3");
			 startActivity(intent);
			break;
		// setClickable(false) stops next_button from delivering clicks to onClick, so yhkbutton
		// cannot run until the box is tapped again.
		case R.id.check:
			//是否同意服务协议
			if(isav==true){
				isav=false;
				next_button.setBackgroundResource(R.drawable.bg_item_gray);
				next_button.setClickable(false);
			}else{
				isav=true;
				next_button.setBackgroundResource(R.drawable.bg_item_blue);
				next_button.setClickable(true);
			}
			break;
		default:
			break;
		}
	}
	private void dliog() {
		 // The bank request is asynchronous: its callback fills bankslistmodl later, after the
		 // adapter below has been created, and notifyDataSetChanged then redraws the list.
		 getbanks();
		 View view = getLayoutInflater().inflate(R.layout.loan_cardauth_dolig, null);
		 final Dialog savePicdialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		 savePicdialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		 Window window = savePicdialog.getWindow();
		 window.setWindowAnimations(R.style.main_menu_animstyle);
	    	// An x of 0 with full width and wrap-content height stretches the dialog across the
	    	// screen.
	    	WindowManager.LayoutParams wl = window.getAttributes();
	    	wl.x = 0;
	    	wl.width=ViewGroup.LayoutParams.MATCH_PARENT;
	    	wl.height=ViewGroup.LayoutParams.WRAP_CONTENT;
	    	savePicdialog.onWindowAttributesChanged(wl);
	    	// Touches outside the dialog do not close it; button_yes dismisses it.
	    	savePicdialog.setCanceledOnTouchOutside(false);
	    	savePicdialog.show();
	    	ListGridview list=(ListGridview) view.findViewById(R.id.gridview);
	    	mDetailAdapter=new SechedDetailAdapter(context,bankslistmodl);
	    	list.setAdapter(mDetailAdapter);
	    	 Button buttonYes = (Button) view.findViewById(R.id.button_yes);
             buttonYes.setOnClickListener(new View.OnClickListener() {
            	 @Override
				public void onClick(View v) {
            		 savePicdialog.dismiss();
				}
			});
	}
	private void yhkbutton() {
		yhks=yhkedtext.getText().toString();
		phoen=phoenedtext.getText().toString();
		// CheckIdCard.checkBankCard decides whether the card number is valid; a failure returns
		// here before any request is made.
		boolean yhboolean = CheckIdCard.checkBankCard(yhks);
		if(!yhboolean){
			ToastUtils.showToast(context, "您的银行卡号输入有误");
	    	return;
		}
		
		if(TextUtils.isEmpty(yhks)){
			ToastUtils.showToast(context, "请输入银行卡号");
			yhkedtext.requestFocus();
	    	return;
	    }
		// The phone pattern comes from the phone_expression string resource; the matcher is built
		// here but only consulted after the empty check.
		Pattern pattern = Pattern.compile(getString(R.string.phone_expression));
		Matcher matcher = pattern.matcher(phoen);	
		if(TextUtils.isEmpty(phoen)){
			ToastUtils.showToast(context, "请输入手机号");
			phoenedtext.requestFocus();
			return;
		}
		if(!matcher.matches()){
			ToastUtils.showToast(context, "手机号输入不正确");
			phoenedtext.requestFocus();
	    	return;
	    }
			 // wcdialog is a field that getbanks also assigns; both callbacks dismiss whichever
			 // dialog the field holds when they run.
			 wcdialog = new CustomProgressDialog(context, "正在加载", R.drawable.frame);
			 wcdialog.show();
			 String posts="https://api.lender.example/customer/authentication/openapi/fuiou/bank_card";
			RequestParams params=new RequestParams();
			// The token from SPUtils goes in the Authorization header, and the card and mobile
			// numbers go as form body parameters.
			params.addHeader("Authorization", SPUtils.gettoken(context));
			params.addBodyParameter("bankCard", yhks);
			params.addBodyParameter("mobile", phoen);
			Config.utils.send(HttpRequest.HttpMethod.POST,posts,params, new RequestCallBack<String>() {
		        @Override
		        public void onFailure(HttpException exception, String arg1) {
		        	// An exception code of 403 is treated as an expired session and opens
		        	// LoginActivity without finishing this screen; any other failure only shows a
		        	// message.
		        	if(exception.getExceptionCode()==403){
			        	  ToastUtils.showToast(context, "登录超时，请重新登录！");
			  			 Intent intent=new Intent(context,LoginActivity.class);
		    			 startActivity(intent);
			           System.out.println("-----arg1---->"+arg1.toString());
			           wcdialog.dismiss();
		               }else{
			           //               错误
			           ToastUtils.showToast(context, "加载超时");
			           wcdialog.dismiss();
			         }  
		        }
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	System.out.println("----cardAuthResult--->"+responseInfo.result);
		        	Gson gson=new Gson();
		            // The body is parsed as a ReturnData; a type of "success" means the card was
		            // accepted, and otherwise its content is shown as the error message.
		            java.lang.reflect.Type type=new TypeToken<ReturnData>(){}.getType();
		            ReturnData response=gson.fromJson(responseInfo.result, type);
		            if(response.getType().equals("success")){
		            	// The two tag checks are separate ifs, so a tag matching neither leaves
		            	// the user on this screen with only the progress dialog closed. CLEAR_TOP
		            	// with SINGLE_TOP returns to an existing instance of the target activity
		            	// and finishes the activities above it, including this one.
		            	if(SPUtils.gettagId(CardAuthActivity.this).equals("auth")){
		            		Intent intent=new Intent(context,AuthActivity.class);
		       				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		       				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		       				startActivity(intent);
		            	}
		            	 if(SPUtils.gettagId(CardAuthActivity.this).equals("homeauth")){
			            		Intent intent=new Intent(context,HomeAuthActivity.class);
			       				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			       				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			       				startActivity(intent);
			            	}
		            }else{
		        	//          错误
		            	ToastUtils.showToast(context, response.getContent());
		            }
		            wcdialog.dismiss();
			     }
			});
			 
			 
	}
	//获取银行卡列表
	public void getbanks(){
		 wcdialog = new CustomProgressDialog(context, "正在加载", R.drawable.frame);
		 wcdialog.show();
		 String posts="https://api.lender.example/customer/bank_card/banks";
		RequestParams params=new RequestParams();
		params.addHeader("Authorization", SPUtils.gettoken(context));
		Config.utils.send(HttpRequest.HttpMethod.GET,posts,params, new RequestCallBack<String>() {
	        @Override
	        public void onFailure(HttpException exception, String arg1) {
	        	if(exception.getExceptionCode()==403){
		        	  ToastUtils.showToast(context, "登录超时，请重新登录！");
		  			 Intent intent=new Intent(context,LoginActivity.class);
	    			 startActivity(intent);
		           wcdialog.dismiss();
	               }else{
		           //               错误
		           ToastUtils.showToast(context, "加载超时");
		           wcdialog.dismiss();
		         }  
	        }
	        @Override
	        public void onSuccess(ResponseInfo<String> responseInfo) {
	        	Gson gson=new Gson();
	        	// 指定集合对象属性
	            java.lang.reflect.Type type=new TypeToken<List<bankslistModl>>(){}.getType();
	            // Expects a bare JSON array of bank objects, whose contents replace the shared
	            // list in place.
	            List<bankslistModl> response=gson.fromJson(responseInfo.result, type);
	            bankslistmodl.clear();
	            bankslistmodl.addAll(response);
	            // mDetailAdapter is the adapter created in dliog for the dialog currently open.
	            mDetailAdapter.notifyDataSetChanged();
	            wcdialog.dismiss();
		     }
		});
	}
	/**
	 * Adapter for the bank dialog: one row per bankslistModl in the list it is given, showing only
	 * getName, with rows reused through a ViewHolder in the tag.
	 */
	public class SechedDetailAdapter extends BaseAdapter {
		private int num;
		Context context;
	    LayoutInflater mInflater;
	    /**
	     * In dliog this is bankslistmodl itself, so the refills done by getbanks show up after
	     * notifyDataSetChanged.
	     */
	    List<bankslistModl> data;
	    public SechedDetailAdapter(Context context,List<bankslistModl> data) {
	        this.context = context;
	        mInflater = LayoutInflater.from(context);
	        this.data=data;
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
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder mHolder = null;
	        if (convertView == null) {
	            mHolder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.cardauth_itme, null);
	            mHolder.tiem=(TextView) convertView.findViewById(R.id.tiem);
	            convertView.setTag(mHolder);
	        } else {
	            mHolder = (ViewHolder) convertView.getTag();
	        }
	        	bankslistModl modeltwo=data.get(position);
	        	mHolder.tiem.setText(modeltwo.getName());
	        return convertView;
	    }
	    class ViewHolder {
	    	TextView tiem;
	    }
	}
}
