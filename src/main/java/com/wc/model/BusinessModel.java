package com.wc.model;

/**
 * One business the user may borrow under. Only its id is read.
 */
public class BusinessModel {

	private long id;

	public long getId() {
		return id;
	}
}
