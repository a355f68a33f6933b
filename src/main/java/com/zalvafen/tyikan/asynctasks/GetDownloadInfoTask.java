/*
 * Requests play URLs for one programme, passing a fixed "32" argument. Each returned video becomes
 * a Videos entry with a resolution name derived from its quality id. On the UI thread, a
 * registered OnGetDownloadInfo receives the whole list with the content id and name. Without a
 * listener, an error is toasted; otherwise the first video per resolution name is grouped, one is
 * picked starting from DEFAULT_RESOLUTION, and a download is started. The contentId, contentName
 * and error fields pass state from doInBackground to onPostExecute, so each instance serves one
 * execute.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.adapter.ResolutionAdapter;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.VideoPlayInfo;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 取一个节目各清晰度的下载地址（Bundle: contentId, title, ptype, pId, recommendid；没有 title 时用播放信息的标题）。有监听时交给
 * onCompleted；没有时按默认清晰度（高清，没有就往下找）直接开始下载。
 */
public class GetDownloadInfoTask extends AsyncTask<Bundle, Void, List<GetDownloadInfoTask.Videos>> {

	private static final String TAG = GetDownloadInfoTask.class.getSimpleName();

	/** 默认清晰度在 ResolutionAdapter.getResolutions() 里的位置（高清） */
	private static final int DEFAULT_RESOLUTION = 2;

	private Context context;
	/**
	 * When set, the listener replaces the built-in error toast and automatic download entirely.
	 */
	private OnGetDownloadInfo onGetDownloadInfo;
	private String contentId;
	private String contentName;
	private String error;

	/**
	 * 下载地址取回后的回调；setresolution 是清晰度列表里选中一项
	 */
	public interface OnGetDownloadInfo {
		/**
		 * Also called after a failure, then with an empty list. The error text is not passed to
		 * this method.
		 */
		void onCompleted(List<Videos> videos, String contentId, String contentName);

		void setresolution(String resolution, int index);
	}

	/**
	 * 一个清晰度的下载地址
	 */
	public static class Videos {
		/**
		 * The raw server quality id. resolution is derived from it by resolutionOf and is null for
		 * ids without a named tier.
		 */
		private String qualityid;
		private String resolution;
		private String quality;
		private String playUrl;

		public Videos(String qualityid, String resolution, String quality, String playUrl) {
			this.qualityid = qualityid;
			this.resolution = resolution;
			this.quality = quality;
			this.playUrl = playUrl;
		}

		public String getQualityid() {
			return qualityid;
		}

		public String getResolution() {
			return resolution;
		}

		public String getQuality() {
			return quality;
		}

		public String getPlayUrl() {
			return playUrl;
		}
	}

	public GetDownloadInfoTask(Context context) {
		this.context = context;
	}

	public void setOnGetDownloadInfo(OnGetDownloadInfo onGetDownloadInfo) {
		this.onGetDownloadInfo = onGetDownloadInfo;
	}

	/**
	 * 清晰度名：与播放页对点播片源的分档一致（1 流畅，2/4 标清，8 高清，16/512 超清，4096 原画）
	 */
	static String resolutionOf(String qualityId) {
		// String comparisons make a null id fall through to null without throwing. For example,
		// "4" maps to the same name as "2", and an unlisted id such as "32" yields null.
		if ("1".equals(qualityId)) {
			return "流畅";
		} else if ("2".equals(qualityId) || "4".equals(qualityId)) {
			return "标清";
		} else if ("8".equals(qualityId)) {
			return "高清";
		} else if ("16".equals(qualityId) || "512".equals(qualityId)) {
			return "超清";
		} else if ("4096".equals(qualityId)) {
			return "原画";
		}
		return null;
	}

	@Override
	protected List<Videos> doInBackground(Bundle... args) {
		Bundle bundle = args[0];
		contentId = bundle.getString("contentId");
		contentName = bundle.getString("title");
		// A missing or empty ptype defaults to "1".
		String ptype = TextUtils.isEmpty(bundle.getString("ptype")) ? "1" : bundle.getString("ptype");
		List<Videos> videos = new ArrayList<Videos>();
		try {
			String json = new ApiClient(context).getVideoPlayUrl(context, ptype, bundle.getString("pId"), contentId,
					"32", bundle.getString("recommendid"));
			BaseGateWayInterfaceEntity<VideoPlayInfo> entity = JsonParser.getInstance().fromJson(json,
					new TypeToken<BaseGateWayInterfaceEntity<VideoPlayInfo>>() {
					}.getType());
			// A null body, a nonzero code or missing info counts as failure and records the server
			// msg. A successful reply without a video list leaves error null and returns an empty
			// list.
			if (entity == null || entity.getCode() != 0 || entity.getInfo() == null) {
				error = entity == null ? null : entity.getMsg();
			} else if (entity.getInfo().getVideos() != null) {
				// A title passed in by the caller wins, and the play info title is used only when
				// none was given.
				if (TextUtils.isEmpty(contentName)) {
					contentName = entity.getInfo().getTitle();
				}
				for (VideoPlayInfo.VideoPlay video : entity.getInfo().getVideos()) {
					videos.add(new Videos(video.getQualityId(), resolutionOf(video.getQualityId()), video.getQuality(),
							video.getPlayUrl()));
				}
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.getMessage());
			error = e.getMessage();
		}
		// Never returns null, so onCompleted and the grouping loop can iterate without a null
		// check.
		return videos;
	}

	@Override
	protected void onPostExecute(List<Videos> videos) {
		if (onGetDownloadInfo != null) {
			onGetDownloadInfo.onCompleted(videos, contentId, contentName);
			return;
		}
		// Only the listener-less path looks at error. For example, an ApiException message is
		// toasted, and no download starts.
		if (!TextUtils.isEmpty(error)) {
			new MessageDialog(context).showToast(error, Toast.LENGTH_SHORT);
			return;
		}
		// A LinkedHashMap keeps the server's order for the resolution names.
		LinkedHashMap<String, Videos> byResolution = new LinkedHashMap<String, Videos>();
		for (Videos video : videos) {
			// Entries with null names are dropped. containsKey keeps the first video per name, so
			// if quality ids 2 and 4 both arrive, the one listed first is kept.
			if (video.getResolution() != null && !byResolution.containsKey(video.getResolution())) {
				byResolution.put(video.getResolution(), video);
			}
		}
		// pickAvailableVideo gets the starting index, the ordered resolution names and the grouped
		// map. A null result means nothing usable matched and is reported by toast.
		Videos video = VideoDetailNewActivity.pickAvailableVideo(DEFAULT_RESOLUTION,
				ResolutionAdapter.getResolutions(), byResolution);
		if (video == null) {
			Toast.makeText(context, R.string.no_video_infomation, Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle args = new Bundle();
		args.putString("contentName", contentName);
		args.putInt("contentType", 0);
		args.putString("contentUrl", video.getPlayUrl());
		args.putString("contentId", contentId);
		DownloadHelper.checkAndStartDownload(context, new DownloadInfo(context, args), null, TAG);
	}
}
