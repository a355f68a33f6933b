/*
 * Backs the list on the debug screen. Each row is a TextView showing the 1-based line number
 * before the record's text, and getLogText builds plain text from a range of lines.
 */
package com.zalvafen.tyikan.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

/**
 * 调试界面的日志列表
 */
public class DebugLogAdapter extends BaseAdapter {

	private Context context;
	private Vector<DebugReportInfo> logs = new Vector<DebugReportInfo>();

	public DebugLogAdapter(Context context) {
		this.context = context;
	}

	public void setLogs(Vector<DebugReportInfo> logs) {
		// The given vector is kept, not copied, so addLog and clearLogs change it too. A null
		// becomes an empty list.
		this.logs = logs == null ? new Vector<DebugReportInfo>() : logs;
	}

	public void addLog(DebugReportInfo info) {
		logs.add(info);
	}

	public void clearLogs() {
		logs.clear();
	}

	/**
	 * 第 start 到第 end 行（从1数起，含两端）的日志；all 为 true 时取全部。
	 */
	public String getLogText(int start, int end, boolean all) {
		int from = all ? 0 : Math.max(start - 1, 0);
		int to = all ? logs.size() : Math.min(end, logs.size());
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			sb.append(logs.get(i)).append('\n');
		}
		return sb.toString();
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		text.setText((position + 1) + " " + logs.get(position));
		return text;
	}
}
