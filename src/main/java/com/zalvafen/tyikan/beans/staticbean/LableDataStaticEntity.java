package com.zalvafen.tyikan.beans.staticbean;

/**
 * L1, L2, M and T pass through to LableStaticArea; D is the data type.
 */
public class LableDataStaticEntity<L1, L2, M, T, D> extends LableStaticArea<L1, L2, M, T> {
	private D data;

	public D getData() {
		return data;
	}

	public void setData(D data) {
		this.data = data;
	}
}
