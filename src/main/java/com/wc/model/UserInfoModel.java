package com.wc.model;

/**
 * Profile of the user. hasPaymentPwd is "true"/"false", projectCount the number of done
 * authentications, both as text.
 */
public class UserInfoModel {

	private String nick;
	private String avatar;
	private String hasPaymentPwd;
	private String projectCount;

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getHasPaymentPwd() {
		return hasPaymentPwd;
	}

	public String getprojectCount() {
		return projectCount;
	}
}
