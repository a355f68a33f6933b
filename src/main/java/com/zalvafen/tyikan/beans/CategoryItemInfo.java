/*
 * Pairs a display name with an id, both set once in the constructor; no setter changes them
 * afterwards.
 */
package com.zalvafen.tyikan.beans;

/**
 * 分类菜单的一项：名称与分类（产品）id
 */
public class CategoryItemInfo {
	private String productName;
	private String productId;

	public CategoryItemInfo(String productName, String productId) {
		this.productName = productName;
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductId() {
		return productId;
	}
}
