/*
 * Nests ProgramVideo, one channel entry, two levels deep inside ProgramEntity and
 * ProgramVideoBean, which hold nothing else. LiveListEntity imports it by that full nested path.
 */
package com.zalvafen.tyikan.beans;

/**
 * 直播频道列表中的频道
 */
public class ProgramEntity {

	public static class ProgramVideoBean {

		public static class ProgramVideo {
			/**
			 * liveCategoryId and categoryName have setters only, so code can tag a channel with a
			 * category but nothing here reads it back.
			 */
			private int liveCategoryId;
			private String categoryName;
			private String contentId;
			private String productId;
			/**
			 * freeLiveId is a separate id from contentId and productId, and only it and contentId
			 * have setters among the ids.
			 */
			private String freeLiveId;
			private String title;
			private String cover;
			private int iconindex;
			/** 行位置 0..3 循环，由列表设置 */
			private int positionTag;

			public void setLiveCategoryId(int liveCategoryId) {
				this.liveCategoryId = liveCategoryId;
			}

			public void setCategoryName(String categoryName) {
				this.categoryName = categoryName;
			}

			public String getContentId() {
				return contentId;
			}

			public void setContentId(String contentId) {
				this.contentId = contentId;
			}

			public String getProductId() {
				return productId;
			}

			public String getFreeLiveId() {
				return freeLiveId;
			}

			public void setFreeLiveId(String freeLiveId) {
				this.freeLiveId = freeLiveId;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getCover() {
				return cover;
			}

			public void setCover(String cover) {
				this.cover = cover;
			}

			public int getIconindex() {
				return iconindex;
			}

			public void setIconindex(int iconindex) {
				this.iconindex = iconindex;
			}

			public int getPositionTag() {
				return positionTag;
			}

			/**
			 * The setter stores any int without checking it against the 0..3 range.
			 */
			public void setPositionTag(int positionTag) {
				this.positionTag = positionTag;
			}
		}
	}
}
