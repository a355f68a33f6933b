/*
 * Holds the product list returned when authorization requires a purchase. Each product is
 * Parcelable so it can travel between screens, and ProductSubscribeTask reads its id and purchase
 * type to place an order.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 鉴权未通过（需订购）时返回的可订购产品列表。
 */
@SuppressWarnings("serial")
public class AuthProductEntity extends Response {
	/**
	 * The capitalised name Products is kept as is; a field-name mapping would break if it were
	 * renamed.
	 */
	private List<AuthProductInfo> Products;

	public List<AuthProductInfo> getProducts() {
		return Products;
	}

	/**
	 * 一个可订购产品：fee 为价格（分，文字）；purchaseType 0 包月、3 按次；secondConfirm 1 需二次确认。
	 */
	public static class AuthProductInfo implements Parcelable {
		private String productID;
		private String productName;
		/**
		 * fee stays text; in the unit given above, "500" means 5.00 and must be parsed before any
		 * arithmetic.
		 */
		private String fee;
		/**
		 * ProductSubscribeTask sends this value as decimal text.
		 */
		private int purchaseType;
		private int secondConfirm;

		public String getProductID() {
			return productID;
		}

		public String getProductName() {
			return productName;
		}

		public String getFee() {
			return fee;
		}

		public int getPurchaseType() {
			return purchaseType;
		}

		public int getSecondConfirm() {
			return secondConfirm;
		}

		/**
		 * Reads three strings and then two ints, the same order writeToParcel writes them.
		 */
		public static final Parcelable.Creator<AuthProductInfo> CREATOR = new Parcelable.Creator<AuthProductInfo>() {
			@Override
			public AuthProductInfo createFromParcel(Parcel in) {
				AuthProductInfo info = new AuthProductInfo();
				info.productID = in.readString();
				info.productName = in.readString();
				info.fee = in.readString();
				info.purchaseType = in.readInt();
				info.secondConfirm = in.readInt();
				return info;
			}

			@Override
			public AuthProductInfo[] newArray(int size) {
				return new AuthProductInfo[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(productID);
			dest.writeString(productName);
			dest.writeString(fee);
			dest.writeInt(purchaseType);
			dest.writeInt(secondConfirm);
		}
	}
}
