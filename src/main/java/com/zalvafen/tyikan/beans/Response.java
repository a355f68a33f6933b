/*
 * Base reply with a code and msg. InitBean and InvitationCodeBean extend it to add their info
 * payload.
 */
package com.zalvafen.tyikan.beans;

import java.io.Serializable;

/**
 * 接口返回的状态码与提示信息，JSON {"code":0,"msg":"..."}
 */
@SuppressWarnings("serial")
public class Response implements Serializable {
	private int code;
	private String msg;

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
}
