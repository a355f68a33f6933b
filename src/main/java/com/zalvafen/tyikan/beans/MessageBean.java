/*
 * Represents one message row, read from JSON or the message table, and passes it between
 * components as a Parcelable. writeToParcel and the CREATOR move 14 values in one fixed order,
 * with ints and strings interleaved, ending with read encoded as the int 1 or 0. isSelected is not
 * parcelled, so it resets to false on every copy made through a Parcel.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条消息（推送、直播提醒等），字段与 message 表的列同名；Gson 按字段名填充。
 * type：0 订阅，1 系统公告，2 直播提醒，3 活动，4 积分。
 */
public class MessageBean implements Parcelable {
	private int id;
	private int type;
	private String title;
	private String description;
	private String time;
	private String pushId;
	private int clickType;
	private String clickParam;
	private String contentId;
	private String productId;
	/** "yyyy-MM-dd HH:mm:ss" */
	public String startTime;
	public String endTime;
	private String live_title;
	/** 已读（表中 statu = 1） */
	private boolean read;
	/** 列表编辑时的选中状态 */
	public transient boolean isSelected;

	public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
		@Override
		public MessageBean createFromParcel(Parcel source) {
			MessageBean bean = new MessageBean();
			// Reads back in write order: the two ints id and type, the strings, clickType in the
			// middle, more strings, then the read flag.
			bean.id = source.readInt();
			bean.type = source.readInt();
			bean.title = source.readString();
			bean.description = source.readString();
			bean.time = source.readString();
			bean.pushId = source.readString();
			bean.clickType = source.readInt();
			bean.clickParam = source.readString();
			bean.contentId = source.readString();
			bean.productId = source.readString();
			bean.startTime = source.readString();
			bean.endTime = source.readString();
			bean.live_title = source.readString();
			// Only 1 maps to true. writeToParcel writes only 1 or 0, so the round trip keeps the
			// value exactly.
			bean.read = source.readInt() == 1;
			return bean;
		}

		@Override
		public MessageBean[] newArray(int size) {
			return new MessageBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(time);
		dest.writeString(pushId);
		dest.writeInt(clickType);
		dest.writeString(clickParam);
		dest.writeString(contentId);
		dest.writeString(productId);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(live_title);
		// read is sent as the int 1 for true and 0 for false, matching the == 1 test on the read
		// side.
		dest.writeInt(read ? 1 : 0);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public String getClickParam() {
		return clickParam;
	}

	public void setClickParam(String clickParam) {
		this.clickParam = clickParam;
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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLive_title() {
		return live_title;
	}

	public void setLive_title(String live_title) {
		this.live_title = live_title;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * Changes only this object; nothing here writes the read state back to the table.
	 */
	public void setRead(boolean read) {
		this.read = read;
	}

	@Override
	public String toString() {
		// Includes every parcelled field but leaves out isSelected; title and description appear
		// in full.
		return "MessageBean [id=" + id + ", type=" + type + ", title=" + title + ", description=" + description
				+ ", time=" + time + ", pushId=" + pushId + ", clickType=" + clickType + ", clickParam="
				+ clickParam + ", contentId=" + contentId + ", productId=" + productId + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", live_title=" + live_title + ", read=" + read + "]";
	}
}
