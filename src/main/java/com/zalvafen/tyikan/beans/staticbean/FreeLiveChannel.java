/*
 * Maps one row of the ORMLite table FreeLiveChannel: liveId is the primary key, and freeLiveId and
 * title are plain string columns. Column names come from the public constants below, and useGetSet
 * makes ORMLite read and write each column through its getter and setter.
 */
package com.zalvafen.tyikan.beans.staticbean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FreeLiveChannel")
public class FreeLiveChannel {

	/**
	 * id = true: liveId must be unique per row and is the key for ORMLite's id-based lookups.
	 */
	@DatabaseField(columnName = LIVE_ID, id = true, dataType = DataType.STRING, useGetSet=true)
	private String liveId;
	
	@DatabaseField(columnName = FREE_LIVE_ID, dataType = DataType.STRING, useGetSet=true)
	private String freeLiveId;
	
	@DatabaseField(columnName = TITLE, dataType = DataType.STRING, useGetSet=true)
	private String title;
	
	public static final String LIVE_ID = "liveId";
	public static final String FREE_LIVE_ID = "freeLiveId";
	public static final String TITLE = "title";
	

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
	
	
}
