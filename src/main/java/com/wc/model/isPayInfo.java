package com.wc.model;

/**
 * Payment order of a bill: order number, amount in yuan as text and the payer's card and identity.
 * error is true when no order could be made.
 */
public class isPayInfo {

	private boolean error;
	private String sn;
	private String transactionAmount;
	private String bankCard;
	private String name;
	private String customerId;
	private String idCard;

	public boolean isError() {
		return error;
	}

	public String getSn() {
		return sn;
	}

	public String getTransactionAmount() {
		return transactionAmount;
	}

	public String getBankCard() {
		return bankCard;
	}

	public String getName() {
		return name;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getIdCard() {
		return idCard;
	}
}
