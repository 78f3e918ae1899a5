/*
 * Stand-in for the liveness detection SDK's screen (cn.zenbedex.android.liveness.view_controller), which is not
 * available here. No face check: it takes one picture with android.hardware.Camera and hands its bytes on as
 * the verification package. Subclasses override the public callbacks and call super.
 */
package cn.zenbedex.android.liveness.view_controller;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;

/**
 * 活体检测页面（替身：拍一张照片）
 */
public class LivenessDetectionMainActivity extends Activity {

	/** 拍照失败时的错误码 */
	private static final int ERROR_CAMERA = 1;

	private SurfaceView preview;
	private TextView txt_status;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniview();
		// 初始化放到消息队列里，子类的 onCreate 先执行完
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
						|| Camera.getNumberOfCameras() > 0) {
					onInitializeSucc();
				} else {
					onInitializeFail(new RuntimeException("没有可用的摄像头"));
				}
			}
		});
	}

	private void iniview() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new SurfaceView(this);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		txt_status = new TextView(this);
		txt_status.setGravity(Gravity.CENTER);
		txt_status.setPadding(0, 30, 0, 30);
		txt_status.setText("正在初始化...");
		layout.addView(txt_status, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	/**
	 * 拍一张照片，成功回调 onLivenessSuccess，失败回调 onLivenessFail
	 */
	public void startVerification() {
		txt_status.setText("请正对屏幕");
		final LivenessDetectionFrames frames = new LivenessDetectionFrames();
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(preview.getHolder());
			camera.startPreview();
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera c) {
					camera.release();
					camera = null;
					frames.verificationPackage = data;
					onLivenessSuccess(frames);
				}
			});
		} catch (Exception e) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
			onLivenessFail(ERROR_CAMERA, frames);
		}
	}

	public void onInitializeSucc() {
		txt_status.setText("初始化成功");
	}

	public void onInitializeFail(Throwable throwable) {
		txt_status.setText("初始化失败");
	}

	public void onLivenessSuccess(LivenessDetectionFrames livenessDetectionFrames) {
		txt_status.setText("检测完成");
	}

	public void onLivenessFail(int livenessErrorCode, LivenessDetectionFrames livenessDetectionFrames) {
		txt_status.setText("检测失败");
	}
}
