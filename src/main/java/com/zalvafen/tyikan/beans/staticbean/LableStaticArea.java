/*
 * Extends StaticArea with four values whose types callers choose: link takes the first type
 * argument, label the second, more the third and tags the fourth. Each is stored and returned as
 * given, with no checks.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class LableStaticArea <L1, L2, M, T > extends StaticArea {

	private T tags;
	public T getTags() {
		return tags;
	}

	public void setTags(T tags) {
		this.tags = tags;
	}

	private L1 link;
	private M more;
	private L2 label;
	
	public L1 getLink() {
		return link;
	}

	public void setLink(L1 link) {
		this.link = link;
	}
	
	
	public M getMore() {
		return more;
	}

	public void setMore(M more) {
		this.more = more;
	}

	public L2 getLabel() {
		return label;
	}

	public void setLabel(L2 label) {
		this.label = label;
	}
	
	
	
}
