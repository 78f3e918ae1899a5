/*
 * Builds the user's profile screen. Each time the screen resumes, it fetches the profile and the
 * bank-card status over HTTP with the stored token, then fills in the avatar, nickname,
 * certification count and card state. Tapping the avatar opens a bottom sheet that starts the
 * camera screen. That screen reports back through a broadcast carrying an image file path; the
 * image is downscaled, rotated per its EXIF tag, saved as a PNG under myphoto on external storage
 * and shown. Saving posts a message with what 2 to the handler, which uploads the file named by
 * picname, so picname is the state shared between saving and uploading.
 */
package com.wc.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.auth.AuthActivity;
import com.wc.auth.PhotographyTwo_Acitvity;
import com.wc.login.LoginActivity;
import com.wc.model.AutheModel;
import com.wc.model.CardInfoModel;
import com.wc.model.LoginModel;
import com.wc.model.UserInfoModel;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.RoundImageView;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * All rows and the two header images share this activity as their click listener, so onClick
 * dispatches on the view id.
 */
public class MineActivity extends Activity implements View.OnClickListener {
	private RelativeLayout Re_auth, Re_card, Re_setting, Re_contacts,Re_about;
	private ImageView img_my_set;
	private TextView txt_phone, txt_authNum, txt_cardState;
	RoundImageView img_head;
	/**
	 * pic holds the avatar URL and RenZhenNum the certification count, both from the profile
	 * response; photoUri is the path received by the broadcast; picname is the absolute path of
	 * the last saved PNG, which upLoadpic reads.
	 */
	private String pic, RenZhenNum, photoUri, picname;
	private Dialog dialog;
	private Button tuku, paizao, quxiao;
	private CustomProgressDialog loading;
	private String imageview;
	ArrayList<AutheModel> name = new ArrayList<AutheModel>();

