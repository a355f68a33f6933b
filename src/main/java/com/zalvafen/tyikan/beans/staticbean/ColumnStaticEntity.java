/*
 * Adds a columns field of the caller-chosen type argument to StaticArea, with plain get and set.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class ColumnStaticEntity<C> extends StaticArea {

	private C columns;

	public C getColumns() {
		return columns;
	}

	public void setColumns(C columns) {
		this.columns = columns;
	}

}
