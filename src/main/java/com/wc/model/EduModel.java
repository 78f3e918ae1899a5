package com.wc.model;

import java.util.List;

/**
 * One page of loan records: total is the item count as text, rows the records.
 */
public class EduModel {

	private String total;
	private List<Rowslist> rows;

	public String getTotal() {
		return total;
	}

	public List<Rowslist> getRows() {
		return rows;
	}
}
