package com.wc.model;

/**
 * Reply of the authentication uploads: type is "success" or "error", content the URL or the message.
 */
public class ResponseModel {

	private String type;
	private String content;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
