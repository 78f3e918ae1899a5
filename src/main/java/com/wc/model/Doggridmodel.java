package com.wc.model;

/**
 * One day cell of the check-in grid.
 */
public class Doggridmodel {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
