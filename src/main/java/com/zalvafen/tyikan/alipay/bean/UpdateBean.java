/*
 * A plain holder read through isNeedUpdate; the flag is false unless a value is set.
 */
package com.zalvafen.tyikan.alipay.bean;

/**
 * 支付宝客户端更新检查的回答：needUpdate。
 */
public class UpdateBean {
	private boolean needUpdate;

	public boolean isNeedUpdate() {
		return needUpdate;
	}
}
