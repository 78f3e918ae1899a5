package com.wc.model;

/**
 * One fee share of a credit product (element of CreditModel.amountEntries). Entry 0 is the
 * service-fee share, entry 1 the interest share, both in percent.
 */
public class AmountEntries {

	private double scale;

	public double getScale() {
		return scale;
	}
}
