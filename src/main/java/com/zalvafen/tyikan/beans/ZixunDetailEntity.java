/*
 * Holds one news article and carries it between components as a Parcelable. It writes eleven
 * values in a fixed order, and CREATOR reads them back in the same order. The image list goes
 * through the parcel as a typed list, so each InfoImage is written and rebuilt by InfoImage's own
 * Parcelable code. Every field is read-only after creation.
 */
package com.zalvafen.tyikan.beans;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯详情：正文 content 中以 "(M:编号)" 标出图片、"(V:编号)" 标出视频，编号对应 images 中的
 * cfCode。
 */
public class ZixunDetailEntity implements Parcelable {
	private String contentId;
	private String productId;
	private String categoryId;
	private String title;
	/** 服务商 */
	private String cpname;
	private String time;
	private String from;
	private String content;
	private List<InfoImage> images;
	/**
	 * contentType (an int) and contenttype (a String) are two distinct fields that differ only in
	 * case, each with its own getter and parcel slot.
	 */
	private int contentType;
	private String contenttype;

	public static final Parcelable.Creator<ZixunDetailEntity> CREATOR = new Parcelable.Creator<ZixunDetailEntity>() {
		@Override
		public ZixunDetailEntity createFromParcel(Parcel source) {
			ZixunDetailEntity entity = new ZixunDetailEntity();
			entity.contentId = source.readString();
			entity.productId = source.readString();
			entity.categoryId = source.readString();
			entity.title = source.readString();
			entity.cpname = source.readString();
			entity.time = source.readString();
			entity.from = source.readString();
			entity.content = source.readString();
			// Starts from an empty ArrayList because readTypedList adds into the list it is given
			// rather than creating one.
			entity.images = new ArrayList<InfoImage>();
			source.readTypedList(entity.images, InfoImage.CREATOR);
			entity.contentType = source.readInt();
			entity.contenttype = source.readString();
			return entity;
		}

		@Override
		public ZixunDetailEntity[] newArray(int size) {
			return new ZixunDetailEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contentId);
		dest.writeString(productId);
		dest.writeString(categoryId);
		dest.writeString(title);
		dest.writeString(cpname);
		dest.writeString(time);
		dest.writeString(from);
		dest.writeString(content);
		// The typed list sits between content and contentType, and CREATOR reads it at that same
		// point; moving it on one side misaligns the last two values.
		dest.writeTypedList(images);
		dest.writeInt(contentType);
		dest.writeString(contenttype);
	}

	public String getContentId() {
		return contentId;
	}

	public String getProductId() {
		return productId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getTitle() {
		return title;
	}

	public String getCpname() {
		return cpname;
	}

	public String getTime() {
		return time;
	}

	public String getFrom() {
		return from;
	}

	public String getContent() {
		return content;
	}

	public List<InfoImage> getImages() {
		return images;
	}

	public int getContentType() {
		return contentType;
	}

	public String getContenttype() {
		return contenttype;
	}

	@Override
	public String toString() {
		// Summary for logs that leaves out content, from, productId and categoryId; the images
		// part relies on each InfoImage's own toString.
		return "ZixunDetailEntity [contentId=" + contentId + ", title=" + title + ", cpname=" + cpname + ", time="
				+ time + ", images=" + images + "]";
	}
}
