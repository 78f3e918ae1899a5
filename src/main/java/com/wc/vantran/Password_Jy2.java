/*
 * Second entry of the pay password flow: the new entry must equal "mima" from Password_Jy before
 * anything is sent. The "biaos" mode picks the request: "modify" and "forgot" post to the update
 * endpoint with the yzm captcha, and every other value posts to the save endpoint. Both requests
 * show a progress dialog, send the stored token as Authorization through Config.utils, and share
 * the same failure handling. On success the parsed ReturnData decides whether to navigate or show
 * its content, and CacheActivity2, with which this screen registers in onCreate, has
 * finishActivity called on it after settings or borrow-money navigation.
 */
package com.wc.vantran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.auth.CardAuthActivity;
import com.wc.login.LoginActivity;
import com.wc.mine.SettingActivity;
import com.wc.model.ReturnData;
import com.wc.utils.Base;
import com.wc.utils.CacheActivity2;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.PayPwdEditText;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

/**
 * 交易密码
 */

public class Password_Jy2 extends Base implements View.OnClickListener {
    private RadioButton fanh;
    private PayPwdEditText payPwdEditText;
    private String biaos;
    private String mima;
    /**
     * Created anew for each request and dismissed on every failure branch and at the end of
     * onSuccess.
     */
    CustomProgressDialog wcdialog;
    private String yzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_jy);
        // yzm is only read when the stored flag is "true"; otherwise it stays null and postjy
        // sends that as the captcha.
        if(SPUtils.getjymm(context).equals("true")){
            yzm=getIntent().getStringExtra("yzm");
            biaos=getIntent().getStringExtra("biaos");
        }
        biaos=getIntent().getStringExtra("biaos");
        mima=getIntent().getStringExtra("mima");
        iniview();
        // Registers this screen with CacheActivity2 so later success paths that call
        // CacheActivity2.finishActivity cover it.
        CacheActivity2.addActivity(context);
    }

    private void iniview() {
        fanh = (RadioButton) findViewById(R.id.fanh);
        fanh.setOnClickListener(this);
        payPwdEditText = (PayPwdEditText) findViewById(R.id.ppe_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.jybeij, R.color.jybeij, 20);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // mima is the first entry. A mismatch only shows a toast, and nothing is posted.
                if(mima.equals(str)){
                    // "modify" and "forgot" both use the update request; "copyyhk" and any other
                    // value use the save request, differing only after success.
                    if(biaos.equals("modify")){
                        postjy();
                    }else if(biaos.equals("forgot")){
                        postjy();
                    }else if(biaos.equals("copyyhk")){
                        postszjy();
                    }else{
                        postszjy();
                    }

                }else{
                    ToastUtils.showToast(context,"两次输入密码不一致");
                }
            }
        });
    }
    private void postszjy() {
        // The dialog is shown before sending so the user cannot re-enter while the request is in
        // flight.
        wcdialog=new CustomProgressDialog(context, "正在加载", R.drawable.frame);
        wcdialog.show();
        String posts= "https://api.service.example/customer/pay_password/save";
        RequestParams params = new RequestParams();
        // The stored token goes in the header; a rejected token comes back as 401 in onFailure.
        params.addHeader("Authorization",SPUtils.gettoken(context));
        params.addBodyParameter("password", mima);
        Config.utils.send(HttpRequest.HttpMethod.POST,posts,params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // 401: the task is cleared and replaced by the login screen, and the stored token
                // is emptied so it is not reused.
                if(error.getExceptionCode()==401){
                    ToastUtils.showToast(context,"登录超时，请重新登录！");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    SPUtils.settoken(context,"");
                    wcdialog.dismiss();
                }else if(error.getExceptionCode()==403){
                    ToastUtils.showToast(context,"该用户不存在或者已被禁用！");
                    SPUtils.settoken(context,"");
                    wcdialog.dismiss();
                }else{
                    ToastUtils.showToast(context, "加载超时");
                    wcdialog.dismiss();
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson=new Gson();
                // The "type" field decides the outcome; any value other than "success" shows the
                // response content as a toast.
                ReturnData response=gson.fromJson(responseInfo.result, new TypeToken<ReturnData>(){}.getType());
                if(response.getType().equals("success")){
                    // For "copyyhk" the flow goes on to card authentication and this screen is
                    // registered with CacheActivity2 again instead of being closed.
                    if(biaos.equals("copyyhk")){
                        Intent intent=new Intent(context, CardAuthActivity.class);
                        startActivity(intent);
                        SPUtils.setjymm(context,"true");
                        CacheActivity2.addActivity(context);
                    }else{
                        // CLEAR_TOP with SINGLE_TOP reuses an existing SettingActivity in the
                        // task, closing the screens above it instead of stacking a new copy.
                        Intent intent=new Intent(context, SettingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // Setting the flag to "true" makes later runs of Password_Jy and this
                        // screen read the yzm extra.
                        SPUtils.setjymm(context,"true");
                        CacheActivity2.finishActivity();
                    }
                }else{
                    ToastUtils.showToast(context,response.getContent());
                }
                wcdialog.dismiss();
            }

        });
    }
    private void postjy() {
        wcdialog=new CustomProgressDialog(context, "正在加载", R.drawable.frame);
        wcdialog.show();
        String posts= "https://api.service.example/customer/pay_password/update";
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",SPUtils.gettoken(context));
        params.addBodyParameter("password", mima);
        // The captcha is only sent by the update request; the save request has no captcha field.
        params.addBodyParameter("captcha", yzm);
        Config.utils.send(HttpRequest.HttpMethod.POST,posts,params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if(error.getExceptionCode()==401){
                    ToastUtils.showToast(context,"登录超时，请重新登录！");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    SPUtils.settoken(context,"");
                    wcdialog.dismiss();
                }else if(error.getExceptionCode()==403){
                    ToastUtils.showToast(context,"该用户不存在或者已被禁用！");
                    SPUtils.settoken(context,"");
                    wcdialog.dismiss();
                }else{
                    ToastUtils.showToast(context, "加载超时");
                    wcdialog.dismiss();
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson=new Gson();
                ReturnData response=gson.fromJson(responseInfo.result, new TypeToken<ReturnData>(){}.getType());
                // postjy is only reached for "modify" and "forgot", so these two branches cover
                // every success; each returns to its target with CLEAR_TOP and SINGLE_TOP.
                if(response.getType().equals("success")){
                    if(biaos.equals("modify")){
                        Intent intent=new Intent(context, SettingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        CacheActivity2.finishActivity();
                    } else if(biaos.equals("forgot")){
                        Intent intent=new Intent(context, BorrowMoney_jq.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        CacheActivity2.finishActivity();
                    }
                }else{
                    ToastUtils.showToast(context,response.getContent());
                }
                // Dismissed after either outcome, so the dialog closes even when only a toast is
                // shown.
                wcdialog.dismiss();
            }

        });
    }


    @Override
    public void onClick(View v) {
        // Back via fanh simply finishes, sending nothing.
        switch (v.getId()) {
            case R.id.fanh:
                finish();
                break;
        }

    }
}
