/*
 * Loads one page of templates in the background and merges it into the list activity on the UI
 * thread. doInBackground stores the page number in a field, and onPostExecute reads it to decide
 * whether to clear old items. Any exception yields null, which is handled like a nonzero code,
 * missing info or missing data.
 */
package com.zalvafen.moviebook.asyntasks;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.moviebook.MovieBookListActivity;
import com.zalvafen.moviebook.bean.BaseItemBean;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.http.MovieBookHttpAction;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.Logger;

/**
 * 微电影模板列表的一页（type-temp-list）：参数 Bundle{pno, psize, clickParam（模板类型）, recommendid}；
 * 结果并入 MovieBookListActivity.mBaseItemBeans（第 1 页先清空）。
 */
public class MovieBookListTask extends AsyncTask<Bundle, Void, BaseEntity<MovieBookInfo<List<BaseItemBean>>>> {

	private static final String TAG = MovieBookListTask.class.getSimpleName();

	private Context context;
	private int pno;
	private int psize;

	public MovieBookListTask(Context context) {
		this.context = context;
	}

	@Override
	protected BaseEntity<MovieBookInfo<List<BaseItemBean>>> doInBackground(Bundle... params) {
		Bundle args = params[0];
		// Set here and read in onPostExecute. AsyncTask makes fields written in doInBackground
		// visible there.
		pno = args.getInt("pno");
		psize = args.getInt("psize");
		try {
			// pno and psize are sent as pa and paSize.
			String json = MovieBookHttpAction.getTempListByType(new BasicNameValuePair("type", args.getString("clickParam")),
					new BasicNameValuePair("recommendid", args.getString("recommendid")),
					new BasicNameValuePair("pa", String.valueOf(pno)), new BasicNameValuePair("paSize", String.valueOf(psize)));
			return JsonParser.getInstance().fromJson(json, new TypeToken<BaseEntity<MovieBookInfo<List<BaseItemBean>>>>() {
			}.getType());
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(BaseEntity<MovieBookInfo<List<BaseItemBean>>> result) {
		// The result is dropped when the context is any other type.
		if (!(context instanceof MovieBookListActivity)) {
			return;
		}
		MovieBookListActivity activity = (MovieBookListActivity) context;
		// Any of these counts as failure.
		if (result == null || result.getCode() != 0 || result.getInfo() == null || result.getInfo().getData() == null) {
			// 首次加载失败时只关闭加载框；刷新失败时收起刷新提示
			if (pno == 1 && !activity.isUpRefresh) {
				activity.cancelRefresh();
			} else {
				activity.updateList(null);
			}
			return;
		}
		if (pno == 1) {
			activity.mBaseItemBeans.clear();
		}
		activity.mBaseItemBeans.addAll(result.getInfo().getData());
		activity.setmTotal(result.getInfo().getTotal());
		activity.showResults();
		// For example, with psize 20 and a total of 45, the list holds 45 items after page 3, so
		// pull-up is disabled. A total of 0 disables it at once.
		if (activity.mBaseItemBeans.size() >= result.getInfo().getTotal()) {
			activity.disAblePullUp();
		}
	}
}
