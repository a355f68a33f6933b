/*
 * One widget item that can be passed through a Parcel, for example inside an Intent or Bundle.
 * writeToParcel and CREATOR must write and read the six strings in the same order: title,
 * description, contentId, productId, clickType, clickParam. Otherwise fields swap silently.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 桌面小部件的一条内容（小部件数据 data[] 的一项）。clickType "0" 时，clickParam 决定打开的页面。
 */
public class AppWidgetBean implements Parcelable {

	private String title;
	private String description;
	private String contentId;
	private String productId;
	private String clickType;
	private String clickParam;

	public static final Parcelable.Creator<AppWidgetBean> CREATOR = new Parcelable.Creator<AppWidgetBean>() {

		@Override
		public AppWidgetBean createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and sets the private fields directly,
			// which the nested creator may do.
			AppWidgetBean bean = new AppWidgetBean();
			bean.title = source.readString();
			bean.description = source.readString();
			bean.contentId = source.readString();
			bean.productId = source.readString();
			bean.clickType = source.readString();
			bean.clickParam = source.readString();
			return bean;
		}

		@Override
		public AppWidgetBean[] newArray(int size) {
			return new AppWidgetBean[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcelled data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(contentId);
		dest.writeString(productId);
		dest.writeString(clickType);
		dest.writeString(clickParam);
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getContentId() {
		return contentId;
	}

	public String getProductId() {
		return productId;
	}

	public String getClickType() {
		return clickType;
	}

	public String getClickParam() {
		return clickParam;
	}

	@Override
	public String toString() {
		// Leaves out description and productId.
		return "AppWidgetBean [title=" + title + ", contentId=" + contentId + ", clickType=" + clickType
				+ ", clickParam=" + clickParam + "]";
	}
}
