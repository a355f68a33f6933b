/*
 * At startup, downloads the channel pull-down list from the fixed PATH and parses it into a
 * generic data wrapper through a TypeToken. Each entry is saved through a DAO built on the ORMLite
 * helper. The returned count includes only entries that savePullDown reports as saved, and
 * onPostExecute only logs it. Acquiring and releasing the helper are paired by a try/finally
 * around the save loop.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.tyikan.beans.staticbean.ChannelPullDownList;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.database.ChannelPullDownListDao;
import com.zalvafen.tyikan.database.RichMediaDbHelper;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import java.util.List;

/**
 * 启动时获取频道列表，存入 ChannelPullDown 表；频道页标题的下拉列表按它显示。
 */
public class GetChannelListTask extends AsyncTask<Void, Integer, Integer> {

	private static final String TAG = GetChannelListTask.class.getSimpleName();

	public static final String PATH = "/clt4/home/clt4/pd/pdlb/index.json";

	private Context context;

	public GetChannelListTask(Context context) {
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int count = 0;
		try {
			// The anonymous TypeToken subclass keeps the full nested generic type at runtime, so
			// the data is read as a list of channel items.
			DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>> entity = JsonParser.getInstance().fromJson(
					new ApiClient(context).fetchJson(context, PATH),
					new TypeToken<DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>>>() {
					}.getType());
			// A missing body or missing data list returns 0 before the database helper is
			// acquired, so there is nothing to release.
			if (entity == null || entity.getData() == null) {
				return 0;
			}
			ChannelPullDownListDao dao = new ChannelPullDownListDao(OpenHelperManager.getHelper(context,
					RichMediaDbHelper.class));
			try {
				for (ChannelPullDownList.ChannelPullDown channel : entity.getData()) {
					if (channel != null && dao.savePullDown(channel)) {
						count++;
					}
				}
			} finally {
				// Each getHelper must be matched by releaseHelper. The finally runs it even when a
				// save throws, and that exception then reaches the RuntimeException handler below.
				OpenHelperManager.releaseHelper();
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
		} catch (RuntimeException e) {
			// Unchecked failures in parsing or saving are logged here. The count returned still
			// includes the saves that succeeded before the failure, e.g. 4 if the fifth entry
			// throws.
			Logger.error(TAG, "bad channel list: " + e.toString());
		}
		return count;
	}

	@Override
	protected void onPostExecute(Integer count) {
		Logger.info(TAG, "channels saved: " + count);
	}
}
