/*
 * Models an exchange-history reply as three levels: the Response parent, an info holder, and a
 * result list of TransactionDetailsBean entries. The nested types are static and Serializable, so
 * they need no outer instance and can go through Java serialization. Every field is read-only
 * through getters.
 */
package com.zalvafen.tyikan.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 金币兑换记录：{code, msg, info{result[]}}。
 */
@SuppressWarnings("serial")
public class TradRecordBean extends Response {
	private TradRecordInfo info;

	public TradRecordInfo getInfo() {
		return info;
	}

	public static class TradRecordInfo implements Serializable {
		private List<TransactionDetailsBean> result;

		public List<TransactionDetailsBean> getResult() {
			return result;
		}
	}

	/** 一条兑换：编号、时间、名称、金币数 */
	public static class TransactionDetailsBean implements Serializable {
		private String id;
		private String createTime;
		private String name;
		private String beanCount;

		public String getId() {
			return id;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getName() {
			return name;
		}

		public String getBeanCount() {
			return beanCount;
		}
	}
}
