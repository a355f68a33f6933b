/*
 * Holds the gold-coin ledger reply, reusing one class for both the envelope and each entry, so
 * only the fields of the matching level are filled.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 金币账本流水：整个回答 {code, msg, info[]} 与其中的一条 {opType, streamingNo, timestamp, money}
 * 同为此类。
 */
@SuppressWarnings("serial")
public class AcctBookLogBean extends Response {
	/**
	 * Entries in this list are the same type, so each entry also has an info field that stays null
	 * unless the reply nests further.
	 */
	private List<AcctBookLogBean> info;
	/** 操作类型，"1" 为充值 */
	private String opType;
	private String streamingNo;
	private String timestamp;
	private String money;

	public List<AcctBookLogBean> getInfo() {
		return info;
	}

	public String getOpType() {
		return opType;
	}

	public String getStreamingNo() {
		return streamingNo;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getMoney() {
		return money;
	}
}
