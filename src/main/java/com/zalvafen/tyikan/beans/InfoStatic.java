/*
 * Pairs an area code with a list of InfoEntity pages, both set and read through plain accessors.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

public class InfoStatic {
	private int areaCode;
	private List<InfoEntity> pages;
	public int getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}
	public List<InfoEntity> getPages() {
		return pages;
	}
	public void setPages(List<InfoEntity> pages) {
		this.pages = pages;
	}
	
}
