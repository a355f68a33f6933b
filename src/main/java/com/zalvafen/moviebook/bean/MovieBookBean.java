/*
 * A template that can be passed between activities as a Parcelable, as the search adapter does
 * under "movieBookBean". writeToParcel and CREATOR handle the six fields in the same fixed order:
 * contentId, title, description, imgM7, playUrl, template_type_id. A field added to one must be
 * added at the same position in the other, or every later read shifts.
 */
package com.zalvafen.moviebook.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个微电影模板：播放地址相对于 MovieBookHttpAction.RES_URL_BASE。
 */
public class MovieBookBean implements Parcelable {
	private String contentId;
	private String title;
	private String description;
	private String imgM7;
	private String playUrl;
	private String template_type_id;

	public static final Parcelable.Creator<MovieBookBean> CREATOR = new Parcelable.Creator<MovieBookBean>() {
		@Override
		public MovieBookBean createFromParcel(Parcel source) {
			MovieBookBean bean = new MovieBookBean();
			bean.contentId = source.readString();
			bean.title = source.readString();
			bean.description = source.readString();
			bean.imgM7 = source.readString();
			bean.playUrl = source.readString();
			bean.template_type_id = source.readString();
			return bean;
		}

		@Override
		public MovieBookBean[] newArray(int size) {
			return new MovieBookBean[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contentId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(imgM7);
		dest.writeString(playUrl);
		dest.writeString(template_type_id);
	}

	public String getContentId() {
		return contentId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImgM7() {
		return imgM7;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getTemplate_type_id() {
		return template_type_id;
	}
}
