/*
 * Holds an authorization response: the user's old-package cancellation state, a list of orderable
 * products and CCG offer details, and moves them between Android components as a Parcelable.
 * Reading the product list sorts it in place, so VIP products come first and the rest follow by
 * ascending purchase type. getVipProduct reads through that sorted list. Product builds its own
 * price text from its fee and purchase type, using strings looked up through the app context.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("serial")
public class AuthBean extends Response implements Parcelable {

	private int orderType;// 用户旧产品包取消订购状态,1(模拟)已经处理,0(模拟)未处理
	private List<Product> Products;
	private Ccg ccg;

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	/**
	 * Sorts the stored list itself on every call, not a copy, so anyone already holding the list
	 * sees the new order. A null or empty list is returned unchanged.
	 */
	public List<Product> getProducts() {
		if (!CollectionUtils.isEmpty(Products))
			sort(Products);
		return Products;
	}

	// VIP 产品排在前面，其余按购买类型排序
	private void sort(List<Product> Products) {
		// Ordering example: a product with purchase type 1, a VIP product with type 0 and a plain
		// product with type 0 come out as VIP 0, then 0, then 1. Two VIP products are ordered by
		// purchase type between themselves.
		Collections.sort(Products, new Comparator<Product>() {
			@Override
			public int compare(Product lhs, Product rhs) {
				if (lhs.isVipProduct()) {
					return rhs.isVipProduct() ? lhs.getPurchaseType() - rhs.getPurchaseType() : -1;
				} else {
					return rhs.isVipProduct() ? 1 : lhs.getPurchaseType() - rhs.getPurchaseType();
				}
			}
		});
	}

	public void setProducts(List<Product> products) {
		Products = products;
	}

	public Ccg getCcg() {
		return ccg;
	}

	public void setCcg(Ccg ccg) {
		this.ccg = ccg;
	}

	/**
	 * Goes through getProducts, so the list is sorted first and the first VIP product found is
	 * returned. Returns null when the list is null, empty or holds no VIP product.
	 */
	public Product getVipProduct() {
		List<Product> products = getProducts();
		if (!CollectionUtils.isEmpty(products)) {
			for (Product product : products) {
				if (product != null && product.isVipProduct())
					return product;
			}
		}
		return null;
	}

	public static class Product implements Parcelable {

		public static final int ORDER_MONTH = 0;
		public static final int ORDER_PER = 1;// 付费影片
		public static final int ORDER_FREE = 2;
		public static final int ORDER_PPV = 3;
		public static final int NON_SECOND_CONFIRM = 0;
		public static final int SECOND_CONFIRM = 1;
		public static final String VIP_PRODUCT_ID = "1000000096";

		private String productID;
		private String productName;
		private String productDesc;
		private int fee;
		private int purchaseType;
		private int secondConfirm;

		/**
		 * True only when secondConfirm equals SECOND_CONFIRM (1); any other value, including an
		 * unset 0, counts as no second confirmation.
		 */
		public boolean isSecondConfirm() {
			return secondConfirm == SECOND_CONFIRM;
		}

		/**
		 * Compares the product id with VIP_PRODUCT_ID ignoring case; a null productID yields false
		 * rather than an exception.
		 */
		public boolean isVipProduct() {
			return VIP_PRODUCT_ID.equalsIgnoreCase(productID);
		}

		public String getProductId() {
			return productID;
		}

		public void setProductId(String productID) {
			this.productID = productID;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getProductDesc() {
			return productDesc;
		}

		public void setProductDesc(String productDesc) {
			this.productDesc = productDesc;
		}

		public int getFee() {
			return fee;
		}

		public void setFee(int fee) {
			this.fee = fee;
		}

		public int getPurchaseType() {
			return purchaseType;
		}

		public void setPurchaseType(int purchaseType) {
			this.purchaseType = purchaseType;
		}

		public int getSecondConfirm() {
			return secondConfirm;
		}

		public void setSecondConfirm(int secondConfirm) {
			this.secondConfirm = secondConfirm;
		}

		/**
		 * Divides fee by 100 with integer division and appends a unit string. For example, a fee
		 * of 1599 with ORDER_MONTH gives "15" followed by the per_month string. ORDER_PER and
		 * ORDER_PPV both use per_time, while ORDER_FREE and unknown types give an empty string. It
		 * needs AppContext to hold a context so the strings can be looked up.
		 */
		public String getPrice() {
			StringBuilder sb = new StringBuilder();
			switch (purchaseType) {
			case ORDER_MONTH:
				sb.append(String.valueOf(fee / 100)).append(AppContext.getInstance().getContext().getString(R.string.per_month));
				break;
			case ORDER_PER:
				sb.append(String.valueOf(fee / 100)).append(AppContext.getInstance().getContext().getString(R.string.per_time));
				break;
			case ORDER_PPV:
				sb.append(String.valueOf(fee / 100)).append(AppContext.getInstance().getContext().getString(R.string.per_time));
				break;
			case ORDER_FREE:
				break;
			default:
				break;
			}
			return sb.toString();
		}

		/**
		 * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering
		 * a field means changing both places together.
		 */
		public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
			@Override
			public Product createFromParcel(Parcel in) {
				Product product = new Product();
				product.productID = in.readString();
				product.productName = in.readString();
				product.productDesc = in.readString();
				product.fee = in.readInt();
				product.purchaseType = in.readInt();
				product.secondConfirm = in.readInt();
				return product;
			}

			@Override
			public Product[] newArray(int size) {
				return new Product[size];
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
			dest.writeString(productDesc);
			dest.writeInt(fee);
			dest.writeInt(purchaseType);
			dest.writeInt(secondConfirm);
		}

	}

	/**
	 * CCG offer details; isCCG is meant to be compared against DISABLE_CCG (0) and ENABLE_CCG (1).
	 */
	public static class Ccg implements Parcelable {

		public static final int DISABLE_CCG = 0;
		public static final int ENABLE_CCG = 1;
		private int isCCG;
		private String title;
		private String introduce;
		private int price;

		public int getIsCCG() {
			return isCCG;
		}

		public void setIsCCG(int isCCG) {
			this.isCCG = isCCG;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIntroduce() {
			return introduce;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public static final Parcelable.Creator<Ccg> CREATOR = new Parcelable.Creator<Ccg>() {
			@Override
			public Ccg createFromParcel(Parcel in) {
				Ccg ccg = new Ccg();
				ccg.isCCG = in.readInt();
				ccg.title = in.readString();
				ccg.introduce = in.readString();
				ccg.price = in.readInt();
				return ccg;
			}

			@Override
			public Ccg[] newArray(int size) {
				return new Ccg[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(isCCG);
			dest.writeString(title);
			dest.writeString(introduce);
			dest.writeInt(price);
		}

	}

	public static final Parcelable.Creator<AuthBean> CREATOR = new Parcelable.Creator<AuthBean>() {
		@Override
		public AuthBean createFromParcel(Parcel in) {
			return new AuthBean(in);
		}

		@Override
		public AuthBean[] newArray(int size) {
			return new AuthBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes orderType, then the product list, then the Ccg; the private Parcel constructor
		// reads them back in that same order.
		dest.writeInt(orderType);
		dest.writeTypedList(Products);
		dest.writeParcelable(ccg, flags);
	}

	private AuthBean(Parcel in) {
		orderType = in.readInt();
		// Rebuilds the list with Product.CREATOR; a list that was written as null comes back as
		// null.
		Products = in.createTypedArrayList(Product.CREATOR);
		// Passes the Ccg class loader so that the nested type can be found when unparcelling.
		ccg = in.readParcelable(Ccg.class.getClassLoader());
	}

	public AuthBean() {
	};
}
