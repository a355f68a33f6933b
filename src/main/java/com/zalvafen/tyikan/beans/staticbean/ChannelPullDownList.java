/*
 * Wraps an ORMLite table, ChannelPullDown, holding one drop-down entry per productId: a title, a
 * click type and parameter, and a cover. productId is the id column, so the table holds at most
 * one entry per productId. Every column uses useGetSet, so ORMLite goes through the matching
 * getter and setter, and all five fields have both.
 */
package com.zalvafen.tyikan.beans.staticbean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 频道名称下拉列表
 */
public class ChannelPullDownList {

	/**
	 * ORMLite table keyed by productId; useGetSet makes ORMLite go through the accessors.
	 */
	@DatabaseTable(tableName = "ChannelPullDown")
	public static class ChannelPullDown {
		@DatabaseField(columnName = PRODUCT_ID, id = true, dataType = DataType.STRING, useGetSet = true)
		private String productId;
		@DatabaseField(columnName = TITLE, dataType = DataType.STRING, useGetSet = true)
		private String title;
		/**
		 * clickType is the only integer column; the other four columns are strings.
		 */
		@DatabaseField(columnName = CLICK_TYPE, dataType = DataType.INTEGER, useGetSet = true)
		private int clickType;
		@DatabaseField(columnName = CLICK_PARAM, dataType = DataType.STRING, useGetSet = true)
		private String clickParam;
		@DatabaseField(columnName = COVER, dataType = DataType.STRING, useGetSet = true)
		private String cover;

		/**
		 * The annotations use these constants as column names, so queries built with them stay in
		 * step with the table; changing a value renames the column.
		 */
		public static final String PRODUCT_ID = "productId";
		public static final String TITLE = "title";
		public static final String CLICK_TYPE = "clickType";
		public static final String CLICK_PARAM = "clickParam";
		public static final String COVER = "cover";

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

		public int getClickType() {
			return clickType;
		}

		public void setClickType(int clickType) {
			this.clickType = clickType;
		}

		public String getClickParam() {
			return clickParam;
		}

		public void setClickParam(String clickParam) {
			this.clickParam = clickParam;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}
	}
}
