package com.wc.model;

/**
 * One line of the ticker on the second home screen.
 */
public class Symodel {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
