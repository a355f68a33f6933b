/*
 * Adds a categorys field, typed by the fifth type argument, to the four-argument LableStaticArea.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class LableCategoryStaticEntity<L1, L2, M, T, C> extends LableStaticArea<L1, L2, M, T> {

	
	private C categorys;

	public C getCategorys() {
		return categorys;
	}

	public void setCategorys(C categorys) {
		this.categorys = categorys;
	}
	
}
