/*
 * Shows one product of an order dialog by inflating the row layout into this vertical layout. It
 * fills in the product's name, price and description. The mode only picks the look: 1 and 2 get a
 * bold name and the first-product background, and any other value gets the plain one.
 */
package com.zalvafen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.AuthBean;

/**
 * 订购对话框中的一个产品：名称、价格与介绍。mode 1、2 为第一个产品（包月 / 其它），醒目显示；
 * 3、4 为其余产品（包月 / 其它）。
 */
public class OrderView extends LinearLayout {

	public OrderView(Context context, AuthBean.Product product, int mode) {
		super(context);
		setOrientation(VERTICAL);
		// Passing true attaches the inflated views to this layout, so the findViewById calls below
		// search them.
		LayoutInflater.from(context).inflate(R.layout.order_view_layout, this, true);
		TextView nameView = (TextView) findViewById(R.id.tv_order_product_name);
		TextView priceView = (TextView) findViewById(R.id.tv_order_product_price);
		TextView descView = (TextView) findViewById(R.id.tv_order_product_desc);
		nameView.setText(product.getProductName());
		priceView.setText(product.getPrice());
		descView.setText(product.getProductDesc());
		// Modes 3, 4 and any unknown value all take the plain background.
		if (mode == 1 || mode == 2) {
			nameView.setTypeface(Typeface.DEFAULT_BOLD);
			setBackgroundResource(R.drawable.order_view_first_bg);
		} else {
			setBackgroundResource(R.drawable.order_view_bg);
		}
	}
}
