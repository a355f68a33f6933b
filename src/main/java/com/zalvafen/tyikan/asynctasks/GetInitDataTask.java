/*
 * At startup, fetches the init config from the URL built by ApiRequestBuilder and returns the
 * bean. Through AppUtils2 it saves the loading image URLs, their end value, the polling interval
 * and the phone numbers. On the UI thread, it calls setImage on a new MyImageView for each
 * non-empty loading image URL as the preload step.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalvafen.tyikan.beans.InitBean;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

/**
 * 启动时获取启动配置（index/getJsonPath）：保存loading图片地址、图片截止时间、轮询时间和客服电话，
 * 并预先下载loading图片，下次启动时显示。
 */
public class GetInitDataTask extends AsyncTask<Void, Integer, InitBean> {

	private static final String TAG = GetInitDataTask.class.getSimpleName();

	private Context context;

	public GetInitDataTask(Context context) {
		this.context = context;
	}

	@Override
	protected InitBean doInBackground(Void... params) {
		try {
			String json = new ApiClient(context).fetchJson(context,
					ApiRequestBuilder.getInstance().buildJsonPathUrl(context));
			InitBean initBean = JsonParser.getInstance().fromJson(json, InitBean.class);
			// Anything other than code 0 with an info block returns before any setting is saved,
			// so previous values stay.
			if (initBean == null || initBean.getCode() != 0 || initBean.getInfo() == null) {
				return null;
			}
			InitBean.Info.Image images = initBean.getInfo().getImageist();
			// Without an image list, both the URL list and the end value are saved as empty
			// strings, replacing earlier ones.
			AppUtils2.saveLoadingImageUrls(context, images == null ? "" : images.toSrcListString());
			AppUtils2.saveLoadingImageEnd(context, images == null ? "" : images.getEnd());
			// 服务端没有给出轮询时间时按5分钟
			AppUtils2.saveRoundTime(context, initBean.getInfo().getRoundTime() == 0 ? 5 * 60 : initBean.getInfo()
					.getRoundTime());
			AppUtils2.savePhoneNumbers(context, initBean.getInfo().toPhoneNumString());
			return initBean;
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
		} catch (RuntimeException e) {
			// Unchecked failures in parsing or saving are logged, and settings saved before the
			// failure are kept.
			Logger.error(TAG, "bad init data: " + e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(InitBean initBean) {
		// getInfo() is non-null here because doInBackground returns a bean only when info is
		// present.
		if (initBean == null || initBean.getInfo().getImageist() == null
				|| initBean.getInfo().getImageist().getSrcList() == null) {
			return;
		}
		for (String url : initBean.getInfo().getImageist().getSrcList()) {
			if (!TextUtils.isEmpty(url)) {
				// A fresh view is created for each URL and is never attached to a layout.
				new MyImageView(context).setImage(url);
			}
		}
	}
}
