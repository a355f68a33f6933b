/*
 * Adds a read-only tabs value of type T to StaticArea's code and name.
 */
package com.zalvafen.tyikan.beans.staticbean;

/**
 * 带标签页的区块：{areaCode, areaName, tabs}
 */
public class TabStaticEntity<T> extends StaticArea {

	private T tabs;

	public T getTabs() {
		return tabs;
	}
}
