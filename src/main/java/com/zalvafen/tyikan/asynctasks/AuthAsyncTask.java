/*
 * Asks the server whether content may be played or downloaded, then chains to the next task with
 * the same bundle. Callers either execute a bundle through PlayAuth or build one through
 * DownloadAuthShowDialog. The setters for free ids, the download listener, the progress callback
 * and the download flag must run before execute. doInBackground adds a code, plus error fields on
 * failure. onPostExecute closes the caller's progress dialog, then hands errors to
 * GetVideoInfoAsyncTask's display logic or starts GetDownloadInfoTask or GetVideoInfoAsyncTask.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.tyikan.beans.AuthProductEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;

/**
 * 播放/下载/推送前的鉴权。通过后：下载 (auth_action "download_video") 交给 GetDownloadInfoTask，其余交给
 * GetVideoInfoAsyncTask，都带着同一个 Bundle。未通过时 Bundle 里放 code、error、msg，需订购 (136) 时还有
 * AuthProductList 和 secondConfirm，错误的提示与 GetVideoInfoAsyncTask 一样。
 */
public class AuthAsyncTask extends AsyncTask<Bundle, Void, Bundle> {

	private static final String TAG = AuthAsyncTask.class.getSimpleName();

	private Context context;
	/** 免费直播的 id */
	private String freeLiveId = "";
	/** 免费产品的 id */
	private String pid = "";
	private GetDownloadInfoTask.OnGetDownloadInfo onGetDownloadInfo;
	private boolean downLoadButtonClicked = false;
	private OnCancelProgressDialog mOnCancelProgressDialog;
	/** false 时鉴权失败不弹提示 */
	private boolean showDialog = true;

	/**
	 * 鉴权结束时关闭调用方的进度框
	 */
	public interface OnCancelProgressDialog {
		void cancelProgressDialog();
	}

	public AuthAsyncTask(Context context) {
		this.context = context;
	}

	public static void PlayAuth(Context context, Bundle bundle) {
		new AuthAsyncTask(context).execute(bundle);
	}

	public static void PlayAuth(Context context, Bundle bundle, String freeLiveId, String pid) {
		AuthAsyncTask task = new AuthAsyncTask(context);
		task.setFreeLiveIdOrPid(freeLiveId, pid);
		task.execute(bundle);
	}

	/**
	 * 下载鉴权，通过后按默认清晰度直接开始下载
	 */
	public static void DownloadAuthShowDialog(Context context, String productId, String contentId, String title,
			boolean showDialog) {
		new AuthAsyncTask(context).DownloadAuthShowDialog(context, productId, contentId, title, showDialog, "1", null);
	}

	/**
	 * 下载鉴权，通过后取下载地址交给 setOnGetDownloadInfo 设的监听
	 */
	public void DownloadAuthShowDialog(Context context, String productId, String contentId, String title,
			boolean showDialog, String ptype, String showNum) {
		// This replaces the constructor's context, so the chained tasks and any prompt use the one
		// passed here.
		this.context = context;
		this.showDialog = showDialog;
		Bundle bundle = new Bundle();
		bundle.putString("productId", productId);
		bundle.putString("contentId", contentId);
		bundle.putString("title", title);
		bundle.putString("ptype", ptype);
		bundle.putString("auth_action", "download_video");
		if (showNum != null) {
			bundle.putString("showNum", showNum);
		}
		// An AsyncTask can execute only once, so this method works once per instance.
		execute(bundle);
	}

	public void setFreeLiveIdOrPid(String freeLiveId, String pid) {
		this.freeLiveId = freeLiveId;
		this.pid = pid;
	}

	public void setOnGetDownloadInfo(GetDownloadInfoTask.OnGetDownloadInfo onGetDownloadInfo) {
		this.onGetDownloadInfo = onGetDownloadInfo;
	}

	public void setDownLoadButtonCLicked(boolean clicked) {
		this.downLoadButtonClicked = clicked;
	}

	public void setmOnCancelProgressDialog(OnCancelProgressDialog onCancelProgressDialog) {
		this.mOnCancelProgressDialog = onCancelProgressDialog;
	}

	@Override
	protected Bundle doInBackground(Bundle... args) {
		Bundle bundle = args[0];
		String contentId = bundle.getString("contentId");
		// An empty or missing ptype is sent as "1".
		String ptype = TextUtils.isEmpty(bundle.getString("ptype")) ? "1" : bundle.getString("ptype");
		// A missing contentId fails before any network call, with code -1 and an error, so
		// onPostExecute treats it like a server failure.
		if (TextUtils.isEmpty(contentId)) {
			bundle.putInt("code", -1);
			bundle.putString("error", "contentId为空");
			return bundle;
		}
		try {
			String json = new ApiClient(context).playAuth(context, ptype, contentId, bundle.getString("productId"),
					freeLiveId, pid);
			Logger.debug(TAG, "json = " + json);
			AuthProductEntity entity = JsonParser.getInstance().fromJson(json, AuthProductEntity.class);
			bundle.putInt("code", entity.getCode());
			// Only a non-zero code adds the "error" key, and onPostExecute branches on that key,
			// not on the code value.
			if (entity.getCode() != 0) {
				bundle.putString("error", entity.getMsg());
				bundle.putString("msg", entity.getMsg());
				// secondConfirm is read from the first product of the list only.
				if (entity.getProducts() != null && !entity.getProducts().isEmpty()) {
					bundle.putParcelableArrayList("AuthProductList",
							new ArrayList<AuthProductEntity.AuthProductInfo>(entity.getProducts()));
					bundle.putInt("secondConfirm", entity.getProducts().get(0).getSecondConfirm());
				}
			}
		} catch (ApiException e) {
			// An ApiException puts its code under both code and statusCode, next to its message as
			// the error.
			bundle.putInt("code", e.getCode());
			bundle.putInt("statusCode", e.getCode());
			bundle.putString("error", e.getMessage());
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		// The progress dialog closes before any branch, failures included.
		if (mOnCancelProgressDialog != null) {
			mOnCancelProgressDialog.cancelProgressDialog();
		}
		if (result.containsKey("error")) {
			// Login (917, 30902), order (136) and the other failures are shown and handled the
			// way the play-info task handles them.
			if (showDialog) {
				// onPostExecute is called directly on a task that is never executed, so only its
				// result handling runs, on this main thread; with showDialog false a failure ends
				// silently.
				new GetVideoInfoAsyncTask(context).onPostExecute(result);
			}
		} else if (downLoadButtonClicked || "download_video".equals(result.getString("auth_action"))) {
			GetDownloadInfoTask task = new GetDownloadInfoTask(context);
			task.setOnGetDownloadInfo(onGetDownloadInfo);
			task.execute(result);
		} else {
			// The free ids are passed on so the play-info request uses the same ones as this
			// check.
			new GetVideoInfoAsyncTask(context, freeLiveId, pid).execute(result);
		}
	}
}
