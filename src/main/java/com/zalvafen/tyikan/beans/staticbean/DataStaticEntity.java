/*
 * Adds a data payload of any type D to the area code and name inherited from StaticArea.
 */
package com.zalvafen.tyikan.beans.staticbean;

/**
 * 带 data 数据的静态区块
 */
public class DataStaticEntity<D> extends StaticArea {
	private D data;

	public D getData() {
		return data;
	}

	public void setData(D data) {
		this.data = data;
	}
}
