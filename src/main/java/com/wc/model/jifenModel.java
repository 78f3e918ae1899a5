/*
 * Holds one points row as three text fields with plain getters and setters; nothing is parsed,
 * checked or defaulted, so a field never set stays null.
 */
package com.wc.model;

/**
 * One points row: title, time and points as text.
 */
public class jifenModel {

	private String jifen;
	private String times;
	private String title;

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
