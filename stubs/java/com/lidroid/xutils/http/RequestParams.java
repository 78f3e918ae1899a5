/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which is not available here.
 * RequestParams: headers, query parameters and body parameters (text or file) of one request.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数，按添加顺序保存；HttpUtils 读取
 */
public class RequestParams {

	List<String[]> headers = new ArrayList<String[]>();
	List<String[]> queryParams = new ArrayList<String[]>();
	List<String[]> bodyParams = new ArrayList<String[]>();
	List<FileParam> fileParams = new ArrayList<FileParam>();

	static class FileParam {
		String key;
		File file;
		String mimeType;
		String charset;
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String key, File file, String mimeType, String charset) {
		FileParam p = new FileParam();
		p.key = key;
		p.file = file;
		p.mimeType = mimeType;
		p.charset = charset;
		fileParams.add(p);
	}
}
