package com.wc.model;

/**
 * One authentication item of the user: its display name and whether it has expired or is done.
 */
public class AutheModel {

	private String name;
	private boolean isExpired;
	private boolean isAuthenticated;

	public String getName() {
		return name;
	}

	public boolean getIsExpired() {
		return isExpired;
	}

	public boolean getIsAuthenticated() {
		return isAuthenticated;
	}
}
