/*
 * Carries one content subscription between components as a Parcelable. writeToParcel writes six
 * values in a fixed order, and CREATOR reads them back in that same order into a fresh instance.
 * After creation, only type can be changed, through setType; every other field has a getter only.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 内容订阅（Gson 按字段名填充）；type 在本地设置：0 已订阅，1 推荐。
 */
public class SubscriptionBean implements Parcelable {
	private String productId;
	private String productName;
	private String description;
	/** 已订阅人数 */
	private String subtoal;
	private String imgPath;
	/**
	 * Travels through the parcel like the server fields, so a local marker set before passing the
	 * bean is kept on the other side.
	 */
	private int type;

	/**
	 * Reads must mirror writeToParcel exactly, five strings and then one int. Adding a field means
	 * changing both sides at the same position, or every later value is read into the wrong field.
	 */
	public static final Parcelable.Creator<SubscriptionBean> CREATOR = new Parcelable.Creator<SubscriptionBean>() {
		@Override
		public SubscriptionBean createFromParcel(Parcel source) {
			SubscriptionBean bean = new SubscriptionBean();
			bean.productId = source.readString();
			bean.productName = source.readString();
			bean.description = source.readString();
			bean.subtoal = source.readString();
			bean.imgPath = source.readString();
			bean.type = source.readInt();
			return bean;
		}

		@Override
		public SubscriptionBean[] newArray(int size) {
			return new SubscriptionBean[size];
		}
	};

	@Override
	public int describeContents() {
		// The parcel holds only strings and an int and no file descriptors, so 0 is the right
		// flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productId);
		dest.writeString(productName);
		dest.writeString(description);
		dest.writeString(subtoal);
		dest.writeString(imgPath);
		dest.writeInt(type);
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getDescription() {
		return description;
	}

	public String getSubtoal() {
		return subtoal;
	}

	public String getImgPath() {
		return imgPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
