/*
 * Adds a pages field of the caller-chosen type argument to StaticArea.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class PageStaticEntity<P> extends StaticArea {

	private P pages;

	public P getPages() {
		return pages;
	}

	public void setPages(P pages) {
		this.pages = pages;
	}

}
