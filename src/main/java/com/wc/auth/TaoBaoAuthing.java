/*
 * Shows a ten-second countdown and closes itself when it runs out. It also sends one GET with the
 * saved token to an authentication-state endpoint, and the reply is only logged. A worker thread
 * counts time_min down once a second and posts a message to mHandler, which updates the text on
 * the main thread.
 */
package com.wc.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.utils.Config;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

public class TaoBaoAuthing extends Activity {
    TextView txt_times;
    /**
     * Seconds left; written by the worker thread and read by mHandler.
     */
    int time_min = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobaoauthing);

        txt_times = (TextView) findViewById(R.id.tt_times);
        new Thread(new MyThread()).start();
        getAuthState();
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {

            // Loops until the activity is finishing. Starting from 10, the screen shows 9 after
            // one second and 0 after ten; the eleventh tick calls finish, and the loop then ends.
            while (!isFinishing()) {
                try {
                    Thread.sleep(1000);
                    if (time_min > 0 ) {
                        time_min--;
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else {
                        finish();
                    }

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Created along with the activity, so it handles messages on the main thread, where the
     * TextView may be changed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    txt_times.setText(time_min + "");
                    break;
            }
        }
    };

    /**
     * 获取认证状态
     */
    private void getAuthState() {
        String posts = "https://api.host.example/customer/authentication/openapi/limu/limu_taobao";
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SPUtils.gettoken(TaoBaoAuthing.this));
        Config.utils.send(HttpRequest.HttpMethod.GET, posts, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(TaoBaoAuthing.this, "加载超时");
                        System.out.println("----->" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        System.out.println("----taobaoauthing--->" + arg0.result);
                    }
                });
    }
}
