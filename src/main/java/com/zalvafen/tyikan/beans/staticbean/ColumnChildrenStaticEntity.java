/*
 * Extends ColumnStaticEntity, whose columns take the first type argument, with a children field
 * typed by the second.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class ColumnChildrenStaticEntity<C1, C2>  extends ColumnStaticEntity<C1>{

	

	private C2 children;

	public C2 getChildren() {
		return children;
	}

	public void setChildren(C2 children) {
		this.children = children;
	}

	
	
}
