package com.zalvafen.tyikan.beans;

import java.io.Serializable;

/**
 * 网关接口返回：{code, msg, info}
 */
public class BaseGateWayInterfaceEntity<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;

	private String msg;

	private T info;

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
}
