/*
 * Extends the status reply with startup settings: loading images, a round time and phone numbers.
 * toPhoneNumString and toSrcListString both flatten their lists through the shared static join.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 启动配置（index/getJsonPath 的应答）：loading图片、轮询时间、客服电话
 */
public class InitBean extends Response {

	private Info info;

	public Info getInfo() {
		return info;
	}

	public static class Info {
		private Image imageist;
		private int roundTime;
		private List<String> phoneNums;

		public Image getImageist() {
			return imageist;
		}

		public int getRoundTime() {
			return roundTime;
		}

		/**
		 * 电话号码以 "|" 连接
		 */
		public String toPhoneNumString() {
			return join(phoneNums);
		}

		public static class Image {
			private List<String> srcList;
			private String end;

			public List<String> getSrcList() {
				return srcList;
			}

			public String getEnd() {
				return end;
			}

			/**
			 * 图片地址以 "|" 连接
			 */
			public String toSrcListString() {
				return join(srcList);
			}
		}
	}

	/**
	 * Skips null and empty entries and puts '|' only between the entries it keeps, so ["a", "",
	 * null, "b"] gives "a|b". A null list, or one with only empty entries, gives "".
	 */
	private static String join(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String s : list) {
				if (s != null && s.length() > 0) {
					if (sb.length() > 0) {
						sb.append('|');
					}
					sb.append(s);
				}
			}
		}
		return sb.toString();
	}
}
