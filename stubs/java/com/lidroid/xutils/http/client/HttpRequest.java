/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which is not available here.
 * HttpRequest: only the nested HttpMethod enum is used by the app.
 */
package com.lidroid.xutils.http.client;

/**
 * 请求方式
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST, PUT, HEAD, DELETE, OPTIONS, TRACE
	}
}
