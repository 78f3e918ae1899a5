/*
 * Stand-in for the Fuiou mobile pay SDK (com.fuiou.mobile), which is not available here.
 * FyPayCallBack: the pay result handed back by FyPay.pay.
 */
package com.fuiou.mobile;

import android.os.Bundle;

/**
 * 支付结果回调
 */
public interface FyPayCallBack {

	void onPayBackMessage(String paramString);

	void onPayComplete(String payMsgType, String payMsgCode, Bundle extras);
}
