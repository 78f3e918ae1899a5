package com.wc.model;

/**
 * One banner ad of the home screen.
 */
public class RowslP {

	private String url;

	public String getUrl() {
		return url;
	}
}
