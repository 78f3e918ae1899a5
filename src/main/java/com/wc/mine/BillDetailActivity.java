/*
 * Shows the repayment details of one borrowing order and lets the user pay it through the FyPay
 * SDK, either as a full buyback (state extra 2) or as a renewal. onCreate reads the intent extras,
 * then getInterestRate loads the detail JSON; on success setValue fills the screen,
 * getPayInfo(response) stores the fee and record fields, and getCardInfo loads the bank logo. The
 * action button calls getPayInfo(), directly or through the renewal dialog; that method posts the
 * record id, stores the order data it gets back and calls Payment, whose FyPay callback opens
 * PayResultActivity. Meanwhile a worker thread posts a message to mHandler every second, and
 * mHandler redraws the countdown to the end time. clickState decides each endpoint, and the id
 * sent by getPayInfo() is set only once the detail response has arrived.
 */
package com.wc.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fuiou.mobile.FyPay;
import com.fuiou.mobile.FyPayCallBack;
import com.fuiou.mobile.bean.MchantMsgBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.lemon.InputPwdView.InputPwdListener;
import com.wc.lemon.MyInputPwdUtil;
import com.wc.login.LoginActivity;
import com.wc.model.ReturnDetaiModel;
import com.wc.model.isPayInfo;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.DataUtils;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款明细
 */
public class BillDetailActivity extends Activity {

	/**
	 * Parsed from the "orderId" string extra and used as the query parameter of the detail
	 * request.
	 */
	private int orderId;
	private String createData;
	/**
	 * createDatas and endTimes keep only the text before the first space of the "times" and
	 * "endtimes" extras. endTime itself keeps the full value, which the countdown thread needs.
	 */
	private String createDatas;
	private String endTime;
	private String endTimes;
	private TextView txt_tip;
	private TextView txt_xuqi;
	private TextView txt_total;
	private TextView txt_back;
	private TextView t_money_return;
	private TextView t_money_hetong;
	private TextView t_day;
	private TextView t_money_yuqi, txt_xuqimoney;
	private TextView t_times;
	private TextView t_times_run, txt_card_type;
	private ImageView img_card;
	private Dialog dialog;
	private int interestRate;
	/**
	 * A value of 2 means full buyback and selects the "full" endpoints. Any other value, including
	 * the default 0, means renewal ("defer").
	 */
	private int clickState;
	private Double baoxian;
	private Double fuwu;
	private String cardNum;
	/**
	 * Record id from the detail response. getPayInfo() posts it as the "id" body parameter, so it
	 * stays null until the detail load succeeds.
	 */
	private String id;
	String configFlag;
	private MyInputPwdUtil myInputPwdUtil;
	private CustomProgressDialog ytdialog;
    /**
     * Contract amount in fen as a string. For example, "1500.5" becomes "150050".
     */
    private String Amt;
	private String cardpath;
	private String hetong;
	private String totalfuwu;
	private String fuiouSign;
	private String mchnt_key;
	/**
	 * orderNum through name are filled from the payment-info response and are read by Payment to
	 * build the merchant bean.
	 */
	private String orderNum;
	private  int transactionAmount;
	private String bankCard;
	private String customerId;
	private String idCard;
	private String name;
	private String responseCode;
	private String fuyorderId;
	private String payType;
	private String states;
	private String sign;
	/**
	 * These stay at their default 0; setValue prints them once, and mHandler then overwrites the
	 * text with its own locals.
	 */
	private long day;
	private long hour;
	private long min;
	private long sec;


