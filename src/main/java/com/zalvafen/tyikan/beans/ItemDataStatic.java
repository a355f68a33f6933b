/*
 * One winner entry with winner and prize strings. It is Serializable with a fixed id, so it can
 * travel inside LotteryListItemStatic's Serializable list.
 */
package com.zalvafen.tyikan.beans;

import java.io.Serializable;

/**
 * 中奖名单的一项：{winner, prize}
 */
public class ItemDataStatic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String winner;

	private String prize;

	public String getWinner() {
		return winner;
	}

	public String getPrize() {
		return prize;
	}
}
