/*
 * One comment that can be passed through a Parcel. sort and level also act as markers that tell
 * main comments, replies and the placeholder row apart. Only comment, userName, sort and level
 * have setters; the other fields are filled from a Parcel or by field-level mapping.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条评论：sort 为 9999 的是主评论，其余是回复；level 为 -99009 的是"暂无评论"占位
 */
public class CommentNew implements Parcelable {
	private String comment;
	private String userName;
	private String rName;
	private String createTime;
	private String parentID;
	private String reply;
	private String replyer;
	/**
	 * A new instance has sort 0, so it counts as a reply until sort is set to 9999.
	 */
	private int sort;
	/**
	 * Defaults to 0, so a new instance is not the placeholder until setLevel gives it the
	 * placeholder value.
	 */
	private int level;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRName() {
		return rName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getParentID() {
		return parentID;
	}

	public String getReply() {
		return reply;
	}

	public String getReplyer() {
		return replyer;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Seven strings, then sort and then level; createFromParcel reads in exactly this order,
		// so both must change together.
		dest.writeString(comment);
		dest.writeString(userName);
		dest.writeString(rName);
		dest.writeString(createTime);
		dest.writeString(parentID);
		dest.writeString(reply);
		dest.writeString(replyer);
		dest.writeInt(sort);
		dest.writeInt(level);
	}

	public static final Parcelable.Creator<CommentNew> CREATOR = new Parcelable.Creator<CommentNew>() {

		@Override
		public CommentNew createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and fills the private fields directly.
			CommentNew c = new CommentNew();
			c.comment = source.readString();
			c.userName = source.readString();
			c.rName = source.readString();
			c.createTime = source.readString();
			c.parentID = source.readString();
			c.reply = source.readString();
			c.replyer = source.readString();
			c.sort = source.readInt();
			c.level = source.readInt();
			return c;
		}

		@Override
		public CommentNew[] newArray(int size) {
			return new CommentNew[size];
		}
	};
}
