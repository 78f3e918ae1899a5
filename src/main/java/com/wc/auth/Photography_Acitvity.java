/*
 * Runs a full-screen portrait camera preview where the user can swap between the back and front
 * cameras, toggle the torch and take one JPEG picture. The camera is opened when surfaceCallback
 * sees the preview surface created, rotated when the surface changes and released when it is
 * destroyed. The click handlers and the save task all work on the same camera and parameters
 * fields, and they assume the open succeeded. A shot goes from takePic through pictureCallback
 * into SavePictureTask, which writes the bytes under DCIM/Camera on external storage off the UI
 * thread. It then turns the torch off, broadcasts the file path under the action "COMEUP_main" and
 * closes the screen.
 */
package com.wc.auth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huishouxia.vantran.R;
import com.wc.utils.ToolPicture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Photography_Acitvity extends Activity implements Callback {
	/**
	 * The one camera this screen holds open. It is set in surfaceCallback.surfaceCreated, replaced
	 * when switching cameras and set to null after release, so every handler that uses it depends
	 * on the surface having been created and the open having succeeded.
	 */
	private Camera camera;
	Camera cam;
	private Button photograph, mode_conversion;
	private TextView back_phone;
	/**
	 * path is the DCIM/Camera folder under external storage, built and created in onCreate;
	 * image_name is a timestamp file name built there as well.
	 */
	private String image_name, path;
	// 闪光灯开关
	private LinearLayout light_open;
	private static final int MY_PERMISSIONS_REQUEST = 2;
	private SurfaceView surface;
	private SurfaceHolder surfaceHolder;
	// 保存的图片文件
	private File picture;
	int cameraCount = 0;
	/**
	 * Last Parameters fetched from the camera; each handler fetches a fresh copy from camera
	 * before changing it and writing it back.
	 */
	private Parameters parameters;
	private String filepath = "";
	private SurfaceHolder holder;
	// 前后摄像头
	private int cameraPosition = 1;
	private File dir = Environment.getExternalStorageDirectory();
	// 为 true 时闪光灯处于关闭状态
	private boolean isOpen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photography_acitvity);
		light_open = (LinearLayout) findViewById(R.id.light_open);
		back_phone = (TextView) findViewById(R.id.back_phone);
		surface = (SurfaceView) findViewById(R.id.camera_surface);
		photograph = (Button) findViewById(R.id.photograph);
		mode_conversion = (Button) findViewById(R.id.mode_conversion);
		// Keeps the display awake while the preview is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 返回
		back_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Switches to the first camera whose facing is opposite to cameraPosition, where 1 means
		// back and 0 means front. For example, with id 0 back and id 1 front while on the back
		// camera, i=0 is skipped, i=1 is opened and cameraPosition becomes 0. If no camera faces
		// the other way, the loop ends with nothing changed.
		mode_conversion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				int cameraCount = Camera.getNumberOfCameras();
				for (int i = 0; i < cameraCount; i++) {
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraPosition == 1) {
						if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							// The old camera is stopped and released before the new one is opened,
							// since this field is the only reference to it.
							camera.stopPreview();
							camera.release();
							camera = null;
							camera = Camera.open(i);
							// The picture's format and its turn to portrait, for this camera's sensor.
							parameters = camera.getParameters();
							parameters.setPictureFormat(ImageFormat.JPEG);
							parameters.setRotation(cameraInfo.orientation);
							camera.setParameters(parameters);
							try {
								camera.setPreviewDisplay(holder);
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview();
							// A freshly opened camera starts with the torch off, so isOpen goes
							// back to true. The portrait display rotation of 90 has to be set
							// again on each new camera.
							cameraPosition = 0;
							isOpen = true;
							camera.setDisplayOrientation(90);
							mode_conversion
									.setBackgroundResource(R.drawable.ic_switch_front);
							break;
						}
					} else {
						if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							camera.stopPreview();
							camera.release();
							camera = null;
							camera = Camera.open(i);
							parameters = camera.getParameters();
							parameters.setPictureFormat(ImageFormat.JPEG);
							// Rotation for saved pictures comes from this sensor's mounting angle,
							// unlike surfaceChanged, which uses a fixed 90.
							parameters.setRotation(cameraInfo.orientation);
							camera.setParameters(parameters);
							try {
								camera.setPreviewDisplay(holder);
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview();
							cameraPosition = 1;
							isOpen = true;
							camera.setDisplayOrientation(90);
							mode_conversion
									.setBackgroundResource(R.drawable.ic_switch_back);
							break;
						}
					}
				}
			}
		});
		// 拍照获取图片
		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePic();
			}
		});
		// 闪光灯开关
		light_open.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isOpen true means the torch is off. Each click flips between FLASH_MODE_TORCH
				// and FLASH_MODE_OFF on the current camera; on a camera without a torch it does
				// nothing.
				if (isOpen) {
					parameters = camera.getParameters();
					if (parameters.getSupportedFlashModes() == null
							|| !parameters.getSupportedFlashModes().contains(Parameters.FLASH_MODE_TORCH)) {
						return;
					}
					parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					isOpen = false;
				} else if (!isOpen) {
					isOpen = true;
					parameters = camera.getParameters();
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
				}
			}
		});
		// 执行相机启动
		try {
			holder = surface.getHolder();
			holder.addCallback(surfaceCallback);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} catch (NullPointerException e) {

		}
		// 创建图片文件路径
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssEEEE");
		image_name = dateFormat.format(date) + ".jpg";
		path = dir.getPath() + "/DCIM/Camera";
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 拍照
	private void takePic() {
		// Shutter and raw callbacks are null, so only pictureCallback receives the JPEG bytes;
		// this needs camera to be open.
		camera.takePicture(null, null, pictureCallback);
	}

	@SuppressLint("NewApi")
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		// SurfaceHolder被销毁的时候回调
		public void surfaceDestroyed(SurfaceHolder holder) {
			// When opening failed in surfaceCreated, camera is null here, so the
			// NullPointerException branch shows the permission error and closes the screen.
			try {
				camera.stopPreview();
				camera.release();
				camera = null;
			} catch (NullPointerException e) {
				Toast.makeText(Photography_Acitvity.this,
						getResources().getString(R.string.permission_error), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}

		// SurfaceHolder被创建的时候回调
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Opens the default camera with no id, which is the first back-facing one and
				// matches cameraPosition starting at 1. Continuous-picture focus is used except on
				// one device model checked by name, which gets auto focus. Any failure releases
				// and nulls the camera, so the later callbacks take their error paths.
				camera = Camera.open();
				camera.setPreviewDisplay(holder);// 设置用于显示拍照影像的SurfaceHolder对象
				parameters = camera.getParameters();
				parameters.setPictureFormat(PixelFormat.JPEG);
				if (Build.MODEL.equals("KORIDY H30")) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				} else {
					parameters
							.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}
				camera.setParameters(parameters);
				camera.startPreview();// 开始预览
				camera.cancelAutoFocus();
			} catch (Exception e) {
				if (camera != null) {
					camera.release();
					camera = null;
				}
			}
		}

		@SuppressLint("NewApi")
		// SurfaceHolder的尺寸发生改变的时候回调
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			try {
				// Sets a fixed 90-degree turn both for the saved JPEG ("rotation" is the key
				// setRotation writes) and for the preview, matching the portrait lock from
				// onCreate. A null camera closes the screen with the permission error.
				parameters = camera.getParameters();
				parameters.setPictureFormat(ImageFormat.JPEG);
				parameters.set("rotation", 90);
				camera.setParameters(parameters);
				camera.setDisplayOrientation(90);
				camera.startPreview();
			} catch (NullPointerException e) {
				Toast.makeText(Photography_Acitvity.this,
						getResources().getString(R.string.permission_error), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}

	};
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		// 回调拍照数据
		public void onPictureTaken(byte[] data, Camera camera) {
			// Saving runs off the UI thread. The preview is restarted because it stops after a
			// picture is taken.
			new SavePictureTask().execute(data);
			camera.startPreview();
		}
	};

	/**
	 * Releases the camera the same way as surfaceCallback.surfaceDestroyed, but works directly on
	 * the camera field.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Starts an autofocus pass; when it succeeds, that pass is cancelled and doAutoFocus runs
		// a second pass in auto mode.
		camera.autoFocus(new Camera.AutoFocusCallback() {
			public void onAutoFocus(boolean success, Camera camera) {
				if (success) {
					camera.cancelAutoFocus();
					Photography_Acitvity.this.doAutoFocus();
				}
			}
		});
	}

	/**
	 * Forces FOCUS_MODE_AUTO for one autofocus pass, and after a successful pass restores
	 * continuous-picture focus, or auto focus on the one model named in surfaceCreated. A failed
	 * pass leaves the camera in auto mode.
	 */
	private void doAutoFocus() {
		parameters = camera.getParameters();
		parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
		camera.setParameters(parameters);
		camera.autoFocus(new Camera.AutoFocusCallback() {
			public void onAutoFocus(boolean success, Camera camera) {
				if (success) {
					camera.cancelAutoFocus();
					if (Build.MODEL.equals("KORIDY H30")) {
						parameters = camera.getParameters();
						parameters
								.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
						camera.setParameters(parameters);
					} else {
						parameters = camera.getParameters();
						parameters
								.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
						camera.setParameters(parameters);
					}
				}
			}
		});
	}

	/**
	 * Decodes the file only if it exists, then rotates the bitmap by the degree ToolPicture reads
	 * for that path whenever that degree is not 0. Any exception is swallowed, and the bitmap as
	 * it stood at that point, possibly null, is returned.
	 */
	private Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
			int degree = ToolPicture.gainPictureDegree(pathString);
			if (degree != 0) {
				// 旋转图片
				bitmap = ToolPicture.rotaingBitmap(degree, bitmap);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Takes the JPEG bytes as its single argument and returns the saved file's path, or null when
	 * writing fails.
	 */
	protected class SavePictureTask extends
			AsyncTask<byte[], String, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(byte[]... params) {
			// hh in this pattern is the 12-hour clock field. The picture field is set here on the
			// worker thread and read again in onPostExecute.
			String fname = DateFormat.format("yyyyMMddhhmmss", new Date())
					.toString() + ".jpg";
			picture = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/" + fname);
			File parentDir = picture.getParentFile();
			// mkdir creates only the last level of DCIM/Camera.
			if (!parentDir.exists()) {
				parentDir.mkdir();
			}
			try {
				// A write error is printed and gives a null result, so onPostExecute sends no path.
				FileOutputStream fos = new FileOutputStream(picture.getPath());
				try {
					fos.write(params[0]);
				} finally {
					// Closing in finally releases the file even when write throws; the exception
					// still reaches the catch below.
					fos.close();
				}
				return picture.getPath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(Photography_Acitvity.this, "照片保存失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// If the torch is still on, it is switched off before the screen closes.
			if (!isOpen) {
				parameters = camera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			}
			Intent intent = new Intent();
			// The saved file's plain path goes out as the "uri" extra of a "COMEUP_main"
			// broadcast, and the screen then finishes.
			intent.setAction("COMEUP_main");
			intent.putExtra("uri", picture.getPath());
			sendBroadcast(intent);
			finish();
		}
	}
}