	/**
	 * FyPay is put into production mode and initialised before any pay call. initView must run
	 * before getInterestRate, because the request URL needs clickState and orderId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billdetail);
		// 关闭支付开发模式
		FyPay.setDev(false);
		// 初始化支付信息
		FyPay.init(this);
		initView();
		getInterestRate();
		new Thread(new MyThread()).start();// 启动新线程

	}

	private void initView() {
		Intent mintent = getIntent();
		// Integer.parseInt throws NumberFormatException if the extra is missing or not numeric, so
		// the caller must pass the id as a digit string.
		orderId = Integer.parseInt(mintent.getStringExtra("orderId"));
		createData = mintent.getStringExtra("times");
		// indexOf returns -1 when there is no space, and substring(0, -1) then throws. Both time
		// extras must therefore contain a space.
		createDatas = createData.substring(0, createData.indexOf(" "));
		endTime = mintent.getStringExtra("endtimes");
		endTimes = endTime.substring(0, endTime.indexOf(" "));
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		clickState = mintent.getIntExtra("state", 0);
		txt_xuqi = (TextView) findViewById(R.id.txt_xuqi);
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_card_type = (TextView) findViewById(R.id.txt_card_type);
		t_money_return = (TextView) findViewById(R.id.t_money_return);
		t_money_hetong = (TextView) findViewById(R.id.t_money_hetong);
		t_day = (TextView) findViewById(R.id.t_day);
		t_money_yuqi = (TextView) findViewById(R.id.t_money_yuqi);
		t_times = (TextView) findViewById(R.id.t_times);
		t_times_run = (TextView) findViewById(R.id.t_times_run);
		img_card = (ImageView) findViewById(R.id.img_card);
		System.out.println("---clickState--->"+clickState);
		// The label and the click action both follow clickState. State 2 pays at once, while any
		// other state first opens the renewal fee dialog.
		if (clickState == 2) {
			txt_xuqi.setText("全额回购");
		} else {
			txt_xuqi.setText("我要续期");
		}
		txt_xuqi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickState == 2) {
					getPayInfo();
				} else {
					openView();
				}
			}
		});
		txt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * Amounts arrive as strings and are shown with two decimals. For example, "800" is shown as
	 * "800.00元".
	 */
	private void setValue(ReturnDetaiModel response) {
		DecimalFormat df = new DecimalFormat("######0.00");
		cardNum = response.getBankCard();
		// Takes the last four characters as the card tail, so the card number must be at least
		// four characters long or substring throws.
		String s = cardNum.substring(cardNum.length() - 4, cardNum.length());
		txt_card_type.setText("(尾号:" + s + ")");
		t_money_return.setText(df.format(Double.parseDouble(response
				.getDueAmount()))
				+ "元");
		t_money_hetong.setText(df.format(Double.parseDouble(response
				.getAmount()))
				+ "元");
		t_day.setText(response.getOverdueDay() + "天");
		t_money_yuqi.setText(df.format(Double.parseDouble(response
				.getOverdueAmount()))
				+ "元");
		t_times.setText(createDatas + "至" + endTimes);
		// At this point the day/hour/min/sec fields are still 0, so this shows "0天0时0分0秒" until
		// the first handler tick replaces it.
		t_times_run.setText(day + "天" + hour + "时" + min + "分"
				+ sec + "秒");
		txt_tip.setText("如银行通道维护或用户绑定的银行卡无法支付，请选择人工处理\n人工处理方式：请将金额转至示例公司\n，支付宝账号内，转账时请备注用户姓名+手机号码\n支付宝账号：payee@mail.example\n");
	}

