/*
 * A news item that can cross Activity boundaries through a Parcel. writeToParcel and CREATOR both
 * go through the ten fields in one fixed order: eight strings, then the int contentType, then the
 * string contenttype, so they must be changed together. productId, contentType and contenttype
 * have setters but no getters; they are read only when the object is parcelled.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条资讯（列表项，也是资讯详情页的标题信息）。
 */
public class Info implements Parcelable {
	private String contentId;
	private String productId;
	private String title;
	private String description;
	private String cover;
	/** 角标图片地址 */
	private String aspect;
	private String from;
	private String time;
	/**
	 * The int contentType and the string contenttype are separate fields that differ in case and
	 * type.
	 */
	private int contentType;
	private String contenttype;

	public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
		@Override
		public Info createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and fills the private fields directly.
			Info info = new Info();
			info.contentId = source.readString();
			info.productId = source.readString();
			info.title = source.readString();
			info.description = source.readString();
			info.cover = source.readString();
			info.aspect = source.readString();
			info.from = source.readString();
			info.time = source.readString();
			// The ninth value is the only int and is read with readInt to match the writeInt
			// below.
			info.contentType = source.readInt();
			info.contenttype = source.readString();
			return info;
		}

		@Override
		public Info[] newArray(int size) {
			return new Info[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcelled data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contentId);
		dest.writeString(productId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(cover);
		dest.writeString(aspect);
		dest.writeString(from);
		dest.writeString(time);
		dest.writeInt(contentType);
		// contenttype is written last, after the int, mirroring the read order above.
		dest.writeString(contenttype);
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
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

	public String getCover() {
		return cover;
	}

	public String getAspect() {
		return aspect;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}
}
