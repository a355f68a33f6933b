/*
 * ListView subclass that adds no behaviour: each constructor only passes its arguments on to
 * ListView, so it works both in layout XML and in code.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 直播频道列表（底部“加载更多”页脚由使用者添加和移除）
 */
public class LiveListView extends ListView {

	public LiveListView(Context context) {
		super(context);
	}

	public LiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
