package com.wc.model;

/**
 * One loan progress row: order number, time, state and total as text.
 */
public class sechedModel {

	private String orderNum;
	private String times;
	private String state;
	private String totalMoney;

	public String getOrderNum() {
		return orderNum;
	}

	public String getTimes() {
		return times;
	}

	public String getState() {
		return state;
	}

	public String getTotalMoney() {
		return totalMoney;
	}
}
