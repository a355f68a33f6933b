/*
 * Serializable favorites reply. The outer class holds no data itself: the list lives in the nested
 * FavoriteInfo, and each FavoriteBean is one item. Live favorites are changed after parsing
 * through the setters for start time, end time, categoryId and liveType, while the other fields
 * stay as parsed.
 */
package com.zalvafen.tyikan.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏列表（Gson 按字段名填充）：info{data[]}。
 */
public class FavoriteEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class FavoriteInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Null when the reply had no data; callers must check before iterating.
		 */
		private List<FavoriteBean> data;

		public List<FavoriteBean> getData() {
			return data;
		}

		/**
		 * 一条收藏；直播收藏按节目单补上开始、结束时间，categoryId 放直播名，并标记为直播。
		 */
		public static class FavoriteBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private String contentId;
			private String title;
			private String contentType;
			private String categoryId;
			private String productId;
			private String description;
			private String himgM7;
			private String startTime;
			private String endTime;
			/**
			 * Defaults to false, so an entry counts as non-live unless setLiveType(true) is
			 * called.
			 */
			private boolean liveType;
			/** 列表编辑时的选中状态 */
			public transient boolean isSelected;

			public String getContentId() {
				return contentId;
			}

			public String getTitle() {
				return title;
			}

			public String getContentType() {
				return contentType;
			}

			public String getCategoryId() {
				return categoryId;
			}

			/**
			 * For live entries this overwrites the id with the live name, so categoryId no longer
			 * holds an id.
			 */
			public void setCategoryId(String categoryId) {
				this.categoryId = categoryId;
			}

			public String getProductId() {
				return productId;
			}

			public String getDescription() {
				return description;
			}

			public String getHimgM7() {
				return himgM7;
			}

			public String getStartTime() {
				return startTime;
			}

			/**
			 * startTime and endTime stay null for entries not filled from the schedule.
			 */
			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}

			public String getEndTime() {
				return endTime;
			}

			public void setEndTime(String endTime) {
				this.endTime = endTime;
			}

			public boolean isLiveType() {
				return liveType;
			}

			public void setLiveType(boolean liveType) {
				this.liveType = liveType;
			}
		}
	}
}
