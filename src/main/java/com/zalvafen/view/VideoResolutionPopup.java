/*
 * Shows a narrow list of video resolutions near the bottom of the screen. Each showPopup call
 * builds a new window and a new ResolutionAdapter, and hands that adapter the listener and the
 * window. updateSelection passes a new resolution to the latest adapter and redraws the list.
 * Before the first showPopup it does nothing.
 */
package com.zalvafen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.ResolutionAdapter;
import com.zalvafen.tyikan.asynctasks.GetDownloadInfoTask;
import com.zalvafen.tyikan.util.AppUtils2;

/**
 * Gravity, row count, selected resolution and listener are read only in showPopup, so set them
 * before calling it.
 */
public class VideoResolutionPopup {

	private PopupWindow popupWindow;

	private GetDownloadInfoTask.OnGetDownloadInfo listener;
	private ResolutionAdapter adapter;
	private Context context;

	private String selectedResolution;
	
	private View anchorView;
	
	private int gravity;

	private int rowCount;

	/**
	 * Rows the list shows at once, the rest scrolled to; 0 (the default) shows every row.
	 */
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setSelectedResolution(String selectedResolution) {
		this.selectedResolution = selectedResolution;
	}

	public void setListener(GetDownloadInfoTask.OnGetDownloadInfo listener) {
		this.listener = listener;
	}

	public VideoResolutionPopup(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
	}

	public void updateSelection(String resolution) {
		if (null != adapter) {
			adapter.setSelectedResolution(resolution);
			adapter.notifyDataSetChanged();
		}
	}

	public PopupWindow showPopup() {
		View customView = LayoutInflater.from(context).inflate(R.layout.video_resolution, null);
		// The width is a fifth of the screen width, for example 216 px on a 1080 px screen.
		popupWindow = new PopupWindow(customView, AppUtils2.getScreenWidth(context) / 5, LayoutParams.WRAP_CONTENT, false);
		TelecomListView mListView = (TelecomListView) customView.findViewById(R.id.Video_resolution);
		adapter = new ResolutionAdapter(context);
		adapter.setResolutionListener(listener);
		adapter.setPopupWindow(popupWindow);
		if (null != selectedResolution) {
			adapter.setSelectedResolution(selectedResolution);
		}
		mListView.setAdapter(adapter);
		// Caps the height only when there are more rows than rowCount, assuming every row is as
		// tall as the first. With 60 px rows, rowCount 3 and 1 px dividers, the height is 60 * 3 +
		// 1 * 2 = 182 px. Otherwise the height stays WRAP_CONTENT.
		if (rowCount > 0 && adapter.getCount() > rowCount) {
			View row = adapter.getView(0, null, mListView);
			row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			popupWindow.setHeight(row.getMeasuredHeight() * rowCount + mListView.getDividerHeight() * (rowCount - 1));
		}
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bjchangevideo));
		popupWindow.setOutsideTouchable(false);
		// Places the window at the bottom combined with the configured gravity, offset 20 px
		// horizontally and 40 dp, converted to pixels, vertically.
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM|gravity, 20, AppUtils2.dip2px(context, 40.0F));
		return popupWindow;
	}
}
