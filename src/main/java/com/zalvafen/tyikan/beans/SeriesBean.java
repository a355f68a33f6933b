/*
 * Holds one page of episodes: total is the count reported with the list, and data holds one
 * VideoBeans per episode. The outer class has only getters and no constructor arguments, so both
 * fields are filled from outside these methods.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 剧集/专辑列表（getSeriesList 的 info）：{total, data:[...]}
 */
public class SeriesBean {

	/**
	 * Nothing here checks total against data.size(), so the two can differ when data holds only
	 * part of the set.
	 */
	private int total;
	/**
	 * Stays null until something fills it, so callers should check it before iterating.
	 */
	private List<VideoBeans> data;

	public int getTotal() {
		return total;
	}

	public List<VideoBeans> getData() {
		return data;
	}

	/** 一集 */
	public class VideoBeans {
		/**
		 * VideoBeans is a non-static inner class, so each instance belongs to an enclosing
		 * SeriesBean and cannot be created without one.
		 */
		private String contentId;
		private String productId;
		private String title;
		private int seriesId;
		private String cover;
		private String himgM7;
		private String contentType;

		public String getContentId() {
			return contentId;
		}

		public void setContentId(String contentId) {
			this.contentId = contentId;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getSeriesId() {
			return seriesId;
		}

		public String getCover() {
			return cover;
		}

		public String getHimgM7() {
			return himgM7;
		}

		public String getContentType() {
			return contentType;
		}
	}
}
