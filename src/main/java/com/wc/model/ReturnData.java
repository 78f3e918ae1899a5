package com.wc.model;

/**
 * Plain reply of the app's calls: type is "success" or "error", content the message or code.
 */
public class ReturnData {

	private String type;
	private String content;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
