/*
 * Static glue between the download database helper and DownloadManager. It saves records by
 * content id, builds the startup list of DownloadBeans, and decides whether a requested download
 * is reported as already present or handed to the manager. checkAndStartDownload stores its toast
 * text in the shared static toastContent, and prepareDownload shows that text before enqueuing, so
 * the two run as one sequence. For content type 0 with no icon URL, prepareDownload first fetches
 * image, description and length on a background task, and enqueues only after that task finishes.
 */
package com.zalvafen.tyikan.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.callback.Marker;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadHelper {

	public static final String TAG = DownloadHelper.class.getSimpleName();
	/**
	 * Shared by checkAndStartDownload and prepareDownload; each path sets it right before calling
	 * prepareDownload.
	 */
	private static String toastContent = "";

	/**
	 * Inserts or updates the record depending on whether one already exists for the bean's
	 * contentId.
	 */
	public static void saveDownloadInfo(Context context, DownloadBean downloadBean) {
		DownloadInfo downloadInfo = DownloadsHelper.getDownloadByContentId(context, downloadBean.getDownloadInfo().contentId);
		if (downloadInfo == null) {
			DownloadsHelper.insertDownload(context, downloadBean.getDownloadInfo());
		} else {
			DownloadsHelper.updateDownload(context, downloadBean.getDownloadInfo());
		}
	}

	public static List<DownloadBean> loadDownloadList(Context context) {
		List<DownloadBean> resultList = new ArrayList<DownloadBean>();
		// Passes the status values 1, 2 and 0, which DownloadManager assigns to running, paused
		// and waiting entries.
		ArrayList<DownloadInfo> list = DownloadsHelper.getDownloads(context, null, new String[] { String.valueOf(1), String.valueOf(2),  String.valueOf(0)});
		if (list != null && list.size() != 0) {
			for(int i = 0; i< list.size(); i++){
				// Only records with content type 3 or 0 become beans; other types are left out of
				// the list.
				if(3 == list.get(i).contentType || list.get(i).contentType == 0){
					DownloadBean bean = new DownloadBean();
					bean.setDownloadInfo(list.get(i));
					resultList.add(bean);
				}
			}
		}
		return resultList;
	}

	public static void checkAndStartDownload(Context context, DownloadInfo download, Marker marker, String from) {
		DownloadInfo info = DownloadsHelper.getDownloadByContentId(context, download.contentId);
		toastContent = context.getString(R.string.toast_downlaod_prompt);
		// When there is no record and the given file is present and non-empty, the record is
		// inserted as finished, with both byte counts set to the file length. For example, a
		// 5242880-byte file gets totalBytes = currentBytes = 5242880. Otherwise the download is
		// prepared.
		if (info == null) {
			Logger.debug(TAG, "null == tempInfo");
			if (TextUtils.isEmpty(download.filePath)) {
				prepareDownload(context, download);
			} else {
				File file = new File(download.filePath);

				if (file.exists() && file.length() > 0) {
					download.totalBytes = file.length();
					download.currentBytes = file.length();
					download.status = 3;
					DownloadsHelper.insertDownload(context, download);
					
					Logger.debug(TAG, "toastContent" + toastContent);
					toastContent = context.getString(R.string.toast_file_downloaded);
					new MessageDialog(context).showToast(toastContent, Toast.LENGTH_SHORT);
				} else {
					Logger.debug(TAG, "文件不存在");
					prepareDownload(context, download);
				}
			}
		} else {
			Logger.debug(TAG, "null != tempInfo");
			// When a finished record's file is still present and non-empty, only a toast is shown.
			// Otherwise the record and any empty file are removed, and the download starts again
			// with the warning text.
			if (3 == info.status) {
				if (TextUtils.isEmpty(info.filePath)) {
					prepareDownload(context, download);
				} else {
					File file = new File(info.filePath);
					Logger.debug(TAG, "file.exits" + file.exists());
					Logger.debug(TAG, "file.length" + file.length());
					if (file.exists() && file.length() > 0) {
						toastContent = context.getString(R.string.toast_file_downloaded);
						new MessageDialog(context).showToast(toastContent, Toast.LENGTH_SHORT);
					} else {
						DownloadsHelper.deleteByContentIds(context, download.contentId);
						if (file.exists()) {
							file.delete();
						}
						toastContent = context.getString(R.string.toast_downlaod_warning);
						Logger.debug(TAG, "toastContent" + toastContent);
						prepareDownload(context, download);
					}
					Logger.debug(TAG, "DownloadTask.STATE_FINISH");
				}
			} else {
				Logger.debug(TAG, "DownloadTask.STATE_ISNOT_FINISH");
				// Unfinished downloads keep partial data in filePath plus "temp". If that file has
				// data, the stored record, with its byte counts, is resumed; otherwise the record
				// is deleted and the new request starts fresh.
				File file = new File(info.filePath + "temp");
				if (file.exists() && file.length() > 0) {
					toastContent = context.getString(R.string.toast_downlaod_prompt);
					Logger.debug(TAG, "toastContent" + toastContent);
					prepareDownload(context, info);
				} else {
					toastContent = context.getString(R.string.toast_downlaod_warning);
					DownloadsHelper.deleteByContentIds(context, download.contentId);
					Logger.debug(TAG, "toastContent" + toastContent);
					prepareDownload(context, download);
				}
			}
		}
	}

	private static void prepareDownload(final Context context, final DownloadInfo info) {
		// Shows whatever text the caller last placed in toastContent.
		new MessageDialog(context).showToast(toastContent, Toast.LENGTH_SHORT);
		final DownloadBean bean = new DownloadBean(info, null);
		if (info.contentType == 0 && TextUtils.isEmpty(info.iconUrl)) {
			// Fetch image, description and length first, then queue the download
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						String getPinfo = new ApiClient(context).getVideoDetail(context, info.contentId, new String[] {
								"himgM7",
								"description",
								"length"});
						Logger.debug(TAG,"getPinfo : " + getPinfo);
						// Fields are copied only when the response contains "info". Any exception,
						// such as a null response or a missing key, is swallowed, and
						// onPostExecute still enqueues the download without those fields.
						if(getPinfo.contains("info")){
							JSONObject jsonObject1 = new JSONObject(getPinfo).optJSONObject("info");
							info.description = jsonObject1.getString("description");
							info.videoLength = jsonObject1.getString("length");
							info.iconUrl = jsonObject1.getString("himgM7");
						}
					} catch (Exception e) {
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					DownloadManager.getInstance(context).enqueueDownload(bean);
				}
			}.execute();
		} else {
			DownloadManager.getInstance(context).enqueueDownload(bean);
		}
		// Runs as soon as the download is scheduled, before the background branch has enqueued it.
		AppUtils2.updateDownloadState(context, 3);
	}

	public static void pauseAll(Context context) {
		DownloadManager.getInstance(context).pauseAllDownloads();
	}

}
