/*
 * Shows the moxing layout with a single fanh radio button that finishes the screen, returning to
 * whatever launched it.
 */
package com.wc.vantran;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;

public class MoXing extends Base implements View.OnClickListener {
    private RadioButton fanh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moxing);
        iniview();
    }
    private void iniview() {
        fanh = (RadioButton) findViewById(R.id.fanh);
        fanh.setOnClickListener(this);
    }
    /**
     * fanh is the only view given this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanh:
                finish();
                break;
        }

    }
}
