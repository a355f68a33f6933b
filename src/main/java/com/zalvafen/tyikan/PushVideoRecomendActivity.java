/*
 * Loads one list of related videos and shows it in a list view. initViews reads the request
 * parameters cached in AppConfig, and onCreate then starts RelatedVideoTask. The task calls the
 * API on a background thread, parses the JSON into a VideoEntity and appends its items to
 * videoList. When the task completes on the main thread it calls refreshAdapter, which builds the
 * adapter and empty view on the first call and afterwards only notifies the adapter of changes.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.adapter.PushVideoAdapter;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.TelecomListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 推送页中的推荐视频列表
 *
 */
public class PushVideoRecomendActivity extends com.zalvafen.tyikan.BaseActivity {

	private Context context;
	private TelecomListView listView;
	private PushVideoAdapter adapter;
	private Bundle videoInfos;
	/**
	 * The background task appends to this list, and the adapter reads it on the main thread only
	 * after the task has finished.
	 */
	private List<VideoEntity.VidoeInfo.VideoBean> videoList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
	private String apiPathB, apiPathA, contentType;
	/**
	 * Becomes 1 only when a non-empty response has been parsed; it stays 0 on an empty result or
	 * an ApiException and is returned as the task's result.
	 */
	private int loaded = 0;

	@Override
	public void setBaseValues() {
		TAG = PushVideoRecomendActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_video_recommend_layout);
		context = this;
		videoInfos = getIntent().getBundleExtra("video_infos");
		initViews();
		
		new RelatedVideoTask().execute();
		
	}
	
	private void initViews() {
		((LinearLayout) findViewById(R.id.push_dot)).setVisibility(View.VISIBLE);
		listView = (TelecomListView) findViewById(R.id.related_detail_list);
		// The API path, tag and content type are taken once, at creation, from values already
		// cached in AppConfig.
		apiPathB = AppConfig.cachedPath;
		apiPathA = AppConfig.cachedTag;
		contentType = AppConfig.cachedId;
	}
	
	public void refreshAdapter() {
		// On the first call the adapter wraps videoList itself, so later appends need only
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new PushVideoAdapter(this, videoList);
			listView.setOnScrollListener(null);
			View emptyView = LayoutInflater.from(this).inflate(R.layout.push_video_empty_layout, null);
			TextView temptyView = (TextView) emptyView.findViewById(R.id.tv_nodata_reming);
			// The message starts hidden. setEmptyView then shows it, and hides the list, only
			// while the adapter has no items.
			temptyView.setVisibility(View.GONE);
			((ViewGroup)listView.getParent()).addView(emptyView);
			listView.setEmptyView(temptyView);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
    }
	
	class RelatedVideoTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            ApiClient apiClient = new ApiClient(context);
            try {
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("contentType", contentType));
                String result = apiClient.getRelatedProgram(
                        context,
                        nameValuePairs,
                        apiPathA,
                        apiPathB,
                        1, 6,
                        new String[] { "imgM6", "imgM7", "productId", "categoryId", "contentType", "description" }, 5);
                Logger.debug(TAG, "getRelatedProgram json = " + result);
                // A null or empty result leaves videoList unchanged and loaded at 0.
                if (!TextUtils.isEmpty(result)) {
                    VideoEntity videoEntity = JsonParser.getInstance().fromJson(result, VideoEntity.class);
                    Logger.debug(TAG, videoEntity.toString());
                    videoList.addAll(videoEntity.getInfo().getData());
                    loaded = 1;
                }
            } catch (ApiException e) {
                Logger.error(TAG, e.toString());
            }
            // The result is returned whether or not the request worked, and onLoaded refreshes the
            // list either way, so a failure ends with the empty message shown.
            return loaded;
        }

        @Override
        protected void onPostExecute(Integer result) {
            onLoaded(result);
        }

        protected void onLoaded(Integer result) {
            super.onPostExecute(result);
            // This runs on the main thread, so the adapter can be created or notified here.
            refreshAdapter(); 
        }
    }
}
