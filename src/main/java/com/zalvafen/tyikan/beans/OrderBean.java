/*
 * Holds one order record, Serializable with a fixed id. Most fields are read-only after parsing.
 * Only subId and unsubscribed have setters, so those are the only two values code can change
 * afterwards.
 */
package com.zalvafen.tyikan.beans;

import java.io.Serializable;

/**
 * 一条订购记录（Gson 按字段名填充）：purchaseType 0 包月、3 按次；unsubscribed 1 已退订；
 * fee 单位为分；payMode 0 为话费支付。
 */
public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productName;
	private String productId;
	private String subId;
	/**
	 * fee is in fen, so 500 means 5.00 yuan; divide by 100 to get yuan.
	 */
	private int fee;
	private String pstart;
	private String pend;
	/** 到期时间（毫秒） */
	private long pendLong;
	/**
	 * pend, pendLong and pendWithHourMin are separate fields. Nothing in this class derives one
	 * from another, so they can disagree if the source fills them differently.
	 */
	private String pendWithHourMin;
	private int unsubscribed;
	private int payMode;
	private String payModeName;
	private int purchaseType;

	public String getProductName() {
		return productName;
	}

	public String getProductId() {
		return productId;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public int getFee() {
		return fee;
	}

	public String getPstart() {
		return pstart;
	}

	public String getPend() {
		return pend;
	}

	public long getPendLong() {
		return pendLong;
	}

	public String getPendWithHourMin() {
		return pendWithHourMin;
	}

	public int getUnsubscribed() {
		return unsubscribed;
	}

	public void setUnsubscribed(int unsubscribed) {
		this.unsubscribed = unsubscribed;
	}

	public int getPayMode() {
		return payMode;
	}

	public String getPayModeName() {
		return payModeName;
	}

	public int getPurchaseType() {
		return purchaseType;
	}

	@Override
	public String toString() {
		// Leaves out pendLong, pendWithHourMin and payModeName.
		return "OrderBean [productName=" + productName + ", productId=" + productId + ", subId=" + subId + ", fee="
				+ fee + ", pstart=" + pstart + ", pend=" + pend + ", unsubscribed=" + unsubscribed + ", payMode="
				+ payMode + ", purchaseType=" + purchaseType + "]";
	}
}
