package com.wc.model;

import java.util.List;

/**
 * Repayment or renewal details of a bill. The amounts are numeric text; charges holds the service
 * fee (0) and the insurance (1), charge their total. error is true when no details could be had.
 */
public class ReturnDetaiModel {

	private boolean error;
	private String id;
	private String bankCard;
	private String amount;
	private String dueAmount;
	private String overdueAmount;
	private int overdueDay;
	private String charge;
	private List<Charges> charges;

	public boolean isError() {
		return error;
	}

	public String getId() {
		return id;
	}

	public String getBankCard() {
		return bankCard;
	}

	public String getAmount() {
		return amount;
	}

	public String getDueAmount() {
		return dueAmount;
	}

	public String getOverdueAmount() {
		return overdueAmount;
	}

	public int getOverdueDay() {
		return overdueDay;
	}

	public String getCharge() {
		return charge;
	}

	public List<Charges> getCharges() {
		return charges;
	}

	/**
	 * One renewal charge as numeric text.
	 */
	public static class Charges {

		private String charge;

		public String getCharge() {
			return charge;
		}
	}
}
