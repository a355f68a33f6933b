/*
 * Holds one page of the info block: an int page type and that page's list of Info items.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 资讯区块中的一页
 */
public class InfoEntity {
	private int pageType;
	/** 本页的资讯 */
	private List<Info> data;

	public int getPageType() {
		return pageType;
	}

	public List<Info> getData() {
		return data;
	}
}
