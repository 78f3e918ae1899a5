/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which is not available here.
 * HttpUtils: send() runs the request on a worker thread (see http.HttpHandler); the GET cache expiry set by
 * configCurrentHttpCacheExpiry stays for every later request on this instance (default 60 000 ms).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 网络请求
 */
public class HttpUtils {

	private static final Executor EXECUTOR = Executors.newCachedThreadPool();

	private long currentRequestExpiry = 60000;

	public HttpUtils() {
	}

	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.currentRequestExpiry = currRequestExpiry;
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, currentRequestExpiry);
		EXECUTOR.execute(handler);
		return handler;
	}
}
