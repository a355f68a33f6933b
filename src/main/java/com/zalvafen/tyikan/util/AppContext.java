/*
 * Holds the application Context given to init and reads screen sizes from it, so getContext,
 * getScreenWidth and getScreenHeight need init to have run. State views are inflated and added
 * full size to a root, and any earlier view with the same id is removed first, so repeated calls
 * leave one copy. The loading view is added once, hidden, and then toggled by visibility, while
 * error and empty views are removed and added again. Activity overloads use the
 * android.R.id.content view as root.
 */
package com.zalvafen.tyikan.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.R;

/**
 * 全局 Context 与屏幕尺寸，由 BaseApplication 初始化；以及页面的加载中、出错、无内容状态视图。
 * 状态视图加在页面根视图（须为 ViewGroup）里、铺满，出错与无内容视图可点击（用于重试）。
 */
public class AppContext {

	private static final AppContext instance = new AppContext();

	private Context context;

	private AppContext() {
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The application context keeps the singleton from holding an Activity; the given context
		// is used only when getApplicationContext returns null.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public int getScreenWidth() {
		return metrics().widthPixels;
	}

	public int getScreenHeight() {
		return metrics().heightPixels;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	/* ---------------- 状态视图 ---------------- */

	private TextView messageView(Context viewContext, int id, String msg) {
		// Inflated without a parent, so the layout's root must be a TextView for the cast, and
		// attach supplies MATCH_PARENT params.
		TextView view = (TextView) LayoutInflater.from(viewContext).inflate(R.layout.util_status_message, null);
		view.setId(id);
		view.setText(msg);
		return view;
	}

	private static View content(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	/** 把状态视图铺满地加到 root 里，替换已有的同一状态视图 */
	private View attach(View root, View status) {
		// Removing first makes a second showErrorView replace the text rather than stack views;
		// findViewById searches the whole subtree, so a nested match is removed too.
		remove(root, status.getId());
		// A root that is not a ViewGroup gets nothing added, and the status view comes back
		// unattached.
		if (root instanceof ViewGroup) {
			((ViewGroup) root).addView(status, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return status;
	}

	private static void remove(View root, int id) {
		View view = root == null ? null : root.findViewById(id);
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** 无内容提示，由调用方放到页面里（如 ListView 的 emptyView） */
	public View createEmptyView(String msg) {
		// Its id differs from status_empty, so removeStatusView leaves this view alone and
		// hideEmpty removes it only when it sits under the activity's content.
		return messageView(context, R.id.empty_message, msg);
	}

	/** 在 root 里显示出错提示（id 为 error_message），返回该视图以便设置重试 */
	public View showErrorView(View root, String msg) {
		return attach(root, messageView(root.getContext(), R.id.error_message, msg));
	}

	public View showErrorView(Activity activity, String msg) {
		return showErrorView(content(activity), msg);
	}

	/** 在 root 里显示无内容提示 */
	public View showEmpty(View root, String msg) {
		return attach(root, messageView(root.getContext(), R.id.status_empty, msg));
	}

	/** 预先在 root 里放好（隐藏的）加载中视图 */
	public void attachStateView(View root) {
		// The existence check makes repeated calls add no further loading views; a new view starts
		// GONE until showLoading.
		if (root.findViewById(R.id.status_loading) == null) {
			attach(root, LayoutInflater.from(root.getContext()).inflate(R.layout.util_status_loading, null))
					.setVisibility(View.GONE);
		}
	}

	public void showLoading(View root) {
		attachStateView(root);
		root.findViewById(R.id.status_loading).setVisibility(View.VISIBLE);
	}

	public void showLoading(Activity activity) {
		showLoading(content(activity));
	}

	public void hideLoading(View root) {
		View loading = root.findViewById(R.id.status_loading);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

	public void hideLoading(Activity activity) {
		hideLoading(content(activity));
	}

	public void hideError(Activity activity) {
		remove(content(activity), R.id.error_message);
	}

	public void hideEmpty(Activity activity) {
		// Both empty-view ids are removed, covering one shown by showEmpty and one from
		// createEmptyView placed under content.
		remove(content(activity), R.id.status_empty);
		remove(content(activity), R.id.empty_message);
	}

	/** 移除 root 里的加载中、出错与无内容状态视图（createEmptyView 交给调用方的视图除外） */
	public void removeStatusView(View root) {
		remove(root, R.id.status_loading);
		remove(root, R.id.error_message);
		remove(root, R.id.status_empty);
	}
}
