/*
 * Maps one row of the ORMLite table LiveChannel, adding five string columns to what it inherits
 * from StaticClick: liveId as primary key, plus freeLiveId, title, productId and cover. The first
 * three column names match FreeLiveChannel's, but the two classes map separate tables and share no
 * code. With useGetSet, ORMLite moves each value through the getter and setter.
 */
package com.zalvafen.tyikan.beans.staticbean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "LiveChannel")
public class LiveChannel extends StaticClick{

	/**
	 * liveId must be unique per row; it is the key ORMLite uses for id-based reads, updates and
	 * deletes.
	 */
	@DatabaseField(columnName = LIVE_ID, id = true, dataType = DataType.STRING, useGetSet=true)
	private String liveId;
	
	@DatabaseField(columnName = FREE_LIVE_ID, dataType = DataType.STRING, useGetSet=true)
	private String freeLiveId;
	
	@DatabaseField(columnName = TITLE, dataType = DataType.STRING, useGetSet=true)
	private String title;
	
	@DatabaseField(columnName = PRODUCT_ID, dataType = DataType.STRING, useGetSet = true)
	private String productId;
	
	@DatabaseField(columnName = COVER, dataType = DataType.STRING, useGetSet = true)
	private String cover;
	
	/**
	 * Each constant is a column name used by the annotations above, so changing one renames the
	 * column.
	 */
	public static final String LIVE_ID = "liveId";
	public static final String FREE_LIVE_ID = "freeLiveId";
	public static final String TITLE = "title";
	public static final String PRODUCT_ID = "productId";
	public static final String COVER = "cover";
	

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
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

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	
}
