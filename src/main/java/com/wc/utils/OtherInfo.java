package com.wc.utils;

/**
 * Choices offered on the house authentication screen.
 */
public class OtherInfo {
	/** 房产情况 */
	public static String[] houseDetail = { "无房", "有房无贷款", "有房有贷款" };
	/** 房产类型 */
	public static String[] houseType = { "商品房", "自建房", "经济适用房", "其他" };
}
