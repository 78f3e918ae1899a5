/*
 * Runs a liveness check and hands its result back to one of two authentication screens. When the
 * detection engine reports it is ready, verification starts. On success the verification package
 * is Base64-encoded and posted to the server with the stored name and ID number, and the screen
 * navigates back after 2000 ms. On failure it navigates back after the same delay with no upload,
 * and an init failure navigates back at once. The tagId read in onCreate picks the return screen,
 * and base64Data must be set before posttoServie reads it.
 */
package cn.zenbedex.android.liveness;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.zenbedex.android.liveness.view_controller.LivenessDetectionMainActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.wc.auth.AuthActivity;
import com.wc.model.ResponseModel;
import com.wc.utils.Config;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;
import com.wc.vantran.HomeAuthActivity;

import java.io.UnsupportedEncodingException;

/**
 * 活体检测页面
 */
public class LivenessDetectActivity extends LivenessDetectionMainActivity {

    public static final String TAG = LivenessDetectActivity.class.getSimpleName();
    /**
     * Null until onLivenessSuccess fills it, just before posttoServie puts it in the request body.
     */
    private String base64Data;
    /**
     * Only "homeauth" and "auth" lead anywhere. Null, empty or any other value means no navigation
     * happens and this screen stays open.
     */
    private String tagId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "tagIdThree" extra leaves this null, which the TextUtils.isEmpty checks later
        // treat as empty.
        tagId = getIntent().getStringExtra("tagIdThree");
    }


    @Override
    public void onInitializeSucc() {
        // Verification is started only here, after the parent class has reported a successful
        // initialization.
        super.onInitializeSucc();

        // 初始化成功后立即开始检测
        super.startVerification();
    }

    @Override
    public void onInitializeFail(final Throwable throwable) {
        super.onInitializeFail(throwable);

        // 初始化失败，弹出提示并返回来源页面
        Log.e(TAG, "无法初始化活体检测...", throwable);
        Toast.makeText(this, "无法初始化活体检测", Toast.LENGTH_LONG).show();
        // Unlike the detection results, an init failure navigates right away with no delay,
        // passing is_success false.
        if (!TextUtils.isEmpty(tagId) && !tagId.equals("")) {
            if (tagId.equals("homeauth")) {
                Intent i = new Intent(LivenessDetectActivity.this, HomeAuthActivity.class);
                i.putExtra("is_success", false);
                handleLivenessFinish(i);
            }
            if (tagId.equals("auth")) {
                Intent i = new Intent(LivenessDetectActivity.this, AuthActivity.class);
                i.putExtra("is_success", false);
                handleLivenessFinish(i);
            }
        }
    }

    @Override
    public void onLivenessSuccess(final LivenessDetectionFrames livenessDetectionFrames) {
        super.onLivenessSuccess(livenessDetectionFrames);

        // 取得检测数据包的 base64 字符串
        base64Data = Base64.encodeToString(livenessDetectionFrames.verificationPackage, Base64.NO_WRAP);

        // This call must come after base64Data is assigned, because the request body reads that
        // field.
        posttoServie();
        // The delayed navigation does not wait for the upload. The return screen gets is_success
        // true whether the request has succeeded, failed or is still pending after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                if (!TextUtils.isEmpty(tagId) && !tagId.equals("")) {
                    if (tagId.equals("homeauth")) {
                        Intent i = new Intent(LivenessDetectActivity.this, HomeAuthActivity.class);
                        i.putExtra("is_success", true);
                        handleLivenessFinish(i);
                    }
                    if (tagId.equals("auth")) {
                        Intent i = new Intent(LivenessDetectActivity.this, AuthActivity.class);
                        i.putExtra("is_success", true);
                        handleLivenessFinish(i);
                    }
                }
            }
        }, 2000 );
    }

    @Override
    public void onLivenessFail(final int livenessErrorCode, final LivenessDetectionFrames livenessDetectionFrames) {
        super.onLivenessFail(livenessErrorCode, livenessDetectionFrames);

        // Same routing as the success path but with is_success false. On this path nothing is
        // uploaded.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                if (!TextUtils.isEmpty(tagId) && !tagId.equals("")) {
                    if (tagId.equals("homeauth")) {
                        Intent i = new Intent(LivenessDetectActivity.this, HomeAuthActivity.class);
                        i.putExtra("is_success", false);
                        handleLivenessFinish(i);
                    }
                    if (tagId.equals("auth")) {
                        Intent i = new Intent(LivenessDetectActivity.this, AuthActivity.class);
                        i.putExtra("is_success", false);
                        handleLivenessFinish(i);
                    }
                }
            }
        }, 2000 );
    }

    /**
     * finish() runs after startActivity, so this detection screen is not left under the return
     * screen.
     */
    private void handleLivenessFinish(Intent i) {
        startActivity(i);
        LivenessDetectActivity.this.finish();
    }

    private void posttoServie() {
        String posts = "https://api.service.example/customer/authentication/openapi/zmxy/zmxy_customer_certification";
        RequestParams params = new RequestParams();
        // The header value is whatever token SPUtils has stored for this context.
        params.addHeader("Authorization", SPUtils.gettoken(LivenessDetectActivity.this));
        params.addBodyParameter("name", toUtf8(SPUtils.getsmName(LivenessDetectActivity.this)));
        params.addBodyParameter("idCard", toUtf8(SPUtils.getIdCardNum(LivenessDetectActivity.this)));
        params.addBodyParameter("image", base64Data);
        Config.utils.send(HttpRequest.HttpMethod.POST, posts, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String result) {
                        // Every transport failure shows the same timeout toast, whatever its
                        // cause.
                        ToastUtils.showToast(LivenessDetectActivity.this, "加载超时");
                        System.out.println("----sm-->" + result);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("-------------resultSM----->"+ responseInfo.result);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass captures ResponseModel as the target
                        // type for Gson.
                        ResponseModel result = gson.fromJson(responseInfo.result, new TypeToken<ResponseModel>(){}.getType());
                        // Only a type of exactly "success" counts as passed. Any other type shows
                        // the response content as the toast text; an empty body or one without a
                        // type is shown as a failed load.
                        if (result == null || result.getType() == null) {
                            ToastUtils.showToast(LivenessDetectActivity.this, "加载超时");
                        } else if (result.getType().equals("success")) {
                            Toast.makeText(LivenessDetectActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // Appending "" turns a null content into the text "null" instead of
                            // passing null to makeText.
                            Toast.makeText(LivenessDetectActivity.this, result.getContent()+"", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    /**
     * Encodes to UTF-8 bytes and decodes them with UTF-8 again, so ordinary input comes back as an
     * equal string. Null input throws at getBytes, and the catch branch would return null.
     */
    private static String toUtf8(String str) {
        String result = null;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        }  catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
