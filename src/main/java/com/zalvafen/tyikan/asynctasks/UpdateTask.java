/*
 * Checks the server for a newer app version, then offers, resumes or installs the upgrade.
 * onPreExecute shows a cancelable loading dialog whose dismissal cancels the task. doInBackground
 * fetches and parses the upgrade data and keeps it only when it is flagged and newer than the
 * installed version. onPostExecute picks a branch from the stored download record for the package
 * path. downNewClient starts a DownloadTask whose callbacks go to downloadListener, which mirrors
 * the download state into DownloadsHelper and a notification labelled with updateVersion.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.download.DownloadListener;
import com.zalvafen.tyikan.download.DownloadTask;
import com.zalvafen.tyikan.notify.DownloadNotification;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.service.TYSXService;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.io.File;

public class UpdateTask extends AsyncTask<Void, String, Bundle> {
	public static final String TAG = "UpdateTask";
	/**
	 * When Logger.inUnitTest is set, doInBackground parses this value in place of the fetched
	 * upgrade data.
	 */
	public static String sUnitTestFakeUpgradeData = null;// should set to the
															// upgrade test data
															// if the unit test
															// case is testing
															// upgrade.
	private Context context;
	private LoadingDialog progressDialog;
	private String updateVersion = "";
	/**
	 * Set by downNewClient; downloadListener checks whether it was cancelled each time progress
	 * arrives.
	 */
	public DownloadTask downloadTask = null;
	/**
	 * Built once, from the first path given to downNewClient, and used only for its contentId
	 * lookup.
	 */
	public DownloadInfo downloadInfo = null;

	public UpdateTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = LoadingDialog
				.show(context, context.getString(R.string.loading_data));
		progressDialog.show();
		progressDialog.setCancelable(true);
		// Dismissing the dialog, including through the back key because it is cancelable, cancels
		// the task if its status is not yet FINISHED.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (getStatus().compareTo(Status.FINISHED) != 0) {
					cancel(true);
				}
			}
		});
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		Bundle bundle = new Bundle();
		try {
			String upgradeXml = new ApiClient(context).getUpgradeData(context);
			// In unit tests the network request is still made, but its reply is discarded.
			if (Logger.inUnitTest) {
				upgradeXml = sUnitTestFakeUpgradeData;
				Logger.debug(TAG, "sUnitTestFakeUpgradeData="
						+ sUnitTestFakeUpgradeData);
			}
			Bundle upgradeBundle = new JsonParser().parseUpgrade(
					upgradeXml);
			// Parsed keys are copied into the result only when isupdate is positive and AppUtils2
			// reports the version as newer. Otherwise the result stays empty, which onPostExecute
			// reports as no update.
			if (upgradeBundle.getInt("isupdate") > 0) {
				String version = upgradeBundle.getString("version");
				boolean isNewer = AppUtils2.isNewerVersion(context, version);
				if (isNewer) {
					bundle.putAll(upgradeBundle);
				}
			}
			Logger.verbose(
					TAG,
					upgradeBundle.getString("path") + " -- "
							+ upgradeBundle.getString("filepath"));
		} catch (ApiException e) {
			e.printStackTrace();
			// For a failure with message "x" and code 500, onPostExecute shows the toast "x(500)".
			bundle.putString("msg", e.getMessage());
			bundle.putInt("statusCode", e.getCode());
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		progressDialog.cancel();
		if (result != null) {
			// Read before the branches so that preDownload can label the notification with it; it
			// is null when no update was found.
			updateVersion = result.getString("version");
			if (result.containsKey("statusCode")) {
				MessageDialog dialog = new MessageDialog(context);
				dialog.showToast(
						result.getString("msg") + "("
								+ result.getInt("statusCode") + ")",
						1);
			} else {
				// newer version
				if (result.containsKey("path")) {
					// The stored record for the package path chooses the branch. No record shows
					// the update dialog, status 1 only shows a downloading toast, 2 or -1 restart
					// through downNewClient, and any other status is handled as an already
					// downloaded file.
					DownloadInfo dlInfoBackMsg = DownloadsHelper
							.getDownloadByContentId(context,
									new DownloadInfo(context, result
											.getString("path")).contentId);
					// The version is also kept in the static TYSXService.downloadingMessage, state
					// shared beyond this task.
					TYSXService.downloadingMessage = result
							.getString("version");
					if (dlInfoBackMsg == null) {
						MessageDialog messageDialog = new MessageDialog(
								context);
						messageDialog.showUpdateDialog(
								result.getString("version"),
								true,
								result.getString("description"),
								new MyOnBtnClickListener(result));

					} else if (1 == dlInfoBackMsg.status) {
						MessageDialog dialog = new MessageDialog(context);
						dialog.showToast(
								context.getString(R.string.toast_update_downlaoding),
								1);

					} else if ((2 == dlInfoBackMsg.status)
							|| (-1 == dlInfoBackMsg.status)) {
						downNewClient(result.getString("path"));
					}

					else {
						// 程序已经下载
						File file = new File(dlInfoBackMsg.filePath);
						// If the recorded file is missing, the user is told and the update dialog
						// is offered again; its right button restarts the download.
						if (!file.exists()) {
							MessageDialog messageDialog = new MessageDialog(
									context);
							messageDialog.showToast("下载文件出现异常，请重新下载",
									1);

							MessageDialog messageDialog1 = new MessageDialog(
									context);
							messageDialog1.showUpdateDialog(
									result.getString("version"),
									true,
									result.getString("description"),
									new MyOnBtnClickListener(result));

						} else {
							String appPath = dlInfoBackMsg.filePath;
							Intent i = new Intent();
							i.setAction(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.parse("file://" + appPath),
									"application/vnd.android.package-archive");
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}

					}

				} else {
					// Reached when the result has no path, including the empty Bundle returned
					// when no newer version exists.
					new MessageDialog(context).showOneButtonDialog(null,
							context.getString(R.string.no_update), null, null,
							true);
				}
			}
		}
	}

	/**
	 * Starts a DownloadTask for the path, driven by downloadListener. If a record already exists
	 * for the contentId of downloadInfo, a new task always starts. Without a record, one starts
	 * only if this UpdateTask has none yet, so a second click before preDownload writes the record
	 * does not start a second download.
	 */
	public void downNewClient(String path) {

		if (downloadInfo == null) {
			downloadInfo = new DownloadInfo(context, path);
		}
		DownloadInfo dlInfoBackMsg = DownloadsHelper.getDownloadByContentId(
				context, downloadInfo.contentId);
		if (dlInfoBackMsg != null) {
			DownloadBean downLoadInfo = new DownloadBean(new DownloadInfo(
					context, path), downloadListener);
			downloadTask = new DownloadTask(context, downLoadInfo);
			downloadTask.execute();
		} else if (downloadTask == null) {
			DownloadBean downLoadInfo = new DownloadBean(new DownloadInfo(
					context, path), downloadListener);
			downloadTask = new DownloadTask(context, downLoadInfo);
			downloadTask.execute();
		}

	}

	/**
	 * Keeps the DownloadsHelper record and the notification in step with the running DownloadTask.
	 */
	DownloadListener downloadListener = new DownloadListener() {
		DownloadNotification downloadNotification = new DownloadNotification();

		@Override
		public void updateProcess(DownloadInfo dlInfo) {
			// A zero total is reported as an error, and that callback writes no record.
			if (dlInfo.totalBytes == 0) {
				downloadNotification.showError(context, "totalByte is 0");
				return;
			}
			downloadNotification.updateProgress(dlInfo.currentBytes,
					dlInfo.totalBytes);

			// Status 4 removes the record. Otherwise, while the task is not cancelled, the record
			// is saved as 3 when all bytes have arrived and as -1 before that; for example, 512 of
			// 1024 bytes stores -1, a status onPostExecute later restarts from.
			if (4 == dlInfo.status) {
				DownloadsHelper.deleteByContentIds(context,
						dlInfo.contentId);
			} else {
				if (!downloadTask.isCancelled()) {
					Logger.debug(TAG, "----downloadListener-dlInfo.status="
							+ dlInfo.status);
					if (dlInfo.currentBytes == dlInfo.totalBytes) {
						dlInfo.status = 3;
					} else {
						dlInfo.status = -1;

					}
					DownloadsHelper.updateDownload(context, dlInfo);
				}

			}

		}

		@Override
		public void preDownload(DownloadInfo dlInfo) {
			// Inserts the record on the first start and updates it on a restart, so later lookups
			// by contentId find this download.
			downloadNotification.showProgress(context, updateVersion, dlInfo);
			Logger.debug(TAG, "preDownload(DownloadInfo dlInfo)---contentName="
					+ dlInfo.contentName);
			Logger.debug(TAG, "preDownload(DownloadInfo dlInfo)---contentId="
					+ dlInfo.contentId);
			// Add to DB
			DownloadInfo dliInfo = DownloadsHelper.getDownloadByContentId(
					context, dlInfo.contentId);
			if (dliInfo == null) {
				DownloadsHelper.insertDownload(context, dlInfo);
			} else {
				DownloadsHelper.updateDownload(context, dlInfo);
			}
		}

		@Override
		public void finishDownload(DownloadInfo dlInfo) {
			DownloadsHelper.updateDownload(context, dlInfo);
			downloadNotification.showFinished(context, dlInfo);
		}

		@Override
		public void errorDownload(DownloadInfo dlInfo, ApiException ex) {
			downloadNotification.showError(context, ex.getCode() + ":"
					+ ex.getMessage());
			DownloadsHelper.updateDownload(context, dlInfo);
			// The record is read back after saving so that its database id can go into the static
			// TYSXService.downloadStatus.
			DownloadInfo dliInfo = DownloadsHelper.getDownloadByContentId(
					context, dlInfo.contentId);
			TYSXService.downloadStatus = dliInfo.id;
		}
	};

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Button handler for the update dialog. It keeps the upgrade Bundle, so the right button
	 * downloads from its path. The left button downloads only when isupdate is 1, after a toast.
	 */
	class MyOnBtnClickListener implements MessageDialog.DialogButtonListener {

		Bundle result = null;

		MyOnBtnClickListener(Bundle result) {
			this.result = result;
		}

		@Override
		public void btnNeutralClickListener(View v) {

		}

		@Override
		public void btnRightClickListener(View v) {
			downNewClient(result.getString("path"));
		}

		@Override
		public void btnCloseClickListener(View v) {

		}

		@Override
		public void btnLeftClickListener(View v) {
			if (1 == result.getInt("isupdate")) {
				MessageDialog dialog = new MessageDialog(context);
				dialog.showToast(context.getString(R.string.toast_update_downlaoding),
						0);
				String url = "";
				// Falls back to an empty URL when the path is missing or empty.
				if ((result != null && !TextUtils.isEmpty(result
						.getString("path")))) {
					url = result.getString("path");
				}
				Logger.error(TAG, "Update url : " + url);
				downNewClient(url);
			}
		}

	}

}
