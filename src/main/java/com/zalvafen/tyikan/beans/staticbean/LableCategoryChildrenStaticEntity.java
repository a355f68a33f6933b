/*
 * Extends LableCategoryStaticEntity with its first five type arguments and adds a children field
 * typed by the sixth.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class LableCategoryChildrenStaticEntity<L1, L2, M, T ,C1, C2> extends LableCategoryStaticEntity<L1, L2, M, T ,C1>{

	private C2 children;

	public C2 getChildren() {
		return children;
	}

	public void setChildren(C2 children) {
		this.children = children;
	}

	
}
