/*
 * Collects a user's housing details (three typed addresses and two choices picked from
 * bottom-sheet lists) and posts them as a form to the house authentication endpoint. Tapping
 * either choice field opens openViewReturn with a string array from OtherInfo and a type code. The
 * picked item reaches mHandler as a Message, which fills the matching field and sets isDetail or
 * isType. The confirm button runs isSuit, which checks fields in a fixed order and only then shows
 * loading and calls houseAuth, whose request carries the token from SPUtils.gettoken and finishes
 * the activity on a "success" response type.
 */
package com.wc.auth;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.adapter.WorkAuthAdapter;
import com.wc.model.LoginModel;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.OtherInfo;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

public class HouseAuthActivity extends Activity implements View.OnClickListener{
	
	private TextView txt_back;
	private EditText edit_house_huji;
	private EditText edit_house_jiating;
	private EditText edit_house_lianxi;
	private TextView txt_houseDetail;
	private TextView txt_houseTyp;
	private TextView txt_house_sure;
	private TextView title;
	private CustomProgressDialog loading;
	/**
	 * Set only by mHandler once a choice is made, so isSuit can tell a picked value from the
	 * field's initial text; neither flag is ever cleared once set.
	 */
	boolean isDetail=false;
	boolean isType=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_houseauth);
		initVIew();
	}
	
	private void initVIew() {
		edit_house_huji=(EditText) findViewById(R.id.edit_house_huji);
		edit_house_jiating=(EditText) findViewById(R.id.edit_house_jiating);
		edit_house_lianxi=(EditText) findViewById(R.id.edit_house_lianxi);
		txt_houseDetail=(TextView) findViewById(R.id.txt_houseDetail);
		txt_houseTyp=(TextView) findViewById(R.id.txt_houseType);
		txt_house_sure=(TextView) findViewById(R.id.txt_house_sure);
		txt_back=(TextView) findViewById(R.id.txt_back);
		txt_house_sure.setOnClickListener(this);
		txt_houseTyp.setOnClickListener(this);
		txt_houseDetail.setOnClickListener(this);
		txt_back.setOnClickListener(this);
	}
	
	/**
	 * Stops at the first failing check and shows one toast for it: the three address fields in
	 * screen order (focus moves to the empty one), then the property situation, then the property
	 * type. Only when all pass is loading created, before houseAuth, whose callbacks dismiss it.
	 */
	private void isSuit(){
		if(TextUtils.isEmpty(edit_house_huji.getText().toString())){
			ToastUtils.showToast(HouseAuthActivity.this,"请输入户籍地址");
			edit_house_huji.requestFocus();
		}else if(TextUtils.isEmpty(edit_house_jiating.getText().toString())){
			ToastUtils.showToast(HouseAuthActivity.this,"请输入家庭住址");
			edit_house_jiating.requestFocus();
		}else if(TextUtils.isEmpty(edit_house_lianxi.getText().toString())){
			ToastUtils.showToast(HouseAuthActivity.this,"请输入联系地址");
			edit_house_lianxi.requestFocus();
		}else if(!isDetail){
			ToastUtils.showToast(HouseAuthActivity.this,"请选择房产情况");
		}else if(!isType){
			ToastUtils.showToast(HouseAuthActivity.this,"请选择房产类型");
		}else{
			loading=new CustomProgressDialog(HouseAuthActivity.this, "正在加载...", R.drawable.frame);
			loading.show();
			houseAuth();
		}
	}
	
	private void houseAuth() {
		String posts="https://api.lender.example/customer/authentication/openapi/system/house";
		RequestParams params=new RequestParams();
		params.addHeader("Authorization", SPUtils.gettoken(HouseAuthActivity.this));
		// The two choice values are sent as the text shown in their fields, which mHandler set
		// from the picked array item.
		params.addBodyParameter("houseProperty", txt_houseDetail.getText().toString());
		params.addBodyParameter("houseType", txt_houseTyp.getText().toString());
		params.addBodyParameter("registeredAddress", edit_house_huji.getText().toString());
		params.addBodyParameter("homeAddress", edit_house_jiating.getText().toString());
		params.addBodyParameter("contactAddress", edit_house_lianxi.getText().toString());
		Config.utils.send(HttpRequest.HttpMethod.POST,posts,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToast(HouseAuthActivity.this,arg1);
				loading.dismiss();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("system/houseresult---------->"+arg0.result.toString());
				loading.dismiss();
				Gson gson=new Gson();
				// The body is parsed as LoginModel and only its type string is examined; any value
				// other than "success" is shown as a toast and the activity stays open.
				LoginModel result=gson.fromJson(arg0.result,new TypeToken<LoginModel>(){}.getType());
				if(result.getType().equals("success")){
					ToastUtils.showToast(HouseAuthActivity.this,"认证成功");
					finish();
					loading.dismiss();
				}else{
					Toast.makeText(HouseAuthActivity.this, ""+result.getType().toString(), Toast.LENGTH_SHORT).show();
					loading.dismiss();
				}
			}
		});
	}
	
	/**
	 * Builds a full-width dialog pinned to the screen bottom, lists items through WorkAuthAdapter,
	 * and assigns the dialog's title view to the title field, which onClick fills in after this
	 * returns. Type 1 routes the pick to the property situation field, type 2 to the property type
	 * field.
	 */
	private void openViewReturn(final String[] items,final int type) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_workauth, null);
		
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		//设置显示动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		title=(TextView)view.findViewById(R.id.txt_layout_title);
		ImageView delet=(ImageView)view.findViewById(R.id.img_delet);
		delet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
			}
		});
		ListView list=(ListView)view.findViewById(R.id.lv_workauth);
		final WorkAuthAdapter lvAdapter=new WorkAuthAdapter(HouseAuthActivity.this, items);
		list.setAdapter(lvAdapter);
		lvAdapter.notifyDataSetInvalidated();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// The pick is delivered through mHandler, so the field update runs on the main
				// thread from its message queue. For a type other than 1 or 2, what stays 0 and
				// mHandler ignores the message.
				new Thread(){
                    public void run() {
                        Message message = new Message();
                		if(type==1){
                    		message.what=1;
                    	}else if(type==2){
                    		message.what=2;
                    	}
                        		Bundle bd = new Bundle();
                        		bd.putString("bd", items[arg2]);
                        		message.setData(bd);
                        		mHandler.sendMessage(message);
                    	}
				}.start();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper; the
	 * "bd" key must match the one the item click listener writes.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				txt_houseDetail.setText(msg.getData().getString("bd"));
				isDetail=true;
				break;
			case 2:
				txt_houseTyp.setText(msg.getData().getString("bd"));
				isType=true;
				break;

			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_houseDetail:
			// title is only assigned inside openViewReturn, so setting its text has to come after
			// that call.
			openViewReturn(OtherInfo.houseDetail,1);
			title.setText("房产情况");
			break;
			
		case R.id.txt_houseType:
			openViewReturn(OtherInfo.houseType,2);
			title.setText("房产类型");
			break;
			
		case R.id.txt_house_sure:
			isSuit();
			break;
		default:
			break;
		}
		
	}

}
