package com.zalvafen.tyikan.beans;

/**
 * 资讯区块中的一页
 */
public class InfoEntity {
	private int pageType;

	public int getPageType() {
		return pageType;
	}
}
