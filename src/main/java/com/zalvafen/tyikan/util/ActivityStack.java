/*
 * Tracks open Activity instances and, separately, a set of registered class names, all under the
 * singleton's lock. finishActivity acts only on a name that addRecord registered before, and uses
 * up that registration.
 */
package com.zalvafen.tyikan.util;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的 Activity（BaseActivity 加入与移除）；页面可按类名登记，之后按同一参数（"clsName"）关闭
 */
public class ActivityStack {

	private static final ActivityStack instance = new ActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	/** addRecord 登记的类名 */
	private final List<String> records = new ArrayList<String>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有 Activity */
	public synchronized void finishAll() {
		// A copy is iterated so that changes to activities while finishing cannot disturb the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/** 登记一个页面，参数中 "clsName" 为其类名 */
	public synchronized void addRecord(Bundle record) {
		String clsName = record.getString("clsName");
		if (clsName != null && !records.contains(clsName)) {
			records.add(clsName);
		}
	}

	/** 关闭已登记的、类名为参数中 "clsName" 的页面 */
	public synchronized void finishActivity(Bundle record) {
		String clsName = record.getString("clsName");
		// An unregistered or null name finishes nothing; a registered name is dropped even when no
		// activity of that class is open.
		if (!records.remove(clsName)) {
			return;
		}
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// The full class name must match exactly, so every open instance of that class
			// finishes but subclasses do not.
			if (activity.getClass().getName().equals(clsName)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}
}
