/*
 * Adds one categorys field, typed by the caller's type argument, to StaticArea, with plain get and
 * set.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class CategoryStaticEntity<C> extends StaticArea {
	private C categorys;

	public C getCategorys() {
		return categorys;
	}

	public void setCategorys(C categorys) {
		this.categorys = categorys;
	}
	
	
}
