/*
 * Passes its first five type arguments to LableCategoryStaticEntity and adds a columns field typed
 * by the sixth.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class LableCategoryColumnStaticEntity<L1, L2, M, T, C1, C2> extends LableCategoryStaticEntity<L1, L2, M, T ,C1>{
	private C2 columns;

	public C2 getColumns() {
		return columns;
	}

	public void setColumns(C2 columns) {
		this.columns = columns;
	}

}
