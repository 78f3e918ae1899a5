package com.wc.model;

/**
 * One ad image of the second home screen.
 */
public class ImgPojo {

	private String img;

	public String getImg() {
		return img;
	}
}
