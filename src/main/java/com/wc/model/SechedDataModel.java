package com.wc.model;

/**
 * One log entry of a loan record; type is the state it reached.
 */
public class SechedDataModel {

	private String type;

	public String getType() {
		return type;
	}
}
