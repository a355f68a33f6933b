/*
 * Holds one row of the winner list as a Parcelable. A row is either a winner with level, mobile
 * and prize, or a header that carries only groupName. The four strings are written and read in the
 * order groupName, levelName, mobile, prizeName, so both sides must keep that order.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 中奖名单的一行：一个中奖者（奖级、手机号、奖品），或只有 groupName 的分组标题。
 */
public class LotteryListItem implements Parcelable {
	private String groupName;
	private String levelName;
	private String mobile;
	private String prizeName;

	public static final Parcelable.Creator<LotteryListItem> CREATOR = new Parcelable.Creator<LotteryListItem>() {
		@Override
		public LotteryListItem createFromParcel(Parcel source) {
			// writeString and readString carry null, so a header row comes back with null
			// levelName, mobile and prizeName, exactly as it was written.
			LotteryListItem item = new LotteryListItem();
			item.groupName = source.readString();
			item.levelName = source.readString();
			item.mobile = source.readString();
			item.prizeName = source.readString();
			return item;
		}

		@Override
		public LotteryListItem[] newArray(int size) {
			return new LotteryListItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupName);
		dest.writeString(levelName);
		dest.writeString(mobile);
		dest.writeString(prizeName);
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * The setters let other code build header or winner rows by hand instead of only through
	 * parsing.
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
}
