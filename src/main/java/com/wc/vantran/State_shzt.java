/*
 * Shows the review-status layout; the only action is nextbutton, which finishes the screen and
 * returns to the one that launched it.
 */
package com.wc.vantran;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;

/**
 * 审核状态
 */

public class State_shzt extends Base implements View.OnClickListener {
    private Button nextbutton;
    private String status;
    private TextView text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.state);
        iniview();
    }
    private void iniview() {
       nextbutton = (Button) findViewById(R.id.nextbutton);
        text= (TextView) findViewById(com.moxie.client.R.id.text);
        nextbutton.setOnClickListener(this);
    }
    /**
     * nextbutton is the only view given this listener, so its case is the only one reached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextbutton:
                finish();
                break;

        }

    }
}
