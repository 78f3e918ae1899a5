package com.wc.model;

/**
 * One loan record of the progress list.
 */
public class Rowslist {

	private String id;
	private String sn;
	private String amount;
	private String createDate;

	public String getId() {
		return id;
	}

	public String getSn() {
		return sn;
	}

	public String getAmount() {
		return amount;
	}

	public String getCreateDate() {
		return createDate;
	}
}
