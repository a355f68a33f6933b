/*
 * Keeps every debug log line of the process in one shared instance and forwards the lines to
 * registered Handlers. Each Handler receives them as messages on its own thread.
 */
package com.zalvafen.tyikan.debug;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 调试日志：保存程序运行中的日志，退出时写入 exception.log，并转给调试界面（DebugInfoActivity）
 * 注册的 Handler：what=1 为全部日志（Vector&lt;DebugReportInfo&gt;），what=2 为新加的一条。
 */
public class DebugInfo {

	private static DebugInfo instance;

	private final Vector<DebugReportInfo> logs = new Vector<DebugReportInfo>();

	private final List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * Created lazily, and synchronized so that all threads share one instance.
	 */
	public static synchronized DebugInfo getInstance() {
		if (instance == null) {
			instance = new DebugInfo();
		}
		return instance;
	}

	/**
	 * 注册接收日志的Handler，并马上发给它已有的全部日志。同一个Handler只注册一次。
	 */
	public synchronized void addHandler(Handler handler) {
		if (handler == null) {
			return;
		}
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
		// A copy of the log is sent, so lines added later reach the handler only as what=2
		// messages. Registering the same handler again resends the full log without adding the
		// handler twice.
		Message.obtain(handler, 1, new Vector<DebugReportInfo>(logs)).sendToTarget();
	}

	public synchronized void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	public synchronized void addLog(String tag, String message) {
		DebugReportInfo info = new DebugReportInfo(tag, message);
		logs.add(info);
		for (Handler handler : handlers) {
			Message.obtain(handler, 2, info).sendToTarget();
		}
	}

	/**
	 * 全部日志，一条一行
	 */
	public synchronized String getLog() {
		StringBuilder sb = new StringBuilder();
		for (DebugReportInfo info : logs) {
			sb.append(info).append('\n');
		}
		return sb.toString();
	}
}
