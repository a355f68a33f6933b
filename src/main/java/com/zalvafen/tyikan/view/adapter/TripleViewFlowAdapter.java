/*
 * Passes the data and source name through unchanged and fixes the parent's last constructor
 * argument to 10040.
 */
package com.zalvafen.tyikan.view.adapter;

import android.content.Context;

import com.zalvafen.tyikan.beans.RecommendData;

import java.util.List;

/**
 * 区块 40 的滑动容器：每页一行三张图，点击按 10040 统计
 */
public class TripleViewFlowAdapter extends ThreePicRecommendAdapter {

	public TripleViewFlowAdapter(Context context, List<RecommendData> datas, String sourceName) {
		super(context, datas, sourceName, 10040);
	}
}
