/*
 * Loads detail-tab content for a template or a work and hands it to
 * MovieBookPagerTabAdapter.setTab. The setters must be called before execute, because
 * doInBackground reads their fields. Type and state choose the endpoint and the result type.
 * Failures reach setTab as REFRESH, with the requested type passed as the refresh type. This
 * includes an ApiException turned into a coded entity.
 */
package com.zalvafen.moviebook.asyntasks;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.moviebook.adapter.MovieBookPagerTabAdapter;
import com.zalvafen.moviebook.adapter.MovieBookPagerTabAdapter.MyVideoDetailInteractType;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.moviebook.http.MovieBookHttpAction;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

/**
 * 微电影详情页的一个标签页。参数依次为 Integer 位置、Integer 类型（101 简介，102 相关）、
 * MovieBookPagerTabAdapter 和路径（未用）。简介：state 1 为个人作品（workorder-info，按 wid），
 * state 2 为模板（temp-info，按 tid）；相关：relate-temp-list（按 tid）。结果交给 adapter.setTab，
 * 失败时类型为 105（刷新），原类型放 refreshType。
 */
public class MovieBooklLoadContentTask extends AsyncTask<Object, Void, BaseEntity<? extends Object>> {

	private static final String TAG = MovieBooklLoadContentTask.class.getSimpleName();

	private Context context;
	private String tid;
	private String tempId;
	private String wid;
	private int state;
	private int position;
	private int type;
	private MovieBookPagerTabAdapter adapter;

	public MovieBooklLoadContentTask(Context context) {
		this.context = context;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setmTempId(String tempId) {
		this.tempId = tempId;
	}

	public void setmState(int state) {
		this.state = state;
	}

	public void setmWid(String wid) {
		this.wid = wid;
	}

	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... params) {
		// params[3] is never read.
		position = (Integer) params[0];
		type = (Integer) params[1];
		adapter = (MovieBookPagerTabAdapter) params[2];
		try {
			String json;
			Type resultType;
			// Only DETAILS with state 1 loads a work. Any other state with DETAILS loads the
			// template.
			if (type == MyVideoDetailInteractType.DETAILS && state == 1) {
				json = MovieBookHttpAction.getWorkTempDetail(new BasicNameValuePair("wid", wid));
				resultType = new TypeToken<BaseEntity<WorksBean>>() {
				}.getType();
			} else if (type == MyVideoDetailInteractType.DETAILS) {
				json = MovieBookHttpAction.getTempDetail(new BasicNameValuePair("tid", tid));
				resultType = new TypeToken<BaseEntity<MovieBookBean>>() {
				}.getType();
			} else {
				// Falls back to tid when no template id was set.
				json = MovieBookHttpAction.getTempRelateList(new BasicNameValuePair("tid", tempId != null ? tempId : tid));
				resultType = new TypeToken<BaseEntity<MovieBookInfo<List<MovieBookBean>>>>() {
				}.getType();
			}
			return JsonParser.getInstance().fromJson(json, resultType);
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
			// Info stays null, so onPostExecute always takes the refresh branch for this entity.
			BaseEntity<Object> error = new BaseEntity<Object>();
			error.setCode(e.getCode());
			error.setMsg(e.getMessage());
			return error;
		}
	}

	@Override
	protected void onPostExecute(BaseEntity<? extends Object> result) {
		if (result != null && result.getCode() == 0 && result.getInfo() != null) {
			adapter.setTab(position, type, MovieBookPagerTabAdapter.NONE_REFRESH_TYPE, result);
		} else {
			if (result == null) {
				// The adapter gets an entity even when parsing returned null.
				result = new BaseEntity<Object>();
			}
			adapter.setTab(position, MyVideoDetailInteractType.REFRESH, type, result);
		}
	}
}
