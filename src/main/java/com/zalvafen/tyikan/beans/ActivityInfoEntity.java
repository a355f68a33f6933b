/*
 * Models the notice-and-ad reply as nested static classes that mirror the JSON nesting: info, then
 * noteinfoResult, then noteinfo or adinfo. Each level can be null, so a caller must check every
 * step.
 */
package com.zalvafen.tyikan.beans;

/**
 * 活动的公告与广告：{code, msg, info:{noteinfoResult:{noteinfo:{name,clickType,clickParam}, adinfo:{cover,clickType,clickParam}}}}
 */
@SuppressWarnings("serial")
public class ActivityInfoEntity extends Response {
	private Info info;

	public Info getInfo() {
		return info;
	}

	public static class Info {
		private NoteinfoResult noteinfoResult;

		public NoteinfoResult getNoteinfoResult() {
			return noteinfoResult;
		}
	}

	/**
	 * noteinfo and adinfo are siblings, so either can be missing on its own.
	 */
	public static class NoteinfoResult {
		private NoteInfo noteinfo;
		private AdInfo adinfo;

		public NoteInfo getNoteinfo() {
			return noteinfo;
		}

		public AdInfo getAdinfo() {
			return adinfo;
		}
	}

	public static class NoteInfo {
		private String name;
		private int clickType;
		private String clickParam;

		public String getName() {
			return name;
		}

		public int getClickType() {
			return clickType;
		}

		public String getClickParam() {
			return clickParam;
		}
	}

	/**
	 * Differs from NoteInfo only in carrying a cover image instead of a name; both pair clickType
	 * with clickParam.
	 */
	public static class AdInfo {
		private String cover;
		private int clickType;
		private String clickParam;

		public String getCover() {
			return cover;
		}

		public int getClickType() {
			return clickType;
		}

		public String getClickParam() {
			return clickParam;
		}
	}
}
