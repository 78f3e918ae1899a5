/*
 * Stand-in for the Fuiou mobile pay SDK (com.fuiou.mobile), which is not available here.
 * A billing stand-in: pay() never takes money and ALWAYS answers unpaid (a non-"0000" RESPONSECODE).
 * There is no setting or call that makes it answer paid.
 */
package com.fuiou.mobile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fuiou.mobile.bean.MchantMsgBean;

/**
 * 支付（替身：始终回复未支付）
 */
public class FyPay {

	private static final String UNPAID_CODE = "5999";

	/** 开发模式开关：替身中不起作用 */
	public static void setDev(boolean dev) {
	}

	public static void init(Context context) {
	}

	/**
	 * 在主线程先回调 onPayBackMessage（XML 应答，未支付），再回调 onPayComplete（失败）
	 */
	public static void pay(Context context, MchantMsgBean bean, final FyPayCallBack callBack) {
		final String message = "<?xml version=\"1.0\" encoding=\"utf-8\"?><RESPONSE>"
				+ "<VERSION>2.0</VERSION>"
				+ "<RESPONSECODE>" + UNPAID_CODE + "</RESPONSECODE>"
				+ "<RESPONSEMSG>未支付</RESPONSEMSG>"
				+ "<ORDERID>" + bean.getOrderId() + "</ORDERID>"
				+ "<SIGN>unsigned</SIGN>"
				+ "</RESPONSE>";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onPayBackMessage(message);
				callBack.onPayComplete("fail", UNPAID_CODE, new Bundle());
			}
		});
	}
}
