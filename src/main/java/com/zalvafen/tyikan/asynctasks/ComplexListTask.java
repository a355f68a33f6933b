/*
 * Loads one page of programmes for the complex list screen. doInBackground turns the clickParam
 * query string and an optional recommendid into request pairs and asks for the fixed FIELDS. It
 * keeps the parsed entity only when the code is 0 and data is present. onPostExecute then replaces
 * or extends the activity's videoList and rebuilds the adapter, or reports a failure. The context
 * must be a ComplexListActivity.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.tyikan.ComplexListActivity;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 综合列表页的一页节目：Bundle{pno, psize, clickParam("k=v&k=v" 查询条件), recommendid}，
 * 成功时填入 ComplexListActivity.videoList 并 setupAdapter，失败时 onDataLoaded(null)。
 */
public class ComplexListTask extends AsyncTask<Bundle, Void, VideoEntity> {

	private static final String TAG = "ComplexListTask";
	private static final String[] FIELDS = new String[] { "title", "description", "contentId", "productId",
			"imgM7", "himgM7", "length", "contentType", "categoryId" };

	private Context context;
	/**
	 * The page number is kept in a field because onPostExecute needs it to tell the first page
	 * from later ones.
	 */
	private int pno;

	public ComplexListTask(Context context) {
		this.context = context;
	}

	@Override
	protected VideoEntity doInBackground(Bundle... bundles) {
		Bundle b = bundles[0];
		pno = b.getInt("pno");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String clickParam = b.getString("clickParam");
		if (!TextUtils.isEmpty(clickParam)) {
			for (String pair : clickParam.split("&")) {
				// The limit of 2 keeps '=' inside values: "a=b=c" gives key "a" with value "b=c",
				// and "a" alone gets "". A pair with an empty key, as from "&&" or "=x", is
				// dropped.
				String[] kv = pair.split("=", 2);
				if (!TextUtils.isEmpty(kv[0])) {
					params.add(new BasicNameValuePair(kv[0], kv.length < 2 ? "" : kv[1]));
				}
			}
		}
		if (!TextUtils.isEmpty(b.getString("recommendid"))) {
			params.add(new BasicNameValuePair("recommendid", b.getString("recommendid")));
		}
		try {
			String json = new ApiClient(context).getVideoList(context, "1", pno, b.getInt("psize"), params, FIELDS);
			VideoEntity entity = JsonParser.getInstance().parseVideoEntity(json);
			if (entity != null && entity.getCode() == 0 && entity.getInfo() != null
					&& entity.getInfo().getData() != null) {
				return entity;
			}
		} catch (Exception e) {
			Logger.error(TAG, "load page " + pno + " exception: " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(VideoEntity result) {
		ComplexListActivity activity = (ComplexListActivity) context;
		if (result == null) {
			// The failure screen appears only for page 1 outside a refresh, but every failure
			// still calls onDataLoaded(null).
			if (pno == 1 && !activity.isRefreshing) {
				activity.showLoadFailure();
			}
			activity.onDataLoaded(null);
			return;
		}
		// During a refresh the new page replaces the list; otherwise it is appended after the
		// pages already loaded.
		if (activity.isRefreshing) {
			activity.videoList.clear();
		}
		activity.videoList.addAll(result.getInfo().getData());
		activity.setupAdapter();
	}
}
