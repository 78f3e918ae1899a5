/*
 * Shows the same name and ID-card form as SmAuthActivity, with the same checks in the same order,
 * and saves both values through SPUtils. Instead of calling the server, it then starts
 * SampleStartActivity and forwards the tagId extra it was launched with under the key "tagIdTwo".
 */
package com.wc.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenbedex.android.liveness.SampleStartActivity;

import com.huishouxia.vantran.R;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.IDCardUtil;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

public class SmAuthTwoActivity extends Activity {
    private TextView txt_sm_sure;
    private CustomProgressDialog loading;
    TextView txt_back;
    EditText edit_name, edit_num;
    private IDCardUtil idcard;
    private String tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smauth);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Read from the launching intent. It is null if the caller put no "tagId" extra, and it is
        // forwarded unchanged either way.
        tagId = getIntent().getStringExtra("tagId");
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
            ToastUtils.showToast(SmAuthTwoActivity.this, "请输入姓名");
            edit_name.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(edit_num.getText().toString())) {
            ToastUtils.showToast(SmAuthTwoActivity.this, "请输入身份证");
            edit_num.requestFocus();
            return;
        }


        if (!IDCardUtil.validateCard(edit_num.getText().toString())) {
            ToastUtils.showToast(SmAuthTwoActivity.this, "请输入正确的身份证");
            edit_num.requestFocus();
            return;
        } else {
            SPUtils.setsmName(SmAuthTwoActivity.this, edit_name.getText().toString());
            SPUtils.setIdCardNum(SmAuthTwoActivity.this, edit_num.getText().toString());

            Intent intent = new Intent(SmAuthTwoActivity.this, SampleStartActivity.class);
            intent.putExtra("tagIdTwo",tagId);
            // This screen is not finished, so going back returns to the filled-in form.
            startActivity(intent);
        }
    }

}
