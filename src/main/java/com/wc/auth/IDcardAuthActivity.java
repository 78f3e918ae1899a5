/*
 * Gathers three ID card photos (hand-held, front and back, going by the prompts), uploads each one
 * as it is taken, then submits the three returned references for ID card authentication. Tapping a
 * photo slot sets Photo to 1, 2 or 3 and opens a bottom dialog whose camera button starts
 * Photography_Acitvity. A broadcast with action "COMEUP_main" and a "uri" extra is decoded,
 * downscaled and rotated by getSmallBitmap, then shown in the slot Photo names and saved by
 * keepBitmap, which signals mHandler to run postIdcard. Each upload's returned content lands in
 * url1, url2 or url3 by Photo, and isSuit requires all three before IDcardAuth posts them.
 */
package com.wc.auth;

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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IDcardAuthActivity extends Activity implements View.OnClickListener{
	
	private TextView txt_back;
	private TextView txt_idcard_sure;
	private LinearLayout tupailayout;
	private LinearLayout tupailayout2;
	private LinearLayout tupailayout3;
	private Dialog dialog;
	private Button tuku;
	private Button paizao;
	private Button quxiao;
	private ImageView img_card1;
	private ImageView img_card2;
	private ImageView img_card3;
	private String photoUri;// 拍照的图片路径
	private String picname;
	private CustomProgressDialog loading;
	private String url1;
	private String url2;
	private String url3;
	/**
	 * Selects the slot, 1 to 3, that the next received photo and upload result belong to; while it
	 * is 0 a received photo is neither shown nor given a URL, though it is still saved and
	 * uploaded.
	 */
	private int Photo=0;
	
	/**
	 * What 1 comes only from keepBitmap after picname is set; the upload runs later from this
	 * queue, once keepBitmap has flushed and closed the file.
	 */
	private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
                switch (msg.what) {
                        case 1:
                        	postIdcard();
                                break;
                }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcardauth);
		initView();
		IntentFilter dropt = new IntentFilter("COMEUP_main");
		// Only broadcasts from senders holding the given permission are delivered, and with no
		// handler passed the receiver runs on the main thread.
		registerReceiver(broadcastReceiver, dropt, "com.huishouxia.vantran.permission.BROADCAST", null);
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Photo is read when the broadcast arrives, so the image goes to whichever slot was
			// tapped last.
			if (intent.getAction().equals("COMEUP_main")) {
				photoUri = intent.getStringExtra("uri");// 图片路径
				// getSmallBitmap returns null if the file cannot be decoded; the slot then shows
				// no image and keepBitmap fails inside its try, showing its save-failed toast.
				Bitmap bitmap = getSmallBitmap(photoUri);
				if(Photo==1){
					img_card1.setImageBitmap(bitmap);
				}else if(Photo==2){
					img_card2.setImageBitmap(bitmap);
				}else if(Photo==3){
					img_card3.setImageBitmap(bitmap);
				}
				keepBitmap(bitmap);
			}
		}
	};
	
	private void initView() {
		img_card1=(ImageView) findViewById(com.moxie.client.R.id.image);
		img_card2=(ImageView) findViewById(R.id.image2);
		img_card3=(ImageView) findViewById(R.id.image3);
		txt_back=(TextView) findViewById(R.id.txt_back);
		txt_idcard_sure=(TextView) findViewById(R.id.txt_idcard_sure);
		tupailayout=(LinearLayout) findViewById(R.id.tupailayout);
		tupailayout2=(LinearLayout) findViewById(R.id.tupailayout2);
		tupailayout3=(LinearLayout) findViewById(R.id.tupailayout3);
		tupailayout.setOnClickListener(this);
		tupailayout2.setOnClickListener(this);
		tupailayout3.setOnClickListener(this);
		img_card1.setOnClickListener(this);
		img_card2.setOnClickListener(this);
		img_card3.setOnClickListener(this);
		txt_back.setOnClickListener(this);
		txt_idcard_sure.setOnClickListener(this);
	}
	
	/**
	 * Each URL stays null until an upload for its slot succeeds, so the checks run hand-held,
	 * front, back and stop at the first missing one; loading is created here and dismissed by
	 * IDcardAuth's callbacks.
	 */
	private void isSuit() {
		if(TextUtils.isEmpty(url1)||url1.toString()==null){
			ToastUtils.showToast(IDcardAuthActivity.this,"请拍摄手持身份证");
		}else if(TextUtils.isEmpty(url2)||url2==null){
			ToastUtils.showToast(IDcardAuthActivity.this,"请拍摄身份证正面");
		}else if(TextUtils.isEmpty(url3)||url3==null){
			ToastUtils.showToast(IDcardAuthActivity.this,"请拍摄身份证反面");
		}else{
			loading=new CustomProgressDialog(IDcardAuthActivity.this, "正在加载...", R.drawable.frame);
			loading.show();
			IDcardAuth();
		}

	}
	
	/**
	 * Sends the file at picname as a multipart "file" part. The returned content string is stored
	 * in the slot chosen by Photo as read when the response arrives.
	 */
	private void postIdcard() {
		loading=new CustomProgressDialog(IDcardAuthActivity.this, "正在上传...", R.drawable.frame);
		loading.show();
		String posts="https://api.lender.example/customer/upload/id_card";
		RequestParams params=new RequestParams();
		params.addHeader("Authorization", SPUtils.gettoken(IDcardAuthActivity.this));
		params.addBodyParameter("file",new File(picname),"multipart/form-data","UTF-8");
		Config.utils.send(HttpRequest.HttpMethod.POST,posts,params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToast(IDcardAuthActivity.this,arg1);
				System.out.println("system/idcarderro---------->"+arg1.toString());
				loading.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("system/idcardresult---------->"+arg0.result.toString());
				Gson gson=new Gson();
				ResponseModel result=gson.fromJson(arg0.result,new TypeToken<ResponseModel>(){}.getType());
				if(result.getType().equals("success")){
					ToastUtils.showToast(IDcardAuthActivity.this,"上传成功");
					if(Photo==1){
						url1=result.getContent();
					}else if(Photo==2){
						url2=result.getContent();
					}else if(Photo==3){
						url3=result.getContent();
					}
					
					loading.dismiss();
				}else{
					Toast.makeText(IDcardAuthActivity.this, ""+result.getType().toString(), Toast.LENGTH_SHORT).show();
					loading.dismiss();
				}
			}
				
		});
}

	private void IDcardAuth() {
		String posts="https://api.lender.example/customer/authentication/openapi/system/id_card";
		RequestParams params=new RequestParams();
		params.addHeader("Authorization", SPUtils.gettoken(IDcardAuthActivity.this));
		// Front maps to url2, back to url3 and hand-held to url1, matching the slot numbers set in
		// onClick.
		params.addBodyParameter("positiveIdCard", url2);
		params.addBodyParameter("oppositeIdCard", url3);
		params.addBodyParameter("holdIdCard", url1);
		Config.utils.send(HttpRequest.HttpMethod.POST,posts,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToast(IDcardAuthActivity.this,arg1);
				loading.dismiss();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("system/idcardresult---------->"+arg0.result.toString());
				loading.dismiss();
				Gson gson=new Gson();
				ResponseModel result=gson.fromJson(arg0.result,new TypeToken<ResponseModel>(){}.getType());
				if(result.getType().equals("success")){
					ToastUtils.showToast(IDcardAuthActivity.this,"认证成功");
					loading.dismiss();
					finish();
				}else{
					Toast.makeText(IDcardAuthActivity.this, ""+result.getType().toString(), Toast.LENGTH_SHORT).show();
					loading.dismiss();
				}
			}
		});
	}
	
	/**
	 * Shows a full-width bottom dialog with the gallery button hidden, so only the camera and
	 * cancel buttons act. The photo itself comes back later through the broadcast receiver, not
	 * through this dialog.
	 */
	private void TakeIdCard() {
		View view=getLayoutInflater().inflate(R.layout.my_idcardphoto_dialog, null);
		dialog=new Dialog(this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获得dialog的window窗口
		Window window = dialog.getWindow();
		// 设置window的动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置窗口的属性
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		tuku=(Button) view.findViewById(R.id.tuku);
		tuku.setVisibility(View.INVISIBLE);
		paizao=(Button) view.findViewById(R.id.phon);
		paizao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(IDcardAuthActivity.this,Photography_Acitvity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		quxiao=(Button) view.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.moxie.client.R.id.image:
			TakeIdCard();
			// TakeIdCard only shows the dialog, so Photo is set before the user can tap the camera
			// button; each image and its surrounding layout select the same slot.
			Photo=1;
			break;
		case R.id.image2:
			TakeIdCard();
			Photo=2;
			break;
		case R.id.image3:
			TakeIdCard();
			Photo=3;
			break;
		case R.id.tupailayout:
			TakeIdCard();
			Photo=1;
			break;
		case R.id.tupailayout2:
			TakeIdCard();
			Photo=2;
			break;
		case R.id.tupailayout3:
			TakeIdCard();
			Photo=3;
			break;
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_idcard_sure:
			isSuit();
			break;
		default:
			break;
		}
		
	}
	
	//压缩图片
	public Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = IDcardAuthActivity.calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		if (bm == null) {
			return null;
		}

		// Example: an EXIF orientation of rotate 90 gives degree 90 and a bitmap turned 90 degrees
		// clockwise; a normal or missing tag gives 0.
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
	 * Returns 0 for a normal orientation, for mirrored orientations, and when the EXIF data cannot
	 * be read.
	 */
	private static int readPictureDegree(String path) {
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

	private static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (bitmap == null)
			return null;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	/**
	 * Returns 1 when the image fits within reqWidth by reqHeight, else the larger of the rounded
	 * width and height ratios. Example: 3000 wide by 4000 high against 480 by 800 gives
	 * round(6.25)=6 and round(5.0)=5, so 6.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}

		return inSampleSize;
	}

	/**
	 * 保存方法
	 */
	private String keepBitmap(Bitmap mBitmap) {
		 // Names the file by the current time in milliseconds under myphoto in the files
		 // directory; createFile must run before the stream opens so that directory exists.
		 String path = System.currentTimeMillis()
		 + ".jpg";
		 File f = new File(
				 getFilesDir() + "/myphoto/",
				 path);
		 createFile();
		String absolutePath;
		
		try {
			FileOutputStream fOut = new FileOutputStream(f);  
            // The data written is PNG despite the .jpg name, and PNG is lossless, so the quality
            // value 80 has no effect.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);  
            picname=f.getAbsolutePath();
            // The message is only queued here; since this runs on the main thread from onReceive,
            // mHandler handles it after the stream below is closed and this method returns. On any
            // exception the returned path is null and a save-failed toast shows, though picname
            // may already hold the path.
            if(!(picname==null)&&!TextUtils.isEmpty(picname)){
            	Message msg=new Message();
            	msg.what=1;
            	mHandler.sendMessage(msg);
            }
            fOut.flush();  
            fOut.close();  
			absolutePath = f.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(IDcardAuthActivity.this,"照片保存失败，请重试");
			absolutePath = null;
		}
		return absolutePath;
	}// end of keepBitmap
	
	/**
	 * mkdir creates only the last directory level, which is enough because getFilesDir already
	 * exists.
	 */
	public void createFile() {
		String path = getFilesDir() + "/myphoto/";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdir();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering is ignored, for example when the receiver is no
			// longer registered.
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
	}

}
