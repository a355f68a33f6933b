/*
 * Holds one navigation column. name and type can be read and set; clickType and clickParam can
 * only be read; sortId can only be set, because it has no getter.
 */
package com.zalvafen.tyikan.beans;

/**
 * 导航栏目：type 0 顶部，1 更多，2 固定，3 特殊
 */
public class TitleItemBeans {
	private String name;
	private int type;
	private int clickType;
	private String clickParam;
	private int sortId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClickType() {
		return clickType;
	}

	public String getClickParam() {
		return clickParam;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
}
