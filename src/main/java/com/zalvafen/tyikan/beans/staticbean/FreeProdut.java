/*
 * Carries a list of free products on top of Response, and defines Product, mapped by ORMLite to
 * the table FreeProdut. The outer class has no table annotation, so only Product rows are stored;
 * the list itself is kept as given, with no copy or null check.
 */
package com.zalvafen.tyikan.beans.staticbean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalvafen.tyikan.beans.Response;

import java.util.List;

public class FreeProdut extends Response{

	private List<Product> freeProdcuts;

	public List<Product> getFreeProdcuts() {
		return freeProdcuts;
	}

	public void setFreeProdcuts(List<Product> freeProdcuts) {
		this.freeProdcuts = freeProdcuts;
	}



	/**
	 * Static, so ORMLite can build rows through the implicit no-argument constructor without an
	 * outer instance; productId is the primary key.
	 */
	@DatabaseTable(tableName = "FreeProdut")
	public static class Product {

		@DatabaseField(columnName = PRODUCT_ID,id = true, dataType = DataType.STRING, useGetSet=true)
		private String productId;

		@DatabaseField(columnName = PRODUCT_NAME, dataType = DataType.STRING, useGetSet=true)
		private String productName;
		public static final String PRODUCT_ID = "productId";
		public static final String PRODUCT_NAME = "productName";
		




		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}


	}

}
