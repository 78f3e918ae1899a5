package com.wc.model;

import java.util.List;

/**
 * One page of pending repayment bills: total is the item count as text, rows the bills.
 */
public class BillsPaymentModel {

	private String total;
	private List<Rows> rows;

	public String getTotal() {
		return total;
	}

	public List<Rows> getRows() {
		return rows;
	}

	/**
	 * One pending bill. amount is numeric because the list formats it with DecimalFormat; the dates
	 * are "yyyy-MM-dd HH:mm:ss" text.
	 */
	public static class Rows {

		private String id;
		private String sn;
		private double amount;
		private String createDate;
		private String finalRepaymentExtensionDate;

		public String getId() {
			return id;
		}

		public String getSn() {
			return sn;
		}

		public double getAmount() {
			return amount;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getFinalRepaymentExtensionDate() {
			return finalRepaymentExtensionDate;
		}
	}
}