	/**
	 * handler recevicer the msg
	 */
	private final Handler handler = new Handler() {

		// The handler is created with the activity on the main thread, so the upload starts on the
		// UI thread after saveBitmap has returned; what 2 is the only code it acts on, and other
		// codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				upLoadpic();// 调上传图片的方法
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine);
		initView();
		// 接收拍照上传头像的广播
		IntentFilter dropt = new IntentFilter("COMEUP_main_two");
		// The permission argument means only senders holding that permission reach the receiver;
		// this registration is undone in onDestroy.
		registerReceiver(broadcastReceiver, dropt, "com.huishouxia.vantran.permission.BROADCAST", null);

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("------onresume");
		// Both requests run on every resume, so returning from the auth, card or settings screens
		// shows fresh values.
		userInfo();
		getCardInfo();
	}

	public void initView() {
		Re_auth = (RelativeLayout) findViewById(R.id.Re_auth);
		Re_card = (RelativeLayout) findViewById(R.id.Re_card);
		Re_setting = (RelativeLayout) findViewById(R.id.Re_setting);
		Re_contacts = (RelativeLayout) findViewById(R.id.Re_contacts);
		img_my_set = (ImageView) findViewById(R.id.img_my_set);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		img_head = (RoundImageView) findViewById(R.id.img_head);
		txt_authNum = (TextView) findViewById(R.id.txt_authNum);
		txt_cardState = (TextView) findViewById(R.id.txt_cardState);
		Re_about=(RelativeLayout) findViewById(R.id.Re_about);
		Re_auth.setOnClickListener(this);
		Re_card.setOnClickListener(this);
		Re_setting.setOnClickListener(this);
		Re_contacts.setOnClickListener(this);
		img_my_set.setOnClickListener(this);
		img_head.setOnClickListener(this);
		Re_about.setOnClickListener(this);
	}

	/**
	 * The response is parsed with Gson into UserInfoModel, the nickname and certification text are
	 * set, the payment-password flag is stored in preferences, and the avatar is loaded only when
	 * a URL is present; on failure it only shows a timeout toast.
	 */
	private void userInfo() {
		String posts = "https://api.app.example/customer/profile";
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", SPUtils.gettoken(MineActivity.this));
		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String arg1) {
						ToastUtils.showToast(MineActivity.this, "加载超时");
						System.out.println("----->" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("----userInfo--->" + arg0.result);
						// An empty body shows a "no personal info" toast and leaves every view
						// unchanged.
						if (arg0.result.equals("")
								|| TextUtils.isEmpty(arg0.result)) {
							ToastUtils
									.showTextToast(MineActivity.this, "暂无个人信息");
						} else {
							Gson gson = new Gson();
							UserInfoModel response = gson.fromJson(arg0.result,
									new TypeToken<UserInfoModel>() {
									}.getType());

							txt_phone.setText(response.getNick().toString());
							pic = response.getAvatar();// 头像
							// Stores the has-payment-password flag in preferences so that other
							// screens can read it without another request.
							SPUtils.setjymm(MineActivity.this,
									response.getHasPaymentPwd());// 保存交易密码标识 false/true
							RenZhenNum = response.getprojectCount();
							if (!TextUtils.isEmpty(pic)) {
								Glide.with(MineActivity.this)
										.load(pic)
										.placeholder(R.drawable.img_head)
										.diskCacheStrategy(DiskCacheStrategy.NONE) // 禁用磁盘缓存
										.into(img_head);
							}
							// A count of "0" shows the not-certified text; any other value is
							// embedded, so "3" shows 已完成3项认证.
							if (RenZhenNum.equals("0")) {
								txt_authNum.setText("未认证");
							} else {
								txt_authNum.setText("已完成" + RenZhenNum + "项认证");
							}

						}

					}
				});
	}

	/**
	 * 获取我的银行卡信息
	 */
	private void getCardInfo() {
		String posts = "https://api.app.example/customer/bank_card";
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", SPUtils.gettoken(MineActivity.this));

		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String arg1) {
						// HTTP 403 is treated as an expired login and opens the login screen;
						// every other failure shows the timeout toast.
						if (e.getExceptionCode() == 403) {
							ToastUtils.showToast(MineActivity.this,
									"登录超时，请重新登录！");
							Intent intent = new Intent(MineActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							ToastUtils.showToast(MineActivity.this, "加载超时");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0.result == null || arg0.result.equals("")) {
							ToastUtils.showToast(MineActivity.this,
									"获取银行卡信息失败");
						} else {
							System.out.println("-----CardInfoResultresult---->"
									+ arg0.result.toString());
							Gson gson = new Gson();
							CardInfoModel response = gson.fromJson(
									arg0.result,
									new TypeToken<CardInfoModel>() {
									}.getType());
							// 获取银行卡信息 true为已绑定
							if (response != null) {
								if (response.isBind()) {
									txt_cardState.setText("已绑定");
								} else {
									txt_cardState.setText("未绑定");
								}

							} else {
								ToastUtils.showToast(MineActivity.this,
										"获取银行卡信息失败");
							}

						}

					}
				});
	}

	/**
	 * 上传图片(一张)
	 */
	private void upLoadpic() {
		// A new progress dialog is made for each upload; every callback branch dismisses it.
		loading = new CustomProgressDialog(MineActivity.this, "正在上传...",
				R.drawable.frame);
		loading.show();
		String posts = "https://api.app.example/customer/upload/avatar";
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", SPUtils.gettoken(MineActivity.this));
		// picname must already point to the PNG written by saveBitmap, which is the only place
		// that posts the message leading here.
		params.addBodyParameter("file", new File(picname),
				"multipart/form-data", "UTF-8");
		Config.utils.send(HttpRequest.HttpMethod.POST, posts, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String arg1) {
						ToastUtils.showToast(MineActivity.this, arg1);
						System.out.println("-----err00---->" + arg1);
						loading.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("system/upload---------->"
								+ arg0.result.toString());
						if (!TextUtils.isEmpty(arg0.result)) {
							loading.dismiss();
							Gson gson = new Gson();
							LoginModel response = gson.fromJson(
									arg0.result.toString(),
									new TypeToken<LoginModel>() {
									}.getType());
							// The server's type field decides the toast: "success" or "error"; any
							// other value shows no toast, though the dialog was already dismissed
							// above.
							if (response.getType().equals("success")) {
								ToastUtils
										.showTextToast(MineActivity.this, "上传成功");
								loading.dismiss();
							} else if (response.getType().equals("error")) {
								ToastUtils.showTextToast(MineActivity.this,
										"上传文件大小或者格式不正确");
								loading.dismiss();
							}
						} else {
							ToastUtils
									.showTextToast(MineActivity.this, "上传头像失败");
							loading.dismiss();
						}
					}
				});
	}

	/**
	 * 弹框方法
	 */
	private void showDialog() {
		// Builds a full-width bottom sheet from my_photodialog, with a camera button and a cancel
		// button.
		View view = getLayoutInflater().inflate(R.layout.my_photodialog, null);
		// 设置背景
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height pushes the window to the bottom edge; together with the
		// match-parent width this makes the bottom-sheet layout.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		tuku = (Button) view.findViewById(R.id.tuku);
		// The gallery button is hidden, so taking a photo is the only way offered to change the
		// avatar.
		tuku.setVisibility(View.INVISIBLE);
		paizao = (Button) view.findViewById(R.id.phon);
		paizao.setVisibility(View.VISIBLE);
		paizao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The camera screen's result does not come back through onActivityResult; it
				// arrives as the COMEUP_main_two broadcast handled by broadcastReceiver.
				intent.setClass(MineActivity.this, PhotographyTwo_Acitvity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		quxiao = (Button) view.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Re_setting and img_my_set both open SettingActivity; img_head opens the photo sheet
		// instead of starting a screen.
		switch (v.getId()) {

		case R.id.Re_auth:
			startActivity(new Intent(this, AuthActivity.class));
			break;
		case R.id.Re_card:
			startActivity(new Intent(this, BundeCardActivity.class));
			break;
		case R.id.Re_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.Re_contacts:
			startActivity(new Intent(this, ContactsActivity.class));
			break;
		case R.id.img_my_set:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.img_head:
			showDialog();
			break;
		case R.id.Re_about:
			startActivity(new Intent(this, About_gy.class));
		break;
		default:
			break;
		}
	}

	/**
	 * 加载本地图片
	 * 
	 * @param filePath
	 *            图片路径
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		// Decodes in two passes. The first pass, with inJustDecodeBounds set, reads only outWidth
		// and outHeight and returns no bitmap, so the sample size can be chosen before any pixels
		// are allocated.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		Bitmap bm = BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(filePath, options);
		// A path that cannot be decoded yields null here, and the EXIF rotation step is skipped.
		if (bm == null) {
			return null;
		}
		// 处理图片反转的问题
		int degree = readPictureDegree(filePath);
		bm = rotateBitmap(bm, degree);
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return bm;
	}

	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	private static int readPictureDegree(String path) {
		// Returns 0 when the tag is missing, the file cannot be read, or the orientation is normal
		// or mirrored; only the three pure rotations map to 90, 180 or 270.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param bitmap
	 * @param rotate
	 * @return Bitmap
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {

		if (bitmap == null) {
			return null;

		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		// Rotation is about the origin, but createBitmap repositions the result into a new bitmap
		// of the rotated size; true enables filtering for smoother edges.
		mtx.postRotate(rotate);

		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	/**
	 * 计算图片的缩放值
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Uses the bounds from the first decode pass and picks the larger of the two rounded
		// ratios, so both sides end up roughly within the requested box; images already within it
		// keep a sample size of 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Example: 3000x4000 against 480x800 gives widthRatio round(6.25)=6 and heightRatio
			// round(5.0)=5, so the result is 6 and the decode is about 500x667.
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}

		return inSampleSize;

	}

	/**
	 * 保存图片到SD卡
	 * 
	 * @param mBitmap
	 *            要写到SD卡中的图片
	 * @return 写入的文件路径，失败时为 null
	 */
	public String saveBitmap(Bitmap mBitmap) {
		// Names the file by the current time in milliseconds; returns its absolute path on success
		// and null if any step throws.
		String path = null;
		String state = Environment.getExternalStorageState();
		String filename = System.currentTimeMillis() + ".png";

		File f = new File(Environment.getExternalStorageDirectory()
				+ "/myphoto/", filename);
		// The directory must exist before FileOutputStream opens the file, or opening it fails and
		// the method returns null.
		createFile();
		try {
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value 80 has no effect on the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
			picname = f.getAbsolutePath();
			if (picname != null) {
				if (!TextUtils.isEmpty(picname)) {
					// The message is only queued here; because onReceive runs on the main thread,
					// the handler picks it up after this method has flushed and closed the file.
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);

				}
			}
			fOut.flush();
			fOut.close();
			return f.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;

	}

	/**
	 * 目录不存在时创建目录
	 */
	public void createFile() {
		String sdCardDir = Environment.getExternalStorageDirectory() + "/myphoto/";
		File dirFile = new File(sdCardDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}

	}

	/**
	 * 注册的广播
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra named uri holds a file system path, because it is passed straight to
			// BitmapFactory and ExifInterface.
			if (intent.getAction().equals("COMEUP_main_two")) {
				photoUri = intent.getStringExtra("uri");
				Bitmap bitmap = getSmallBitmap(photoUri);
				saveBitmap(bitmap);
				// The downscaled bitmap is shown right away, without waiting for the upload
				// result.
				img_head.setImageBitmap(bitmap);
			}
		}
	};

	// 销毁广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed so that teardown always completes.
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {

		}
	}

}
