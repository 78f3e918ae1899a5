package com.wc.model;

/**
 * One row of a loan record's timeline: title, text, whether it is reached ("true"/"false") and
 * the state type.
 */
public class SechedDataModel_two {

	private String name;
	private String num;
	private String createDate;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
