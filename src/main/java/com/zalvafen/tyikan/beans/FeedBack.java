/*
 * Carries the result of a feedback submission: content id, error code, reply id and result flag.
 * The two status fields read 0 in opposite ways, so check which field a caller is testing.
 */
package com.zalvafen.tyikan.beans;

public class FeedBack {
	private String content_id;
	private String error_code;
	private int reply_id; // 0:失败 >=1:成功
	private int result; // 0:成功 -1:失败

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
}
