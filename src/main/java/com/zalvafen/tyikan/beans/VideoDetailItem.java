/*
 * Holds the full metadata of one on-demand program and carries it between components as a
 * Parcelable. writeToParcel writes all 32 fields in declaration order, and CREATOR reads them back
 * in that same order into an instance made with the no-argument constructor, so the two lists must
 * stay aligned. Most fields are read-only; only contentId, productId, title, seriescount, showNum
 * and downLoadStatus have setters.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点播节目详情（getVideoDetail 的 info，剧集列表的一项）。Gson 按字段名填充。
 */
public class VideoDetailItem implements Parcelable {

	private String contentId;
	private String productId;
	private String title;
	private String description;
	private String orgairdate;
	private String cast;
	private String director;
	private String categoryName;
	private String categoryId;
	/**
	 * ptype, ismulti, imgnormal, issueNo and cpid have no accessors in this class; here they are
	 * only copied through the parcel.
	 */
	private String ptype;
	private String ismulti;
	/**
	 * nowseriescount and seriescount are separate counts, and only seriescount can be overwritten,
	 * through setSeriescount.
	 */
	private int nowseriescount;
	private int seriescount;
	private String releasyear;
	private int length;
	private String subcategoryName;
	private String originalcountry;
	private String host;
	private int playCount;
	private String himgM7;
	private String imgM7;
	private String himgM6;
	private String imgnormal;
	private String issueNo;
	private String cpid;
	private String cpname;
	private String productName;
	private String updatetime;
	private String averageScoreValue;
	/** 第几集 */
	private String showNum;
	/** 大于 0 时可下载 */
	private int downLoadFlag;
	/** 本地下载状态（downloads 表的 status） */
	private int downLoadStatus = -1;

	/**
	 * CREATOR builds each item with this constructor and then assigns the fields directly, without
	 * calling the setters.
	 */
	public VideoDetailItem() {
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

	public String getOrgairdate() {
		return orgairdate;
	}

	public String getCast() {
		return cast;
	}

	public String getDirector() {
		return director;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public int getNowseriescount() {
		return nowseriescount;
	}

	public int getSeriescount() {
		return seriescount;
	}

	public void setSeriescount(int seriescount) {
		this.seriescount = seriescount;
	}

	public String getReleasyear() {
		return releasyear;
	}

	public int getLength() {
		return length;
	}

	public String getSubcategoryName() {
		return subcategoryName;
	}

	/**
	 * The getter capitalises the word, but the field it reads is spelled originalcountry.
	 */
	public String getOriginalCountry() {
		return originalcountry;
	}

	public String getHost() {
		return host;
	}

	public int getPlayCount() {
		return playCount;
	}

	public String getHimgM7() {
		return himgM7;
	}

	public String getImgM7() {
		return imgM7;
	}

	public String getHimgM6() {
		return himgM6;
	}

	public String getCpname() {
		return cpname;
	}

	public String getProductName() {
		return productName;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getAverageScoreValue() {
		return averageScoreValue;
	}

	public String getShowNum() {
		return showNum;
	}

	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}

	public int getDownLoadFlag() {
		return downLoadFlag;
	}

	/**
	 * The field starts at -1 rather than 0, so an item whose status was never assigned reads -1. A
	 * value set before parcelling survives the round trip as the last int.
	 */
	public int getDownLoadStatus() {
		return downLoadStatus;
	}

	public void setDownLoadStatus(int downLoadStatus) {
		this.downLoadStatus = downLoadStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: each read in CREATOR must take the same type at the same
		// position. For example, the 12th value is the int nowseriescount; moving or inserting a
		// field on one side only shifts every later value and misreads it.
		dest.writeString(contentId);
		dest.writeString(productId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(orgairdate);
		dest.writeString(cast);
		dest.writeString(director);
		dest.writeString(categoryName);
		dest.writeString(categoryId);
		dest.writeString(ptype);
		dest.writeString(ismulti);
		dest.writeInt(nowseriescount);
		dest.writeInt(seriescount);
		dest.writeString(releasyear);
		dest.writeInt(length);
		dest.writeString(subcategoryName);
		dest.writeString(originalcountry);
		dest.writeString(host);
		dest.writeInt(playCount);
		dest.writeString(himgM7);
		dest.writeString(imgM7);
		dest.writeString(himgM6);
		dest.writeString(imgnormal);
		dest.writeString(issueNo);
		dest.writeString(cpid);
		dest.writeString(cpname);
		dest.writeString(productName);
		dest.writeString(updatetime);
		dest.writeString(averageScoreValue);
		dest.writeString(showNum);
		dest.writeInt(downLoadFlag);
		dest.writeInt(downLoadStatus);
	}

	public static final Parcelable.Creator<VideoDetailItem> CREATOR = new Parcelable.Creator<VideoDetailItem>() {

		@Override
		public VideoDetailItem createFromParcel(Parcel in) {
			// Rebuilds the item by reading exactly the sequence writeToParcel produced: 32 values,
			// with strings and ints interleaved as declared.
			VideoDetailItem item = new VideoDetailItem();
			item.contentId = in.readString();
			item.productId = in.readString();
			item.title = in.readString();
			item.description = in.readString();
			item.orgairdate = in.readString();
			item.cast = in.readString();
			item.director = in.readString();
			item.categoryName = in.readString();
			item.categoryId = in.readString();
			item.ptype = in.readString();
			item.ismulti = in.readString();
			item.nowseriescount = in.readInt();
			item.seriescount = in.readInt();
			item.releasyear = in.readString();
			item.length = in.readInt();
			item.subcategoryName = in.readString();
			item.originalcountry = in.readString();
			item.host = in.readString();
			item.playCount = in.readInt();
			item.himgM7 = in.readString();
			item.imgM7 = in.readString();
			item.himgM6 = in.readString();
			item.imgnormal = in.readString();
			item.issueNo = in.readString();
			item.cpid = in.readString();
			item.cpname = in.readString();
			item.productName = in.readString();
			item.updatetime = in.readString();
			item.averageScoreValue = in.readString();
			item.showNum = in.readString();
			item.downLoadFlag = in.readInt();
			// downLoadStatus is the last value both written and read, so a parcelled item keeps
			// its local status instead of falling back to -1.
			item.downLoadStatus = in.readInt();
			return item;
		}

		@Override
		public VideoDetailItem[] newArray(int size) {
			// Gives an array of nulls of the requested size, for the framework to fill when it
			// reads lists of items.
			return new VideoDetailItem[size];
		}
	};
}
