/*
 * Holds one item of static data: display text and cover, click type and parameter, ids, and small
 * display values. It is not Parcelable itself; subclasses that are can carry its eleven fields
 * through a Parcel with the paired helpers writeStaticFields and readStaticFields.
 */
package com.zalvafen.tyikan.beans.staticbean;

import android.os.Parcel;

/**
 * 静态数据中的一个节目/条目
 */
public class StaticBean {
	private String title;
	private String cover;
	private String description;
	/**
	 * clickType has a getter but no setter, as do contentId, contentType, subscript, recommendid
	 * and imgtype.
	 */
	private int clickType;
	private String clickParam;
	private String productId;
	private String contentId;
	private int contentType;
	private String subscript;
	private String recommendid;
	private int imgtype;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getClickType() {
		return clickType;
	}

	public String getClickParam() {
		return clickParam;
	}

	public void setClickParam(String clickParam) {
		this.clickParam = clickParam;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getContentId() {
		return contentId;
	}

	public int getContentType() {
		return contentType;
	}

	public String getSubscript() {
		return subscript;
	}

	public String getRecommendid() {
		return recommendid;
	}

	public int getImgtype() {
		return imgtype;
	}

	/**
	 * Parcelable 子类写入本类字段，读取顺序须与 readStaticFields 一致
	 */
	protected void writeStaticFields(Parcel dest) {
		// Writes eleven values, strings and ints, in declaration order; nothing marks their
		// boundaries, so the reader must know this exact sequence.
		dest.writeString(title);
		dest.writeString(cover);
		dest.writeString(description);
		dest.writeInt(clickType);
		dest.writeString(clickParam);
		dest.writeString(productId);
		dest.writeString(contentId);
		dest.writeInt(contentType);
		dest.writeString(subscript);
		dest.writeString(recommendid);
		dest.writeInt(imgtype);
	}

	/**
	 * Must run at the same position in a subclass's read sequence as writeStaticFields did in its
	 * write sequence. For example, a subclass that writes its own id first and then these eleven
	 * values must also read its id first, or every value shifts.
	 */
	protected void readStaticFields(Parcel source) {
		title = source.readString();
		cover = source.readString();
		description = source.readString();
		clickType = source.readInt();
		clickParam = source.readString();
		productId = source.readString();
		contentId = source.readString();
		contentType = source.readInt();
		subscript = source.readString();
		recommendid = source.readString();
		imgtype = source.readInt();
	}
}
