package com.wc.model;

/**
 * Reply of the account calls: type is "success" or "error", content the token or the message.
 */
public class LoginModel {

	private String type;
	private String content;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
