/*
 * Holds navigation data for a tabbed screen: an area code, a label, the list of tabs and a
 * VideoDetailParam of content ids. Each LiveInteractNewTab carries a name, area type, path and
 * click param. It can also hold a LiveInteractTab.Status so callers can track each tab's loading.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 导航（切换标签）数据：区块编码、标签名和各标签页（Gson 按字段名填充），
 * JSON 形如 {"areaCode":n,"lable":{"name"},"tabs":[{"name","areaType","path"}]}
 */
public class NewLiveInteractNavigation {

	private int areaCode;
	private Lable lable;
	private List<LiveInteractNewTab> tabs;
	/**
	 * The field is spelled videoDetailParm while its type is VideoDetailParam. A parser that
	 * matches by field name fills it only from a key spelled like the field.
	 */
	private VideoDetailParam videoDetailParm;

	public int getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}

	public Lable getLable() {
		return lable;
	}

	public List<LiveInteractNewTab> getTabs() {
		return tabs;
	}

	public void setTabs(List<LiveInteractNewTab> tabs) {
		this.tabs = tabs;
	}

	public VideoDetailParam getVideoDetailParm() {
		return videoDetailParm;
	}

	public void setVideoDetailParm(VideoDetailParam videoDetailParm) {
		this.videoDetailParm = videoDetailParm;
	}

	/** 导航标签名 */
	public static class Lable {
		private String name;

		public String getName() {
			return name;
		}
	}

	/** 一个标签页：名称、区块类型（决定页面的样式）和数据路径 */
	public static class LiveInteractNewTab {
		private String name;
		private int areaType;
		private String path;
		/**
		 * clickParam is an int here, while beans such as RecommendChildren keep clickParam as a
		 * String.
		 */
		private int clickParam;
		/**
		 * Unlike LiveInteractTab, this status has no default and stays null until setStatus is
		 * called, so a check against PENDING fails on a fresh tab.
		 */
		private LiveInteractTab.Status status;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAreaType() {
			return areaType;
		}

		public void setAreaType(int areaType) {
			this.areaType = areaType;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public int getClickParam() {
			return clickParam;
		}

		public void setClickParam(int clickParam) {
			this.clickParam = clickParam;
		}

		public LiveInteractTab.Status getStatus() {
			return status;
		}

		public void setStatus(LiveInteractTab.Status status) {
			this.status = status;
		}
	}

	/** 详情页各标签加载内容所需的参数 */
	public static class VideoDetailParam {
		/**
		 * contentId and contenid are two separate fields. getcontentId returns the first and
		 * getContenid the second, so callers must pick the right one.
		 */
		private String contentId;
		private String contenid;
		private String indexid;
		private String productId;
		private String contentType;
		private String recommendid;
		private int clickParam;

		/**
		 * This accessor starts with a lower-case c after get, unlike the other accessors in the
		 * class.
		 */
		public String getcontentId() {
			return contentId;
		}

		public void setcontentId(String contentId) {
			this.contentId = contentId;
		}

		/** 当前选中的分集 id */
		public String getContenid() {
			return contenid;
		}

		public void setContenid(String contenid) {
			this.contenid = contenid;
		}

		public String getIndexid() {
			return indexid;
		}

		public void setIndexid(String indexid) {
			this.indexid = indexid;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getContentType() {
			return contentType;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public String getRecommendid() {
			return recommendid;
		}

		public void setRecommendid(String recommendid) {
			this.recommendid = recommendid;
		}

		public int getClickParam() {
			return clickParam;
		}

		public void setClickParam(int clickParam) {
			this.clickParam = clickParam;
		}
	}
}
