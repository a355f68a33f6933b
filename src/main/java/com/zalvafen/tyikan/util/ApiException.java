/*
 * Checked exception carrying an int code beside its message; the parsers shown use -1 for
 * unreadable answers or missing codes.
 */
package com.zalvafen.tyikan.util;

/**
 * 接口调用失败：code 为服务端返回码或 HTTP 状态码
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public ApiException(int code, String message) {
		super(message);
		this.code = code;
	}

	public ApiException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