	/**
	 * Shows the renewal fee sheet at the bottom of the screen. hetong, fuwu, baoxian and totalfuwu
	 * are read here, so they must already be set by getPayInfo(response), or the parse and format
	 * calls throw.
	 */
	private void openView() {

		View view = getLayoutInflater().from(this).inflate(
				R.layout.layout_bill_xuqi, null);
		// Kept in a field so the two click listeners below can dismiss it.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围是否关闭dialog
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView txt_pay = (TextView) view.findViewById(R.id.txt_pay);
		TextView txt_fuwu = (TextView) view.findViewById(R.id.txt_fuwu);
		TextView txt_baoxian = (TextView) view.findViewById(R.id.txt_baoxian);
		txt_total = (TextView) view.findViewById(R.id.txt_total);
		txt_xuqimoney = (TextView) view.findViewById(R.id.xuqiMoney);
		DecimalFormat df = new DecimalFormat("######0.00");
		txt_total.setText(df.format(Double.parseDouble(hetong)) + "元");
		txt_fuwu.setText(df.format(fuwu) + "元");
		txt_baoxian.setText(df.format(baoxian) + "元");
		txt_xuqimoney.setText(df.format(Double
				.parseDouble(totalfuwu))+ "元");
		ImageView img_delet = (ImageView) view.findViewById(R.id.delet);
		img_delet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		txt_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The sheet is closed before the payment request starts. The payment type is still
				// taken from clickState, which is the renewal case here.
				getPayInfo();
			}
		});

	}

	// 获取银行卡所属银行并显示银行图标
	private void getCardInfo() {
		// Looks up the card by number through the public card-info service. The JSON "bank" code
		// then selects the logo image.
		String posts = "https://ccdcapi.alipay.com/validateAndCacheCardInfo.json?_input_charset=utf-8&cardNo="+
				cardNum+"&cardBinCheck=true";
		RequestParams params = new RequestParams();
		Config.utils.configCurrentHttpCacheExpiry(100);
		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("-----cardInfo--"
								+ responseInfo.result);
						try {
							JSONObject js = new JSONObject(responseInfo.result);
							// The logo URL is built only from the "bank" field. getString throws
							// JSONException if that field is absent, and the catch below swallows
							// it.
							cardpath= "https://apimg.alipay.com/combo.png?d=cashier&t="+js.getString("bank");
							Glide.with(BillDetailActivity.this).load(cardpath)
							.into(img_card);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	
	}


	// 获取页面显示数据信息
	private void getInterestRate() {
		ytdialog = new CustomProgressDialog(this, "正在加载",
				R.drawable.frame);
		// Each outcome below dismisses this dialog: 403, other failures, an error flag and an
		// empty body.
		ytdialog.show();
		if (clickState == 2) {
			configFlag = "full";
		} else {
			configFlag = "defer";
		}
		String posts = "https://api.lender.example/customer/borrowing_record/payment/details/"
				+ configFlag + "?id=" + orderId;
		RequestParams params = new RequestParams();
		Config.utils.configCurrentHttpCacheExpiry(100);
		params.addHeader("Authorization", SPUtils.gettoken(this));
		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						// Code 403 is treated as an expired token: the user is sent to the login
						// screen, and this activity stays open behind it.
						if (error.getExceptionCode() == 403) {
							ToastUtils.showToast(BillDetailActivity.this,
									"登录超时，请重新登录！");
							Intent intent = new Intent(BillDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
							ytdialog.dismiss();
						} else {
							ToastUtils.showToast(BillDetailActivity.this,
									"加载超时");
							ytdialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							System.out
									.println("-----detailResultresult---->"
											+ responseInfo.result.toString());
							Gson gson = new Gson();
							ReturnDetaiModel response = gson.fromJson(
									responseInfo.result,
									new TypeToken<ReturnDetaiModel>() {
									}.getType());
							if (!response.isError()) {
								flag = false;
								ytdialog.dismiss();
								// The order matters here. setValue sets cardNum before getCardInfo
								// uses it, and getPayInfo(response) stores the fees and the id
								// that the renewal dialog and the payment request need.
								setValue(response);
								getPayInfo(response);
								getCardInfo();

							} else {
								ToastUtils.showToast(BillDetailActivity.this,
										"获取额度信息失败");
								ytdialog.dismiss();
							}
						} else {
							ToastUtils.showToast(BillDetailActivity.this,
									"获取额度信息失败");
							ytdialog.dismiss();
						}
					}
				});
	
	
	
	}
	// 获取支付信息并发起支付
	private void getPayInfo() {
		// Chooses the same endpoint suffix as the detail request. payType is the label handed to
		// PayResultActivity.
		if (clickState == 2) {
			configFlag = "full";
			payType = "全额";
		} else {
			configFlag = "defer";
			payType = "续期";
		}
		String posts = "https://api.lender.example/customer/borrowing_record/payment/"
				+ configFlag;
		RequestParams params = new RequestParams();
		Config.utils.configCurrentHttpCacheExpiry(100);
		params.addHeader("Authorization", SPUtils.gettoken(this));
		params.addBodyParameter("id", id);
		Config.utils.send(HttpRequest.HttpMethod.POST, posts, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						if (error.getExceptionCode() == 403) {
							ToastUtils.showToast(BillDetailActivity.this,
									"登录超时，请重新登录！");
							Intent intent = new Intent(BillDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
							ytdialog.dismiss();
						} else {
							ToastUtils.showToast(BillDetailActivity.this,
									"加载超时");
							ytdialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							System.out
									.println("-----detailResultresult---->"
											+ responseInfo.result.toString());
							Gson gson = new Gson();
							isPayInfo response = gson.fromJson(
									responseInfo.result,
									new TypeToken<isPayInfo>() {
									}.getType());
							if (!response.isError()) {
								ytdialog.dismiss();
								orderNum = response.getSn();
								DecimalFormat df2 = new DecimalFormat("######0.00");
								// Converts yuan to fen, rounding to absorb floating error. For
								// example, 0.29 * 100 is 28.999999999999996 in double, and
								// Math.round makes it 29.
								transactionAmount = (int) Math.round(Double.parseDouble(response.getTransactionAmount())*100);
								bankCard=response.getBankCard();
								name=response.getName();
								customerId=response.getCustomerId();
								idCard=response.getIdCard();
								// Starts the FyPay payment only after every order field above has
								// been stored.
								Payment();
							} else {
								ToastUtils.showToast(BillDetailActivity.this,
										"支付失败");
								ytdialog.dismiss();
							}
						} else {
							ToastUtils.showToast(BillDetailActivity.this,
									"获取额度信息失败");
							ytdialog.dismiss();
						}
					}
				});
	
	}

	/**
	 * A bottom sheet like openView, whose confirm button goes straight to Payment with whatever
	 * order fields are currently stored.
	 */
	private void openViewReturn() {
		View view = getLayoutInflater().from(this).inflate(
				R.layout.layout_bill_return, null);
		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围是否关闭dialog
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView txt_return = (TextView) view.findViewById(R.id.txt_return);
		ImageView delet = (ImageView) view.findViewById(R.id.img_delet);
		delet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txt_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Payment();
			}
		});

	}

	/** 以下内容是模拟支付密码的输入的 */
	private void showInput() {
		// The listener only toasts the entered password, or "忘记密码" for the forgot link, and hides
		// the dialog on request. No password reaches any request.
		myInputPwdUtil = new MyInputPwdUtil(this);
		myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(
				R.style.dialog_anim);
		myInputPwdUtil.setListener(new InputPwdListener() {
			// 用户完成输入了
			@Override
			public void finishPwd(String pwd) {
				Toast.makeText(BillDetailActivity.this, pwd, Toast.LENGTH_SHORT)
						.show();
			}

			// 隐藏了
			@Override
			public void hide() {
				myInputPwdUtil.hide();
			}

			// 忘记密码
			@Override
			public void forgetPwd() {
				Toast.makeText(BillDetailActivity.this, "忘记密码",
						Toast.LENGTH_SHORT).show();
			}
		});
		myInputPwdUtil.show();
	}

	// 保存续期费用与支付所需信息
	private void getPayInfo(ReturnDetaiModel response) {
		mchnt_key = "YOUR_FUIOU_MCHNT_KEY";
		id = response.getId();
		fuwu = Double.parseDouble(response.getCharges().get(0)
				.getCharge());
		baoxian = Double.parseDouble(response.getCharges().get(1)
				.getCharge());
		totalfuwu = response.getCharge();
		hetong = response.getAmount();
		Amt = Math.round(Double.parseDouble(hetong)*100)+"";
		System.out.println("------amt----->"+Amt);

	}
	
	
	/**
	 * Trims trailing zeros only when a dot appears after the first character. For example,
	 * "12.500" becomes "12.5", "12.00" becomes "12", "100" stays the same because it has no dot,
	 * and ".50" stays the same because its dot is at index 0.
	 */
	public static String subZeroAndDot(String s){
		if(s.indexOf(".") > 0){
		// Although the quantifier is lazy, the $ anchor makes the match grow until it covers every
		// trailing zero.
		s = s.replaceAll("0+?$", "");//去掉多余的0
		s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		return s;
		}

	// 支付
	private void Payment() {
		  MchantMsgBean bean = new MchantMsgBean();
		  bean.setOrderId(orderNum);
		  bean.setKey(mchnt_key);
		  bean.setMchntCd("YOUR_MCHNT_CD");
		  bean.setAmt(""+transactionAmount);
		  bean.setUserId(customerId);
		  bean.setCardNo(bankCard);
		  bean.setIDcardType("0");
		  bean.setIDNo(idCard);
		  bean.setUserName(name);
		  bean.setBackUrl("http://api.lender.example/fuiou/payment/callback");
		  bean.setPayType("mobilePay");
		 
		System.out.println("OrderId" + orderNum
				+ "MchntCd" + "YOUR_TEST_MCHNT_CD" + "Amt" + transactionAmount
				+ "UserId" + customerId + "CardNo" + "" + "IDcardType"
				+ "0" + "IDNo" + idCard + "UserName" + name + "BackUrl"
				+ "http://203.0.113.10:14652/mobile_pay/"
						+ "applePay/backNotify.payPayTypemobilePay");

		FyPay.pay(this, bean, new FyPayCallBack() {

			@Override
			public void onPayBackMessage(String paramString) {
				System.out.println("-----payMsgCode---->" + paramString);
				// The SDK reply is read as tagged text. All three tags must be present, or the
				// substring calls in the parsers throw.
				if (!TextUtils.isEmpty(paramString) && paramString != null) {
					getresponseCode(paramString);
					getfuyorderId(paramString);
					getfuiouSign(paramString);
					// Only the code "0000" counts as success. Both branches open PayResultActivity
					// with a result text and the payment type.
					if (responseCode.equals("0000")) {
						ToastUtils.showTextToast(BillDetailActivity.this, "支付成功");
						intent = new Intent(BillDetailActivity.this,
								PayResultActivity.class);
						intent.putExtra("resultState", "富有支付成功");
						intent.putExtra("payType", payType);
						startActivity(intent);
					} else {
						ToastUtils.showTextToast(BillDetailActivity.this, "支付失败");
						intent = new Intent(BillDetailActivity.this,
								PayResultActivity.class);
						intent.putExtra("resultState", "富有支付失败");
						intent.putExtra("payType", payType);
						startActivity(intent);
					}

				} else {
					ToastUtils.showTextToast(BillDetailActivity.this, "获取支付信息失败");
				}

			}

			/**
			 * 最后回调支付信息
			 */
			@Override
			public void onPayComplete(String payMsgType, String payMsgCode,
					Bundle extras) {
			}

		});

	}

	/**
	 * Extracts the text between the opening and closing tags. For example, in
	 * "<RESPONSECODE>0000</RESPONSECODE>" the begin index is 0 + 14 and the end index is 18, which
	 * gives "0000". If a tag is missing, indexOf returns -1 and substring throws.
	 */
	private void getresponseCode(String s) {
		int indexbegin = s.indexOf("<RESPONSECODE>");
		int indexend = s.indexOf("</RESPONSECODE>");
		String len = "<RESPONSECODE>";
		responseCode = s.substring(indexbegin + len.length(), indexend);
		System.out.println("----responseCode-->" + responseCode);
	}

	/**
	 * 获取富友返回订单号
	 * 
	 * @param s
	 */
	private void getfuyorderId(String s) {
		// Uses the same tag extraction as getresponseCode, applied to the ORDERID tag.
		int indexbegin = s.indexOf("<ORDERID>");
		int indexend = s.indexOf("</ORDERID>");
		String len = "<ORDERID>";
		fuyorderId = s.substring(indexbegin + len.length(), indexend);
		System.out.println("----fuyorderId-->" + fuyorderId);

	}

	/**
	 * 获取富友返回签名
	 * 
	 * @param s
	 */
	private void getfuiouSign(String s) {
		// Uses the same tag extraction, applied to the SIGN tag.
		int indexbegin = s.indexOf("<SIGN>");
		int indexend = s.indexOf("</SIGN>");
		String len = "<SIGN>";
		fuiouSign = s.substring(indexbegin + len.length(), indexend);
		System.out.println("----fuiouSign-->" + fuiouSign);

	}
	private boolean flag = true;
	/**
	 * Remaining milliseconds to the end time. The worker thread writes it and mHandler reads it on
	 * the main thread.
	 */
	long time_min;
	Intent intent = null;
	 /**
	  * Created during activity construction, so its messages run on the main thread. That is why
	  * the worker thread posts messages instead of touching views itself.
	  */
	 Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Splits the milliseconds into units. For example, 90061000 gives day 1, hour 25 -
				// 24 = 1, min 1501 - 1440 - 60 = 1 and sec 90061 - 86400 - 3600 - 60 = 1, so the
				// text reads "1天1时1分1秒".
				long day = time_min / 86400000;
				long hour = time_min / 3600000 - 24 * day;
				long min = time_min / 60000 - 24 * day * 60 - 60 * hour;
				long sec = time_min / 1000 - 24 * day * 60 * 60 - 60
						* hour * 60 - 60 * min;
				// Leading zero units are dropped. With day and hour both 0 but min not 0, only
				// minutes and seconds are shown.
				if (day != 0) {
					t_times_run.setText( day + "天" + hour + "时"
							+ min + "分" + sec + "秒");
				} else {
					if (day == 0 && hour != 0) {
						t_times_run.setText( hour + "时" + min + "分"
								+ sec + "秒");
					} else {
						if (day == 0 && hour == 0 && min != 0) {
							t_times_run.setText( min + "分" + sec
									+ "秒");
						} else {
							t_times_run.setText( sec + "秒");
						}
					}
				}
				break;
			case 2:
				// Message 2 means the end time has passed, and the text switches to overdue.
				t_times_run.setText( "已逾期");
				break;
			}
		}
	};

	/**
	 * Ticks once a second until the activity is destroyed, each time recomputing the remaining
	 * time from endTime rather than counting down locally.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			while (!isDestroyed()) {
				try {
					Thread.sleep(1000); // 线程暂停1秒，单位毫秒
					time_min = Long.parseLong(DataUtils
							.getTimeDifference(endTime)); // 距结束时间的剩余毫秒数
					// A positive value sends a countdown message (what 1). Zero or a negative
					// value sends the overdue message (what 2).
					if (time_min > 0) {
						time_min -= 1;
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message); // 发送消息
					} else {
						Message message = new Message();
						message.what = 2;
						mHandler.sendMessage(message); // 发送消息
					}

				} catch (Exception e) {
				}
			}
		}
	}

}
