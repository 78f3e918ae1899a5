package com.wc.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * Shared settings: the one HttpUtils every screen sends its requests with.
 */
public class Config {
	public static HttpUtils utils = new HttpUtils();
}
