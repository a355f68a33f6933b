/*
 * Generic reply wrapper that adds a typed payload to Response's code and msg. The same T types
 * both info and data, so a caller reads whichever key the endpoint fills.
 */
package com.zalvafen.tyikan.beans;

import java.util.ArrayList;

/**
 * 接口返回：{code, msg, info}；索引文件的列表在 data；titleInfo 为页面附加的公告标题
 */
@SuppressWarnings("serial")
public class BaseEntity<T> extends Response {

	private T info;

	private T data;

	private ArrayList<InfoTitle> titleInfo;

	public T getInfo() {
		return info;
	}

	public void setInfo(T info) {
		this.info = info;
	}

	public T getData() {
		return data;
	}

	public ArrayList<InfoTitle> getTitleInfo() {
		return titleInfo;
	}

	public void setTitleInfo(ArrayList<InfoTitle> titleInfo) {
		this.titleInfo = titleInfo;
	}

	/** 评论列表即 info */
	public T getCommentList() {
		// Returns the same object as getInfo, not a separate field.
		return info;
	}
}
