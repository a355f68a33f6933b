/*
 * Wraps an ORMLite table, Channel, that maps each productId to one path. productId is the id
 * column, so the table holds at most one path row per productId. With useGetSet, ORMLite reads and
 * writes through the accessor pairs, so they must keep their current names.
 */
package com.zalvafen.tyikan.beans.staticbean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 频道筛选：每个频道(productId)的筛选数据路径
 */
public class ChannelFilter {

	/**
	 * ORMLite table keyed by productId; useGetSet makes ORMLite go through the accessors.
	 */
	@DatabaseTable(tableName = "Channel")
	public static class Channel {
		@DatabaseField(columnName = PRODUCT_ID, id = true, dataType = DataType.STRING, useGetSet = true)
		private String productId;
		@DatabaseField(columnName = PATH, dataType = DataType.STRING, useGetSet = true)
		private String path;

		/**
		 * The annotations use these constants as column names, so changing a value renames that
		 * column.
		 */
		public static final String PRODUCT_ID = "productId";
		public static final String PATH = "path";

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}
}
