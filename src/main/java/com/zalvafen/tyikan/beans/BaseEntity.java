package com.zalvafen.tyikan.beans;

import java.util.ArrayList;

/**
 * 接口返回：{code, msg, info}；索引文件的列表在 data；titleInfo 为页面附加的公告标题
 */
public class BaseEntity<T> {

	private int code;

	private String msg;

	private T info;

	private T data;

	private ArrayList<InfoTitle> titleInfo;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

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
		return info;
	}
}
