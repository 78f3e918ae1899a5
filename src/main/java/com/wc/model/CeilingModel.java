package com.wc.model;

/**
 * Credit ceiling of the user for one product. haved tells whether a ceiling exists; the amounts
 * and the rate are numeric text, passed on as String extras.
 */
public class CeilingModel {

	private Boolean haved;
	private String totalAmount;
	private String interestRate;
	private String availableAmount;

	public Boolean getHaved() {
		return haved;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public String getAvailableAmount() {
		return availableAmount;
	}
}
