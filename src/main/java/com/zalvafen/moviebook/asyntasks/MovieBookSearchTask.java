/*
 * Runs one page of a keyword search off the UI thread and applies it to the search result
 * activity. The progress dialog is closed first, whatever the outcome. If it fails before anything
 * has been shown, it reveals the no-data view, ends both refresh states and shows a toast. If it
 * fails after results are already listed, it passes null to updateList. On success it clears on
 * page 1, appends, stores the total and shows the results.
 */
package com.zalvafen.moviebook.asyntasks;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.moviebook.MovieBookSearchResultActivity;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.http.MovieBookHttpAction;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

/**
 * 按关键字搜索微电影模板（search-temp-list）：参数 Bundle{keyword, pno, psize}；结果并入
 * MovieBookSearchResultActivity.mReusltList（第 1 页先清空），总数放 mSearchTotalCount。
 */
public class MovieBookSearchTask extends AsyncTask<Bundle, Void, BaseEntity<MovieBookInfo<List<MovieBookBean>>>> {

	private static final String TAG = MovieBookSearchTask.class.getSimpleName();

	private Context context;
	private int pno;

	public MovieBookSearchTask(Context context) {
		this.context = context;
	}

	@Override
	protected BaseEntity<MovieBookInfo<List<MovieBookBean>>> doInBackground(Bundle... params) {
		Bundle args = params[0];
		// Kept for onPostExecute, which clears the list only on page 1.
		pno = args.getInt("pno");
		try {
			String json = MovieBookHttpAction.getSearchTempList(new BasicNameValuePair("keyword", args.getString("keyword")),
					new BasicNameValuePair("pa", String.valueOf(pno)),
					new BasicNameValuePair("paSize", String.valueOf(args.getInt("psize"))));
			return JsonParser.getInstance().fromJson(json, new TypeToken<BaseEntity<MovieBookInfo<List<MovieBookBean>>>>() {
			}.getType());
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(BaseEntity<MovieBookInfo<List<MovieBookBean>>> result) {
		if (!(context instanceof MovieBookSearchResultActivity)) {
			return;
		}
		MovieBookSearchResultActivity activity = (MovieBookSearchResultActivity) context;
		if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
			activity.mProgressDialog.dismiss();
		}
		// Unlike the list task, null data alone is not a failure.
		if (result == null || result.getCode() != 0 || result.getInfo() == null) {
			if (activity.mReusltList.isEmpty()) {
				// 还没有显示过结果，列表尚无适配器
				activity.mSearchNodata.setVisibility(View.VISIBLE);
				activity.mPullToRefresh.onHeaderRefreshComplete();
				activity.mPullToRefresh.onFooterRefreshComplete();
				new MessageDialog(activity).showToast(activity.getString(R.string.getData_failure), Toast.LENGTH_SHORT);
			} else {
				activity.updateList(null);
			}
			return;
		}
		if (pno == 1) {
			activity.mReusltList.clear();
		}
		// Null data on a later page keeps the existing results.
		if (result.getInfo().getData() != null) {
			activity.mReusltList.addAll(result.getInfo().getData());
		}
		activity.mSearchTotalCount = result.getInfo().getTotal();
		// Page 1 with no data leaves the no-data view visible.
		activity.mSearchNodata.setVisibility(activity.mReusltList.isEmpty() ? View.VISIBLE : View.GONE);
		activity.showResult();
	}
}
