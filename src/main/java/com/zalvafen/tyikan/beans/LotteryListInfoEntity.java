/*
 * One page of the winner list: a total plus the items on this page.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 领奖名单的一页：{total, dataList[LotteryListItem]}
 */
public class LotteryListInfoEntity {
	private int total;
	private List<LotteryListItem> dataList;

	public int getTotal() {
		return total;
	}

	public List<LotteryListItem> getDataList() {
		return dataList;
	}

	@Override
	public String toString() {
		// Logs total and page size, using size 0 for a null list, so 40 items overall with 10 on
		// this page shows total=40, size=10.
		return "LotteryListInfoEntity[total=" + total + ", size=" + (dataList == null ? 0 : dataList.size()) + "]";
	}
}
