/*
 * Collects a name and ID-card number, checks them, stores both through SPUtils and posts them with
 * the saved token to the server, which answers with a URL for identity verification in the Alipay
 * app. isIDcard runs the checks and then calls getAlipayUri. Its success callback passes the
 * content URL to doVerify. doVerify opens that URL through the alipays: scheme when some app
 * handles the scheme, and otherwise offers to open a download page in the browser.
 */
package com.wc.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.wc.model.ResponseModel;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.IDCardUtil;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.List;

public class SmAuthActivity extends Activity {
    private TextView txt_sm_sure;
    private CustomProgressDialog loading;
    TextView txt_back;
    EditText edit_name, edit_num;
    private IDCardUtil idcard;

    /**
     * Holds the content URL of the last successful response.
     */
    private String uri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smauth);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        edit_name = (EditText) findViewById(R.id.edit_sm_name);
        edit_num = (EditText) findViewById(R.id.edit_sm_idnum);
        txt_back = (TextView) findViewById(R.id.txt_back);
        txt_sm_sure = (TextView) findViewById(R.id.txt_sm_sure);

        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txt_sm_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isIDcard();
            }
        });
    }


    /**
     * 判断name,num
     */
    private void isIDcard() {
        if (TextUtils.isEmpty(edit_name.getText().toString())) {
            ToastUtils.showToast(SmAuthActivity.this, "请输入姓名");
            edit_name.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(edit_num.getText().toString())) {
            ToastUtils.showToast(SmAuthActivity.this, "请输入身份证");
            edit_num.requestFocus();
            return;
        }


        if (!IDCardUtil.validateCard(edit_num.getText().toString())) {
            ToastUtils.showToast(SmAuthActivity.this, "请输入正确的身份证");
            edit_num.requestFocus();
            return;
        } else {
            // Both values are saved before the request, so they stay stored even if the request
            // fails.
            SPUtils.setsmName(SmAuthActivity.this, edit_name.getText().toString());
            SPUtils.setIdCardNum(SmAuthActivity.this, edit_num.getText().toString());
            getAlipayUri();
        }
    }

    /**
     * 进入支付宝
     */
    private void doVerify(String zmxyUrl) {
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            StringBuilder local = new StringBuilder();
            local.append("alipays://platformapi/startapp?");
            local.append("appId=20000067&url=");
            local.append(URLEncoder.encode(zmxyUrl));
            action.setData(Uri.parse(local.toString()));
            startActivity(action);
        } else {
            // With no app for the scheme, the user is asked whether to open a download page in the
            // browser; declining only closes the dialog.
            new AlertDialog.Builder(this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(action);
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return (list != null) && (list.size() > 0);
    }

    /**
     * 得到Alipay跳转uri
     */
    private void getAlipayUri() {
        String posts = "https://api.host.example/customer/authentication/openapi/zmxy/zmxy_customer_certification";
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SPUtils.gettoken(SmAuthActivity.this));
        params.addBodyParameter("name", edit_name.getText().toString());
        params.addBodyParameter("idCard", edit_num.getText().toString());
        Config.utils.send(HttpRequest.HttpMethod.POST, posts, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A failed request shows a timeout toast, logs the error text and
                        // dismisses the loading dialog if one was set.
                        ToastUtils.showToast(SmAuthActivity.this, "加载超时");
                        System.out.println("----sm-->" + arg1);
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Gson gson = new Gson();
                        // A response type of "success" means content holds the URL to open. An
                        // empty body or one without a type is shown as a failed load.
                        ResponseModel responseModel = gson.fromJson(arg0.result,
                                new TypeToken<ResponseModel>() {
                                }.getType());
                        if (responseModel == null || responseModel.getType() == null) {
                            ToastUtils.showToast(SmAuthActivity.this, "加载超时");
                        } else if (responseModel.getType().equals("success")) {
                            uri = responseModel.getContent();
                            doVerify(uri);
                        } else {
                            // Any other type string is shown to the user as it is.
                            Toast.makeText(SmAuthActivity.this, "" + responseModel.getType().toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
