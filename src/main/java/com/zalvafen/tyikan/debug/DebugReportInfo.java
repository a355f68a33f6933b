/*
 * One log record with a time stamp. The time is taken when the record is created and printed as
 * month-day and time to the millisecond, followed by the tag and the message.
 */
package com.zalvafen.tyikan.debug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试日志的一条记录
 */
public class DebugReportInfo {

	private final long time;
	private final String tag;
	private final String message;

	public DebugReportInfo(String tag, String message) {
		this.time = System.currentTimeMillis();
		this.tag = tag;
		this.message = message;
	}

	@Override
	public String toString() {
		return new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(time)) + " " + tag + ": "
				+ message;
	}
}
