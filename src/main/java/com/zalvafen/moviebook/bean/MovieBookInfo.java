/*
 * Generic info wrapper. T is the list or item type picked by the caller's TypeToken.
 */
package com.zalvafen.moviebook.bean;

/**
 * 微电影接口的 info：总数与数据 {total, data}。
 */
public class MovieBookInfo<T> {
	private int total;
	private T data;

	public int getTotal() {
		return total;
	}

	public T getData() {
		return data;
	}
}
