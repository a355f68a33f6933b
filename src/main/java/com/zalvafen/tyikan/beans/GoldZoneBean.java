/*
 * Serializable gold-coin account holding a list of ledgers, each with balance, expiry date and
 * status as text.
 */
package com.zalvafen.tyikan.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 金币账户：账本列表 accBooks（Gson 按字段名填充）。
 */
public class GoldZoneBean<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AccBook> accBooks;

	public List<AccBook> getAccBooks() {
		return accBooks;
	}

	/** 一个账本：余额、到期日期、状态 "1" 激活 / "2" 正常 / "3" 冻结 */
	public static class AccBook implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The balance is text and must be parsed before arithmetic.
		 */
		private String initBalance;
		/**
		 * Compare status as a string: "3" for frozen, not the int 3.
		 */
		private String status;
		private String endDate;

		public String getInitBalance() {
			return initBalance;
		}

		public String getStatus() {
			return status;
		}

		public String getEndDate() {
			return endDate;
		}
	}
}
