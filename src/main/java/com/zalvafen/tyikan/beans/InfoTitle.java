/*
 * Carries one live-board notice, its title and detail path, across Android Parcels. The CREATOR
 * reads the two strings in the same order writeToParcel writes them, title first, so both sides
 * must change together.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播公告栏的一条公告：标题和详情路径
 */
public class InfoTitle implements Parcelable {

	private String title;
	private String clickParam;

	public static final Parcelable.Creator<InfoTitle> CREATOR = new Parcelable.Creator<InfoTitle>() {

		@Override
		public InfoTitle createFromParcel(Parcel source) {
			InfoTitle info = new InfoTitle();
			info.title = source.readString();
			info.clickParam = source.readString();
			return info;
		}

		@Override
		public InfoTitle[] newArray(int size) {
			return new InfoTitle[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public String getClickParam() {
		return clickParam;
	}

	@Override
	public int describeContents() {
		// No file descriptors or special objects are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(clickParam);
	}
}
