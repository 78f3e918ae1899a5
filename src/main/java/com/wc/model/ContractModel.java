/*
 * Read-only holder of the contract's fields: each private field has a getter and no setter, so
 * nothing in this class changes it; timeLimit is the only numeric field.
 */
package com.wc.model;

/**
 * The parties and terms shown on the loan contract.
 */
public class ContractModel {

	private String idCard;
	private String name;
	private String yollon;
	private String business;
	private String amount;
	private int timeLimit;

	public String getIdCard() {
		return idCard;
	}

	public String getName() {
		return name;
	}

	public String getYollon() {
		return yollon;
	}

	public String getBusiness() {
		return business;
	}

	public String getAmount() {
		return amount;
	}

	public int getTimeLimit() {
		return timeLimit;
	}
}
