package com.wc.model;

import java.util.List;

/**
 * One page of settled bills: total is the item count as text, rows the bills.
 */
public class BillsReturnedModel {

	private String total;
	private List<rRows> rows;

	public String getTotal() {
		return total;
	}

	public List<rRows> getRows() {
		return rows;
	}

	/**
	 * One settled bill. repaymentStatus is overdue, grace, inAdvance, onTime or pending.
	 */
	public static class rRows {

		private String sn;
		private double amount;
		private String repaymentDate;
		private String repaymentStatus;

		public String getSn() {
			return sn;
		}

		public double getAmount() {
			return amount;
		}

		public String getRepaymentDate() {
			return repaymentDate;
		}

		public String getRepaymentStatus() {
			return repaymentStatus;
		}
	}
}
