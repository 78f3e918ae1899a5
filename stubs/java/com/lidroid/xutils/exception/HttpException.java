/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which is not available here.
 * HttpException: the error handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

/**
 * 请求失败：exceptionCode 为 HTTP 状态码，网络/读写错误时为 0
 */
public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
