package com.wc.model;

import java.util.List;

/**
 * One credit product of the home list, with its amount range, term in days and fee shares.
 */
public class CreditModel {

	private long id;
	private String name;
	private String caption;
	private String minAmount;
	private String maxAmount;
	private int timeLimit;
	private List<AmountEntries> amountEntries;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public List<AmountEntries> getAmountEntries() {
		return amountEntries;
	}
}
