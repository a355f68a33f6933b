/*
 * Models a program-list reply: the Response parent carries the code, info holds total and the list
 * of VideoBean items, and each VideoBean can pass between components as a Parcelable. VideoBean
 * also exposes a fixed list of attribute names through getOtherAttrForMovie. On both levels,
 * toString gives a short summary for logs.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 点播节目列表（programSearch 等接口）：{"code":0,"msg":"","info":{"total":n,"data":[...]}}
 */
@SuppressWarnings("serial")
public class VideoEntity extends Response {

	private VidoeInfo info;

	public VidoeInfo getInfo() {
		return info;
	}

	/**
	 * Static nested paging holder: total is the reported count and data is the current list;
	 * neither has a setter.
	 */
	public static class VidoeInfo {
		private int total;
		private ArrayList<VideoBean> data;

		public int getTotal() {
			return total;
		}

		public ArrayList<VideoBean> getData() {
			return data;
		}

		/** 单个节目（Gson 按字段名填充） */
		public static class VideoBean implements Parcelable {

			/** 搜索影片时额外请求的字段 */
			private static final String[] OTHER_ATTR_FOR_MOVIE = new String[] { "title", "description", "contentId",
					"productId", "imgM7", "himgM7", "cover", "length", "contentType", "categoryId", "contentMode" };

			private String contentId;
			private String productId;
			private String title;
			private String description;
			private String imgM7;
			private String himgM6;
			private String himgM7;
			private String cover;
			/**
			 * length is kept as a String here, while VideoDetailItem stores length as an int, so
			 * moving a value between the two needs a conversion.
			 */
			private String length;
			private String categoryId;
			/**
			 * contentType and contentMode are ints that travel as the two int slots in the parcel,
			 * between categoryId and playType.
			 */
			private int contentType;
			private int contentMode;
			/**
			 * playType is one of four fields with a setter, together with contentId, productId and
			 * title, and it is the last value in the parcel.
			 */
			private String playType;

			/**
			 * Returns the shared static array itself, not a copy, so a caller that writes into it
			 * changes what every later caller gets.
			 */
			public static String[] getOtherAttrForMovie() {
				return OTHER_ATTR_FOR_MOVIE;
			}

			public String getContentId() {
				return contentId;
			}

			public void setContentId(String contentId) {
				this.contentId = contentId;
			}

			public String getProductId() {
				return productId;
			}

			public void setProductId(String productId) {
				this.productId = productId;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getDescription() {
				return description;
			}

			public String getImgM7() {
				return imgM7;
			}

			public String getHimgM6() {
				return himgM6;
			}

			public String getHimgM7() {
				return himgM7;
			}

			public String getCover() {
				return cover;
			}

			public String getLength() {
				return length;
			}

			public String getCategoryId() {
				return categoryId;
			}

			public int getContentType() {
				return contentType;
			}

			public int getContentMode() {
				return contentMode;
			}

			public String getPlayType() {
				return playType;
			}

			public void setPlayType(String playType) {
				this.playType = playType;
			}

			@Override
			public String toString() {
				// Shows only contentId and title; for example, contentId 123 and title News give
				// VideoBean[123,News], and null fields print as null.
				return "VideoBean[" + contentId + "," + title + "]";
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Thirteen values, eleven strings and two ints, are written in declaration order;
				// CREATOR must read the same types at the same positions.
				dest.writeString(contentId);
				dest.writeString(productId);
				dest.writeString(title);
				dest.writeString(description);
				dest.writeString(imgM7);
				dest.writeString(himgM6);
				dest.writeString(himgM7);
				dest.writeString(cover);
				dest.writeString(length);
				dest.writeString(categoryId);
				dest.writeInt(contentType);
				dest.writeInt(contentMode);
				dest.writeString(playType);
			}

			public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {

				@Override
				public VideoBean createFromParcel(Parcel source) {
					// Reads the thirteen values back in writeToParcel's order, assigning the
					// private fields directly on a new VideoBean.
					VideoBean bean = new VideoBean();
					bean.contentId = source.readString();
					bean.productId = source.readString();
					bean.title = source.readString();
					bean.description = source.readString();
					bean.imgM7 = source.readString();
					bean.himgM6 = source.readString();
					bean.himgM7 = source.readString();
					bean.cover = source.readString();
					bean.length = source.readString();
					bean.categoryId = source.readString();
					bean.contentType = source.readInt();
					bean.contentMode = source.readInt();
					bean.playType = source.readString();
					return bean;
				}

				@Override
				public VideoBean[] newArray(int size) {
					return new VideoBean[size];
				}
			};
		}
	}

	@Override
	public String toString() {
		// Reports total 0 when info is null, so logging a reply with no info does not throw; for
		// example, code 0 and an info total of 25 give VideoEntity[code=0, total=25].
		return "VideoEntity[code=" + getCode() + ", total=" + (info == null ? 0 : info.getTotal()) + "]";
	}
}
