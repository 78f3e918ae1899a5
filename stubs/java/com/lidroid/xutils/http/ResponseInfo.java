/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which is not available here.
 * ResponseInfo: the successful answer handed to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

/**
 * 请求结果，result 为响应正文
 */
public class ResponseInfo<T> {

	public T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
