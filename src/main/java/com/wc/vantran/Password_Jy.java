/*
 * First entry of a two-step pay password flow: the PayPwdEditText reports the full entry once
 * finished, and this screen forwards it as "mima" with the "biaos" mode to Password_Jy2. When the
 * "jymm" preference reads "true" it also passes the "yzm" extra along; otherwise it passes biaotab
 * instead. It finishes itself after starting the next screen, so back from the confirmation goes
 * past it.
 */
package com.wc.vantran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;
import com.wc.utils.PayPwdEditText;
import com.wc.utils.SPUtils;

/**
 * 交易密码
 */

public class Password_Jy extends Base implements View.OnClickListener {
    private RadioButton fanh;
    private PayPwdEditText payPwdEditText;
    private String yzm;
    private String biaos;
    private String biaotab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_jy);
        // yzm is read only when the stored flag is "true"; in the other case it stays null and is
        // not forwarded.
        if(SPUtils.getjymm(context).equals("true")){
            yzm=getIntent().getStringExtra("yzm");
        }
        biaos=getIntent().getStringExtra("biaos");
        iniview();
    }
    private void iniview() {
        fanh = (RadioButton) findViewById(R.id.fanh);
        fanh.setOnClickListener(this);
        payPwdEditText = (PayPwdEditText) findViewById(R.id.ppe_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.jybeij, R.color.jybeij, 20);
        // onFinish fires with the whole entered string, and this screen keeps none of it
        // afterwards.
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // Both branches send mima and biaos; they differ only in sending yzm or biaotab.
                if(SPUtils.getjymm(context).equals("true")){
                    Intent intent=new Intent(context,Password_Jy2.class);
                    intent.putExtra("yzm",yzm);
                    intent.putExtra("mima",str);
                    intent.putExtra("biaos",biaos);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent=new Intent(context,Password_Jy2.class);
                    intent.putExtra("mima",str);
                    intent.putExtra("biaos",biaos);
                    intent.putExtra("biaotab",biaotab);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanh:
                finish();
                break;

        }

    }
}
