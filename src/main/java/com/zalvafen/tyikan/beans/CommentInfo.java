/*
 * One page of comments with paging counters; comparing page against pagetotal shows whether more
 * pages remain. data stays null, not empty, when nothing fills it.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 评论列表的一页：{total, page, size, pagetotal, data[CommentNew]}
 */
public class CommentInfo {
	private int total;
	private int page;
	private int size;
	private int pagetotal;
	private List<CommentNew> data;

	public int getTotal() {
		return total;
	}

	public int getPage() {
		return page;
	}

	public int getSize() {
		return size;
	}

	public int getPagetotal() {
		return pagetotal;
	}

	public List<CommentNew> getData() {
		return data;
	}
}
