/*
 * Reply wrapper that does not extend Response, so code and msg are private, have no getters and
 * show only in toString.
 */
package com.zalvafen.tyikan.beans;

/**
 * fetchPlayTime 的回答：{code, msg, info:[{playedtime}]}
 */
public class HistoryTimeEntity<T> {

	private int code;
	private String msg;
	private T info;

	public T getInfo() {
		return info;
	}

	@Override
	public String toString() {
		return "HistoryTimeEntity[code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	/** 一条播放记录 */
	public static class HistoryTimeInfo {
		/** 已播放秒数 */
		private double playedtime;

		/**
		 * A double keeps fractional seconds, e.g. 12.5.
		 */
		public double getPlayedtime() {
			return playedtime;
		}

		@Override
		public String toString() {
			return "playedtime=" + playedtime;
		}
	}
}
