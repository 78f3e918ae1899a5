package com.wc.model;

/**
 * The bank card bound by the user. bind is false when no card is bound; signStatus is
 * "pending" until the card is signed.
 */
public class CardInfoModel {

	private String id;
	private String bank;
	private String cardNumber;
	private String signStatus;
	private boolean bind;

	public String getId() {
		return id;
	}

	public String getBank() {
		return bank;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getSignStatus() {
		return signStatus;
	}

	public boolean isBind() {
		return bind;
	}
}
