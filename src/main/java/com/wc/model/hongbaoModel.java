package com.wc.model;

/**
 * One red packet row: state, money and time as text.
 */
public class hongbaoModel {

	private String state;
	private String money;
	private String times;

	public String getState() {
		return state;
	}

	public String getMoney() {
		return money;
	}

	public String getTimes() {
		return times;
	}
}
