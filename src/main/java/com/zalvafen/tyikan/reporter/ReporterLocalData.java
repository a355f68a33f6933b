/*
 * Listens for the report-log broadcast action and, when it arrives, reads the private
 * "exception.log" file through ReportLogStore. It then hands the file name and its contents to
 * UPLoadLogsTask in a Bundle.
 */
package com.zalvafen.tyikan.reporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.tyikan.asynctasks.UPLoadLogsTask;
import com.zalvafen.tyikan.util.Logger;

public class ReporterLocalData extends BroadcastReceiver {
	
	private final String TAG = "ReporterLocalData";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.zalvafen.tyikan.tysx.notify.reportlog".equals(intent.getAction())) {
			uploadLog("exception.log",context);
		}
	}
	
	public void uploadLog(String finename,Context context){
		String	logmessage = ReportLogStore.getInstance().readLog(finename, context);
		Logger.info(TAG, "read finename=" + finename);
		Logger.info("QAZWSX", "########################   QAZWSX  reportlog = "+logmessage);		
		// readLog returns "" when the file is missing or unreadable, so no upload task starts
		// unless the log has content.
		if (!TextUtils.isEmpty(logmessage)) {
			Bundle params = new Bundle();
			params.putString("log_filename", finename);
			params.putString("logmessage", logmessage);
			new UPLoadLogsTask(context).execute(params);
		}
	};

}
