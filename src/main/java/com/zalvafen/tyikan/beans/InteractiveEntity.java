/*
 * Models interactive activities as Serializable beans. There is a top-level data list, a tab
 * variant with the same shape, and the activity bean that both of them hold.
 */
package com.zalvafen.tyikan.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 互动活动（Gson 按字段名填充）：data[] 活动；InteractiveListEntity 为活动页的一个标签页。
 */
public class InteractiveEntity implements Serializable {

	/**
	 * An explicit id stops Java serialization from computing one from the class layout, so adding
	 * fields does not by itself break reading older streams.
	 */
	private static final long serialVersionUID = 1L;

	private List<InteractiveBean> data;

	public List<InteractiveBean> getData() {
		return data;
	}

	/** 活动页的一个标签页（热门活动、中奖名单） */
	public static class InteractiveListEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<InteractiveBean> data;

		public List<InteractiveBean> getData() {
			return data;
		}
	}

	/**
	 * 一个活动：clickType "2" 网页、"3" 活动详情、"22" 金币专区；description 为规则（HTML）。
	 */
	public static class InteractiveBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String cover;
		/**
		 * clickType is a String, so codes such as "2" are compared as text, not as numbers.
		 */
		private String clickType;
		private String clickParam;
		/** 参与人数 */
		private String activityjoin;
		/**
		 * Start and end times stay raw strings; nothing here parses or checks their order.
		 */
		private String startTime;
		private String endTime;
		private String liveName;
		private String description;

		public String getTitle() {
			return title;
		}

		public String getCover() {
			return cover;
		}

		public String getClickType() {
			return clickType;
		}

		public String getClickParam() {
			return clickParam;
		}

		public String getActivityjoin() {
			return activityjoin;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getLiveName() {
			return liveName;
		}

		public String getDescription() {
			return description;
		}
	}
}
