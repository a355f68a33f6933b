/*
 * Writes one log entry to storage off the UI thread by passing a file name and text from the
 * argument Bundle to the shared ReportLogStore.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.tyikan.reporter.ReportLogStore;

/**
 * 把运行日志写入私有文件（exception_filename / exception_log），由 ReporterLocalData 稍后上传
 */
public class SaveRunLogInFileAsyncTask extends AsyncTask<Bundle, Void, Void> {

	private final Context context;

	public SaveRunLogInFileAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Bundle... params) {
		Bundle bundle = params[0];
		// Missing keys reach writeLog as null; the task has no onPostExecute, so the caller gets
		// no completion signal.
		ReportLogStore.getInstance().writeLog(context, bundle.getString("exception_filename"),
				bundle.getString("exception_log"));
		return null;
	}
}
