package com.zalvafen.tyikan.beans;

/**
 * 抽奖活动的一项奖品设置：奖品名称与数量
 */
public class PrizeSetBeans {
	private String prizeName;
	private int prizeCount;

	public String getPrizeName() {
		return prizeName;
	}

	public int getPrizeCount() {
		return prizeCount;
	}
}
