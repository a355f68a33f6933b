/*
 * Describes one tab of a tabbed page with its name, type, data path and area fields. Loading is
 * tracked through a Status value, and a BaseEntity is bound once data arrives. A new tab starts at
 * PENDING. Callers move it to RUNNING and COMPLETED with setStatus and attach results with
 * setBindData, because nothing inside the class changes either value on its own.
 */
package com.zalvafen.tyikan.beans;

/**
 * 一个标签页：名称、类型、数据路径和加载状态
 */
public class LiveInteractTab {

	/** 加载状态：新建的标签页为 PENDING，适配器只从 PENDING 开始加载 */
	public enum Status {
		/**
		 * Intended order is PENDING, then RUNNING, then COMPLETED, but setStatus accepts any
		 * value, including a step back or null.
		 */
		PENDING, RUNNING, COMPLETED
	}

	private String id;
	private String name;
	private int type;
	private String path;
	/**
	 * areaCode, clickParm and contenttype have setters but no getters, so nothing in this class
	 * reads them back.
	 */
	private int areaCode;
	private String areaLable;
	private int clickParm;
	private String content;
	private String contenttype;
	private String liveId;
	private String liveTitle;
	private int refreshType;
	/**
	 * needLoad is independent of status; setting one never changes the other.
	 */
	private boolean needLoad;
	private Status status = Status.PENDING;
	/** 加载完成后绑定到本页的数据 */
	private BaseEntity<?> bindData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaLable() {
		return areaLable;
	}

	public void setAreaLable(String areaLable) {
		this.areaLable = areaLable;
	}

	public void setClickParm(int clickParm) {
		this.clickParm = clickParm;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getLiveTitle() {
		return liveTitle;
	}

	public void setLiveTitle(String liveTitle) {
		this.liveTitle = liveTitle;
	}

	public int getRefreshType() {
		return refreshType;
	}

	public void setRefreshType(int refreshType) {
		this.refreshType = refreshType;
	}

	public boolean isNeedLoad() {
		return needLoad;
	}

	public void setNeedLoad(boolean needLoad) {
		this.needLoad = needLoad;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public BaseEntity<?> getBindData() {
		return bindData;
	}

	public void setBindData(BaseEntity<?> bindData) {
		this.bindData = bindData;
	}
}
