/*
 * Catches uncaught exceptions for the whole process. It logs the exception class and thread,
 * writes a one-line timestamped stack trace to exception.log through SaveRunLogInFileAsyncTask,
 * then passes the crash to the handler that was installed before it. Registration happens when
 * getInstance first constructs the single instance, and only the context from that first call is
 * kept.
 */
package com.zalvafen.tyikan.util;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.zalvafen.tyikan.BaseApplication;
import com.zalvafen.tyikan.asynctasks.SaveRunLogInFileAsyncTask;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/***
 * UncaughtException异常错误捕捉
 * 保存异常日志到exception.log
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	private static CrashHandler instance = null;
	private Context context;

	@SuppressWarnings("unused")
	private PendingIntent pendingIntent = null;
	@SuppressWarnings("unused")
	private Looper looper = null;
	private static final String TAG = CrashHandler.class.getSimpleName();

	private CrashHandler(Context context) {
		this.context = context;

		// The previous handler is read before this one is installed; in the other order it would
		// read back this object, and the chained call would loop into itself.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
			return instance;
		} else {
			return instance;
		}
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.info(TAG,"ESurfing tvlive catch Runtime Error: Class Name -> " + ex.getClass().getName());
		Logger.info(TAG,
				"ESurfing tvlive catch Runtime Error: thread Name -> " 
						+ thread.getName());
		BaseApplication.getInstance().update(null);
		
		Bundle bundle = new Bundle();
		bundle.putString("exception_filename", "exception.log");
		bundle.putString("exception_log", buildLogString(ex));
		SaveRunLogInFileAsyncTask task = new SaveRunLogInFileAsyncTask(this.context);
		task.execute(bundle);
		// With no earlier handler, the method returns right after starting the write and does not
		// wait for it.
		if (defaultHandler != null) {
			// The default handler ends the process, so the log is waited for first, at most 2 s.
			try {
				task.get(2, TimeUnit.SECONDS);
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private String buildLogString(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		StringBuffer buffer = new StringBuffer();
		buffer.append(DateUtils.getCurrentDate("yyyyMMddHHmmss"));
		buffer.append(writer.getBuffer());
		String str = buffer.toString();
		if (str != null) {
			// Joins the trace into one line: a trace of "java.lang.NullPointerException\n\tat
			// a.B.c(B.java:5)\n" becomes the 14-digit timestamp directly followed by
			// "java.lang.NullPointerException,at a.B.c(B.java:5),".
			str = str.replaceAll("\n", ",").replace("\t", "");
		}
		return str;
	}
}
