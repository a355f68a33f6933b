/*
 * Application singleton. onCreate stores the instance and initializes AppContext and CrashHandler.
 * It also holds the queued action reports. update copies them under the list's own lock and
 * uploads the copy on a worker thread. On success it removes entries matching the sent batch, so
 * reports added meanwhile stay queued. heartbeat just calls update.
 */
package com.zalvafen.tyikan;

import android.app.Application;

import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.net.NetworkRequester;
import com.zalvafen.tyikan.util.CrashHandler;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseApplication extends Application {

	private static final String ACTION_LOG_URL = "https://api.video-service.example/service/log/clientActionLog";

	/**
	 * Set in onCreate, and null until that runs.
	 */
	private static BaseApplication instance;

	private final List<ActionReport> actionReports = new ArrayList<ActionReport>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppContext.getInstance().init(this);
		CrashHandler.getInstance(this);
	}

	/**
	 * 用户行为记录，由 heartbeat / update 上报后清空
	 */
	public List<ActionReport> getActionReports() {
		// The live list, not a copy. update locks on it, so other threads touching it should lock
		// on it too.
		return actionReports;
	}

	/**
	 * 每 10 分钟由 TYSXService 调用：上报用户行为
	 */
	public void heartbeat(Object unused) {
		update(unused);
	}

	/**
	 * 后台线程把已记录的用户行为上报到行为日志服务，成功后从列表移除
	 */
	public void update(Object unused) {
		final List<ActionReport> pending;
		synchronized (actionReports) {
			// Nothing to send, so no thread is started.
			if (actionReports.isEmpty()) {
				return;
			}
			// Snapshot, so the network call runs without holding the lock.
			pending = new ArrayList<ActionReport>(actionReports);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("actions", ActionReport.listToJson(pending)));
				try {
					NetworkRequester.getInstance(BaseApplication.this).request(ACTION_LOG_URL, params);
					synchronized (actionReports) {
						// A failed request leaves the list unchanged, so the same reports are sent
						// again on the next call.
						actionReports.removeAll(pending);
					}
				} catch (Exception e) {
					Logger.error(e, "action report upload failed");
				}
			}
		}, "action-report").start();
	}
}
