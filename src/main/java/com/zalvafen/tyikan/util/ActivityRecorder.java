/*
 * Keeps a process-wide list of string keys, each stored once, with additions guarded by the
 * object's lock.
 */
package com.zalvafen.tyikan.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面各标签页（它们不进 ActivityStack）的记录，按 Activity.toString() 记
 */
public class ActivityRecorder {

	private static final ActivityRecorder instance = new ActivityRecorder();

	private final List<String> records = new ArrayList<String>();

	private ActivityRecorder() {
	}

	public static ActivityRecorder getInstance() {
		return instance;
	}

	public synchronized void recordActivity(String key) {
		// contains is a linear scan, so a repeated key is ignored.
		if (!records.contains(key)) {
			records.add(key);
		}
	}
}
