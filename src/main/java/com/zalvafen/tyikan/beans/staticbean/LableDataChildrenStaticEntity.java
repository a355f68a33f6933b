/*
 * Passes five type arguments to LableDataStaticEntity and adds a children field typed by the
 * sixth.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class LableDataChildrenStaticEntity<L1, L2, M, T, D, C> extends LableDataStaticEntity<L1, L2, M, T, D> {

	private C children;

	public C getChildren() {
		return children;
	}

	public void setChildren(C children) {
		this.children = children;
	}

	
	
}
