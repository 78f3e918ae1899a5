package com.wc.model;

/**
 * One invited friend, shown by phone number.
 */
public class Invitationmodel {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
