/*
 * Loads one tab of related videos for a news detail page and reports it through the adapter held
 * by the tab's loading holder. execute must receive position, type and holder in that order;
 * doInBackground stores them in fields that onPostExecute reads later, so one instance serves one
 * tab load. The request chosen depends on type and on the limited_contentType flag. Both a parsed
 * reply and a locally built error entity go to the same adapter callback.
 */
package com.zalvafen.tyikan.asynctasks;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.adapter.ZiXunViewPagerAdapter;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

/**
 * 资讯详情页的一个标签页：3 相关节目，4 猜你喜欢。参数依次为 Integer 位置、Integer 类型和
 * ZiXunViewPagerAdapter.LoadingHolder；结果交给 holder 的 adapter.updateTabData，失败时结果类型为 100。
 * args 与 HDRecommendFragment 的相同：contentid、productId、contentType、limited_contentType。
 */
public class GetZiXunViewPagerTask extends AsyncTask<Object, Void, BaseEntity<VideoEntity.VidoeInfo>> {

	private static final String TAG = GetZiXunViewPagerTask.class.getSimpleName();

	private Context context;
	private Bundle args;
	private int position;
	private int type;
	private ZiXunViewPagerAdapter.LoadingHolder holder;

	public GetZiXunViewPagerTask(Context context, Bundle args) {
		this.context = context;
		// A null args becomes an empty Bundle, so the getString calls below return null instead of
		// throwing.
		this.args = args == null ? new Bundle() : args;
	}

	@Override
	protected BaseEntity<VideoEntity.VidoeInfo> doInBackground(Object... params) {
		// These casts throw ClassCastException if execute was called with the arguments in another
		// order or of other types.
		position = (Integer) params[0];
		type = (Integer) params[1];
		holder = (ZiXunViewPagerAdapter.LoadingHolder) params[2];
		String contentId = args.getString("contentid");
		String productId = args.getString("productId");
		String contentType = args.getString("contentType");
		BaseEntity<VideoEntity.VidoeInfo> entity;
		try {
			ApiClient client = new ApiClient(context);
			String json;
			// Type 3 asks for page 1 with 4 items and passes 3 as the last argument; any other
			// type uses the same page and size but passes 5.
			if (type == 3) {
				// When the flag is set, contentType is sent as a request argument and is also
				// requested back as a field.
				if (args.getBoolean("limited_contentType")) {
					json = client.getRelatedProgramByType(context, contentId, productId, contentType, 1, 4,
							new String[] { "description", "himgM6", "productId", "categoryId", "length", "contentType" }, 3);
				} else {
					json = client.getRelatedProgram(context, contentId, productId, 1, 4,
							new String[] { "description", "himgM6", "productId", "categoryId", "length" }, 3);
				}
			} else {
				// For the non-3 branch, contentType goes as an extra name-value pair instead.
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("contentType", contentType));
				json = client.getRelatedProgram(context, nameValuePairs, contentId, productId, 1, 4,
						new String[] { "description", "himgM6", "productId", "categoryId", "length", "contentType" }, 5);
			}
			entity = JsonParser.getInstance().fromJson(json, new TypeToken<BaseEntity<VideoEntity.VidoeInfo>>() {
			}.getType());
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
			// An ApiException becomes an entity carrying the exception's code and message, so the
			// adapter can still show why the tab failed.
			entity = new BaseEntity<VideoEntity.VidoeInfo>();
			entity.setCode(e.getCode());
			entity.setMsg(e.getMessage());
		}
		return entity;
	}

	@Override
	protected void onPostExecute(BaseEntity<VideoEntity.VidoeInfo> entity) {
		// Success needs code 0 and a non-null info.data; the tab type is then passed both as the
		// state and as the tab.
		if (entity != null && entity.getCode() == 0 && entity.getInfo() != null && entity.getInfo().getData() != null) {
			holder.adapter.updateTabData(position, type, type, entity);
		} else {
			// On failure 100 replaces the state but the real type is kept as the third argument,
			// e.g. a failing type 4 tab calls updateTabData(position, 100, 4, entity).
			holder.adapter.updateTabData(position, 100, type, entity);
		}
	}
}
