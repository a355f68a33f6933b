/*
 * Groups winners by level: a level name plus its Serializable list of ItemDataStatic winner and
 * prize pairs.
 */
package com.zalvafen.tyikan.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 中奖名单的一个奖级：level 与其中奖者 data[]（{winner, prize}）。
 */
public class LotteryListItemStatic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String level;
	private List<ItemDataStatic> data;

	public String getLevel() {
		return level;
	}

	public List<ItemDataStatic> getData() {
		return data;
	}
}
