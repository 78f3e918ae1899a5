package com.wc.model;

/**
 * One bank of the bank list offered when a card is bound.
 */
public class bankslistModl {

	private String name;

	public String getName() {
		return name;
	}
}
