/*
 * Adds a children field of the fifth type argument to LableStaticArea's four, with plain get and
 * set.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class LableChildrenStaticEntity<L1, L2, M, T, C> extends LableStaticArea<L1, L2, M, T>{
	
	private C children;

	public C getChildren() {
		return children;
	}

	public void setChildren(C children) {
		this.children = children;
	}

}
