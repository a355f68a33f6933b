/*
 * Adds a data payload of any type T on top of BaseEntity; data is null until setData is called.
 */
package com.zalvafen.tyikan.beans;

/**
 * 导航请求的结果：code/msg 表示成败，data 为导航数据
 */
public class TabListEntity<T> extends BaseEntity<T> {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
