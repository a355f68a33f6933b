/*
 * Adds a children field of the caller-chosen type argument on top of StaticArea, stored and
 * returned unchanged.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class ChildrenStaticEntity<C> extends StaticArea {

	private C children;

	public C getChildren() {
		return children;
	}

	public void setChildren(C children) {
		this.children = children;
	}
	
	
}
