/*
 * At startup, downloads the per-channel filter data paths from PATH, parses them through a
 * TypeToken into a wrapper holding a channel list, and stores each channel through ChannelDao.
 * Only channels that saveChannel reports as saved are counted. The count is logged on the UI
 * thread.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.tyikan.beans.staticbean.ChannelFilter;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.database.ChannelDao;
import com.zalvafen.tyikan.database.RichMediaDbHelper;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import java.util.List;

/**
 * 启动时获取各频道（productId）的筛选数据路径，存入 Channel 表；频道页的筛选按钮按它显示。
 */
public class GetChannelPathTask extends AsyncTask<Void, Integer, Integer> {

	private static final String TAG = GetChannelPathTask.class.getSimpleName();

	public static final String PATH = "/clt4/home/clt4/pd/pdsx/index.json";

	private Context context;

	public GetChannelPathTask(Context context) {
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int count = 0;
		try {
			DataStaticEntity<List<ChannelFilter.Channel>> entity = JsonParser.getInstance().fromJson(
					new ApiClient(context).fetchJson(context, PATH),
					new TypeToken<DataStaticEntity<List<ChannelFilter.Channel>>>() {
					}.getType());
			// Returning here happens before the helper is taken, so no release is owed.
			if (entity == null || entity.getData() == null) {
				return 0;
			}
			// The helper taken here is released in the finally below whether or not a save throws,
			// which keeps getHelper and releaseHelper calls balanced.
			ChannelDao dao = new ChannelDao(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
			try {
				for (ChannelFilter.Channel channel : entity.getData()) {
					if (channel != null && dao.saveChannel(channel)) {
						count++;
					}
				}
			} finally {
				OpenHelperManager.releaseHelper();
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
		} catch (RuntimeException e) {
			// Covers unchecked parse or DAO failures. Channels saved before the failure stay
			// stored and are included in the returned count.
			Logger.error(TAG, "bad channel paths: " + e.toString());
		}
		return count;
	}

	@Override
	protected void onPostExecute(Integer count) {
		Logger.info(TAG, "channel paths saved: " + count);
	}
}
