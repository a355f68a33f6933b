/*
 * Adds a tabs value of type TB on top of the four type parameters passed to LableStaticArea.
 */
package com.zalvafen.tyikan.beans.staticbean;

/**
 * 带标签页的区块，另有 link、label、more、tags(类型参数依次同 LableStaticArea)
 */
public class TabLableStaticEntity<TB, L1, L2, M, T> extends LableStaticArea<L1, L2, M, T> {

	private TB tabs;

	public TB getTabs() {
		return tabs;
	}
}
