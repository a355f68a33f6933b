/*
 * Plain mutable holder for one navigation entry, with a getter and a setter for every field. No
 * method here interprets clickType, clickParam or imgtype, so their meaning lies entirely with
 * callers.
 */
package com.zalvafen.tyikan.beans;

/**
 * 综合页导航条的一项：标题及点击类型/参数，imgtype 为列表样式
 */
public class TitleItemBean {
	private String title;
	private int clickType;
	private String clickParam;
	private int imgtype;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public String getClickParam() {
		return clickParam;
	}

	public void setClickParam(String clickParam) {
		this.clickParam = clickParam;
	}

	public int getImgtype() {
		return imgtype;
	}

	public void setImgtype(int imgtype) {
		this.imgtype = imgtype;
	}
}
