/*
 * Carries one programme of a channel schedule and moves it between Android components as a
 * Parcelable. writeToParcel and the CREATOR handle the same 25 fields in one fixed order, strings
 * and ints interleaved, ending with tvDuration. A Parcel stores no field names, so reordering or
 * adding a field on one side only shifts every later read. Getters and setters expose the parsed
 * fields, while tvDuration is a public field that other code fills in.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播节目单中的一个节目（Gson 按字段名填充）
 */
public class LiveScheduleInfo implements Parcelable {
	private String liveId;
	private String pId;
	private String duration;
	private String title;
	private String startTime;
	private String endTime;
	/**
	 * isrecord, isedit and state are ints, so they stay 0 unless parsing or a setter assigns them.
	 */
	private int isrecord;
	private int isedit;
	private int state;
	private String productid;
	private String productTag;
	private String imgM4;
	/**
	 * selected and remindFlag are kept as Strings rather than booleans, so callers compare their
	 * text.
	 */
	private String selected;
	private String liveName;
	private int liveType;
	private String remindFlag;
	private String freeliveid;
	private String aclist;
	private String lmessageid;
	private String messagename;
	private String lotteryid;
	private String lotteryname;
	private String activityid;
	private String activityname;
	/** 节目时长文字，由列表按开始、结束时间算出 */
	public String tvDuration;

	/**
	 * Builds the object with the no-arg constructor and assigns the private fields directly,
	 * reading in exactly the order writeToParcel writes.
	 */
	public static final Parcelable.Creator<LiveScheduleInfo> CREATOR = new Parcelable.Creator<LiveScheduleInfo>() {
		@Override
		public LiveScheduleInfo createFromParcel(Parcel source) {
			LiveScheduleInfo info = new LiveScheduleInfo();
			info.liveId = source.readString();
			info.pId = source.readString();
			info.duration = source.readString();
			info.title = source.readString();
			info.startTime = source.readString();
			info.endTime = source.readString();
			// Each readInt must line up with a writeInt at the same position. Reading a string
			// where an int was written misaligns every field after it.
			info.isrecord = source.readInt();
			info.isedit = source.readInt();
			info.state = source.readInt();
			info.productid = source.readString();
			info.productTag = source.readString();
			info.imgM4 = source.readString();
			info.selected = source.readString();
			info.liveName = source.readString();
			info.liveType = source.readInt();
			info.remindFlag = source.readString();
			info.freeliveid = source.readString();
			info.aclist = source.readString();
			info.lmessageid = source.readString();
			info.messagename = source.readString();
			info.lotteryid = source.readString();
			info.lotteryname = source.readString();
			info.activityid = source.readString();
			info.activityname = source.readString();
			// tvDuration is read last to match its last place in writeToParcel, so a display value
			// computed before parcelling survives the round trip.
			info.tvDuration = source.readString();
			return info;
		}

		@Override
		public LiveScheduleInfo[] newArray(int size) {
			return new LiveScheduleInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write mirrors a read in createFromParcel at the same position, so the two lists
		// must be changed together. writeString also carries null, so an unset field comes back
		// null.
		dest.writeString(liveId);
		dest.writeString(pId);
		dest.writeString(duration);
		dest.writeString(title);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeInt(isrecord);
		dest.writeInt(isedit);
		dest.writeInt(state);
		dest.writeString(productid);
		dest.writeString(productTag);
		dest.writeString(imgM4);
		dest.writeString(selected);
		dest.writeString(liveName);
		dest.writeInt(liveType);
		dest.writeString(remindFlag);
		dest.writeString(freeliveid);
		dest.writeString(aclist);
		dest.writeString(lmessageid);
		dest.writeString(messagename);
		dest.writeString(lotteryid);
		dest.writeString(lotteryname);
		dest.writeString(activityid);
		dest.writeString(activityname);
		dest.writeString(tvDuration);
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public int getIsrecord() {
		return isrecord;
	}

	public void setIsrecord(int isrecord) {
		this.isrecord = isrecord;
	}

	public int getIsedit() {
		return isedit;
	}

	public void setIsedit(int isedit) {
		this.isedit = isedit;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductTag() {
		return productTag;
	}

	public void setProductTag(String productTag) {
		this.productTag = productTag;
	}

	public String getImgM4() {
		return imgM4;
	}

	public void setImgM4(String imgM4) {
		this.imgM4 = imgM4;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getLiveName() {
		return liveName;
	}

	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}

	public int getLiveType() {
		return liveType;
	}

	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}

	public String getRemindFlag() {
		return remindFlag;
	}

	public void setRemindFlag(String remindFlag) {
		this.remindFlag = remindFlag;
	}

	/**
	 * freeliveid and every field after it up to activityname have getters only. They get values
	 * only from parsing or from createFromParcel.
	 */
	public String getFreeliveid() {
		return freeliveid;
	}

	public String getAclist() {
		return aclist;
	}

	public String getLmessageid() {
		return lmessageid;
	}

	public String getMessagename() {
		return messagename;
	}

	public String getLotteryid() {
		return lotteryid;
	}

	public String getLotteryname() {
		return lotteryname;
	}

	public String getActivityid() {
		return activityid;
	}

	public String getActivityname() {
		return activityname;
	}
}
