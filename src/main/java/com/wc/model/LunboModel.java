package com.wc.model;

import java.util.List;

/**
 * The banner ads of the home screen.
 */
public class LunboModel {

	private List<RowslP> rows;

	public List<RowslP> getRows() {
		return rows;
	}
}
