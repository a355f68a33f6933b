/*
 * Shows one button per episode from PlayerState in a scrolling column, rebuilt on each refresh.
 * Each enabled button sends event 19 through PlayerOverlayManager with that episode's ids and the
 * show title.
 */
package com.zalvafen.mediaplayer.overlay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.VideoDetailItem;

import java.util.List;

/**
 * 剧集下载面板：每集一个按钮，已下载或下载中的不可再点；点了发 19 取下载地址
 */
public class DownloadPanel extends OverlayPanel {

	private final LinearLayout list;

	public DownloadPanel(Context context) {
		super(context, LinearLayout.VERTICAL, Gravity.CENTER);
		ScrollView scroll = new ScrollView(context);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		content.addView(scroll);
	}

	/**
	 * 按 VideoDetailItem 的下载状态重画（0/1/2 下载中，3 已下载）
	 */
	public void refresh() {
		// Clearing first lets refresh run repeatedly without duplicating rows. With no episode
		// list the panel is left empty.
		list.removeAllViews();
		List<VideoDetailItem> episodes = PlayerState.getInstance().getEpisodes();
		if (episodes == null) {
			return;
		}
		// item is final so each click listener keeps its own episode.
		for (final VideoDetailItem item : episodes) {
			Button button = new Button(context);
			// The label uses the episode number when it is present, otherwise the title.
			String name = TextUtils.isEmpty(item.getShowNum()) ? item.getTitle() : item.getShowNum();
			int status = item.getDownLoadStatus();
			if (status == 3) {
				button.setText(name + " " + context.getString(R.string.download_downloaded_text));
				button.setEnabled(false);
			} else if (status >= 0 && status <= 2) {
				button.setText(name + " " + context.getString(R.string.download_downloading_text));
				button.setEnabled(false);
			} else {
				button.setText(name);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("contentId", item.getContentId());
					bundle.putString("productId", item.getProductId());
					bundle.putString("title", item.getTitle());
					bundle.putString("ptype", PlayerState.getInstance().getTitle());
					PlayerOverlayManager.getInstance().sendEvent(19, bundle);
				}
			});
			list.addView(button);
		}
	}
}
