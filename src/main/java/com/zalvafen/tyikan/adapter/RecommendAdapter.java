/*
 * Lists recommended apps with a cover, title, description and an action label chosen from the
 * app's install and download state. getView first asks the PackageManager for the package. If it
 * is absent, getView looks up the download record keyed by the decimal hashCode of the package
 * name. It then attaches a RecommendClickListener with action 2 to open the app, 3 to install it
 * or 1 to start a download. Every download these listeners create goes through the single shared
 * downloadTask field and the empty downloadListener.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.Marker;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends LazyImageAdapter {
	public class RecommendHolder {
		MyImageView cover;
		TextView title;
		TextView description;
		TextView state;
	}

	/**
	 * Holds the row's holder, its data and an action code, and onClick branches on that code.
	 * Codes 0 and 1 build a download, 2 launches the app, 3 installs it and 4 routes a
	 * recommendation click; any other code does nothing.
	 */
	class RecommendClickListener implements View.OnClickListener {
		RecommendHolder holder;
		RecommendData data;
		int action, position;

		public RecommendClickListener(RecommendHolder holder,
				RecommendData data, int action, int position) {
			this.holder = holder;
			this.data = data;
			this.action = action;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Logger.debug("tag", "ChannelListAdapter onClick ++++++++++++");
			if (action == 0) { // 下载
				new MessageDialog(context).showToast("开始更新下载客户端", 0);

				Bundle bundle = new Bundle();
				bundle.putInt("contentType", 3);
				// The content id is the package name's hashCode as decimal text, the same key
				// getView and action 3 use to find the download record. For example, the package
				// name "a" hashes to 97, giving "97". A hash of zero leaves contentId unset.
				if (data.getAppname().hashCode() != 0) {
					bundle.putString("contentId",
							String.valueOf(data.getAppname().hashCode())
									.trim());
				}
				if (data.getTitle() != null) {
					bundle.putString("contentName", data.getTitle().trim());
				}
				bundle.putString("contentUrl", data.getPath().trim());
				if (data.getCover() != null) {
					bundle.putString("iconUrl", data.getCover().trim());
				}
				if (data.getDescription() != null) {
					bundle.putString("description", data.getDescription()
							.trim());
				}
				if (data.getDescription() != null) {
					bundle.putString("description", data.getDescription()
							.trim());
				}
				downloadTask = new DownloadInfo(context, bundle);
				DownloadHelper.checkAndStartDownload(context, downloadTask,
						downloadListener, "ChannelListAdapter");
			} else if (1 == action) // 开始下载
			{
				holder.state.setClickable(false);
				Bundle bundle = new Bundle();
				bundle.putInt("contentType", 3);
				if (data.getAppname().hashCode() != 0) {
					bundle.putString("contentId",
							String.valueOf(data.getAppname().hashCode())
									.trim());
				}
				if (data.getTitle() != null) {
					bundle.putString("contentName", data.getTitle().trim());
				}
				// The path is trimmed without a null check; getView attaches this listener only
				// when the path is non-empty.
				bundle.putString("contentUrl", data.getPath().trim());
				if (data.getCover() != null) {
					bundle.putString("iconUrl", data.getCover().trim());
				}
				if (data.getDescription() != null) {
					bundle.putString("description", data.getDescription()
							.trim());
				}
				downloadTask = new DownloadInfo(context, bundle);
				DownloadHelper.checkAndStartDownload(context, downloadTask,
						downloadListener, "ClientDetailGridViewAdapter");
			} else if (2 == action) // 打开 tysx_client_download
			{
				Intent localIntent = new Intent();
				// getLaunchIntentForPackage returns null when the package has no launchable
				// activity, and in that case the tap does nothing.
				localIntent = context.getPackageManager()
						.getLaunchIntentForPackage(data.getAppname());
				if (localIntent != null) {
					localIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
									| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(localIntent);
				}
			} else if (3 == action) // 安装 tysx_client_download
			{
				downloadTask = DownloadsHelper.getDownloadByContentId(context,
						data.getAppname().hashCode() + "");
				if ((downloadTask != null)
						&& (3 == downloadTask.status)) {
					String url = downloadTask.filePath;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse("file://" + url);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
			else if (4 == action) {
				// Forwards the row's click type, parameter and title to
				// RecommendViewUtil.dealWithClickType, with the title under the key "name".
				Bundle b = new Bundle();
				b.putInt("clickType", data.getClickType());
				b.putString("clickParam", data.getClickParam());
				b.putString("name", data.getTitle());
				RecommendViewUtil.dealWithClickType(context, b);
			}
		}
	}

	private LayoutInflater inflater;
	private Context context;
	private List<RecommendData> recommends = new ArrayList<RecommendData>();
	/**
	 * Holds the latest task created or looked up by any row's listener, so it is shared across all
	 * rows.
	 */
	private DownloadInfo downloadTask = null;

	private Marker downloadListener = new Marker() {
	};

	public RecommendAdapter(Context context, List<RecommendData> recommends) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.recommends = recommends;
	}

	@Override
	public int getCount() {
		return recommends.size();
	}

	@Override
	public Object getItem(int position) {
		return recommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置缩略图显示比例
	 */
	public void setThumbSize(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// 固定缩略图尺寸
		lp.width = AppUtils2.dip2px(64);
		lp.height = lp.width * 64 / 64;
		v.setLayoutParams(lp);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecommendData data = recommends.get(position);
		RecommendHolder holder;
		if (null == convertView) {
			holder = new RecommendHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tysx_client_download, null);
			holder.cover = (MyImageView) convertView
					.findViewById(R.id.client_lf);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_client_title);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_video_describe);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (RecommendHolder) convertView.getTag();
		}
		// The cover loads with the lazy-load flag and index held by LazyImageAdapter.
		holder.cover.setImage(data.getCover(), getLazyLoadImage(), getIndex());
		holder.title.setText(data.getTitle());
		holder.description.setText(data.getDescription());
		setThumbSize(holder.cover);

		// Rows without a package name or path get an empty state text and no listener.
		if (TextUtils.isEmpty(data.getAppname())
				|| TextUtils.isEmpty(data.getPath())) {
			holder.state.setText("");
			// The listener is cleared because convertView may come from a row that had one
			// attached.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			return convertView;
		}
		// 判断该软件包是否已经安装
		PackageInfo pi = null;
		// NameNotFoundException is how the PackageManager reports that the package is not
		// installed.
		try {
			pi = context.getPackageManager().getPackageInfo(data.getAppname(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			pi = null;
		}
		if (pi != null) {
			// 已经安装
			holder.state.setText(context.getResources().getString(
					R.string.download_open));
			convertView.setOnClickListener(new RecommendClickListener(holder,
					data, 2, position));
		} else {
			// 查看下载
			int vector = DownloadsHelper.getStatusByContentId(context, Integer
					.toString(data.getAppname().hashCode()));
			// 1.下载完成，显示安装
			if (3 == vector) {
				holder.state.setText(context.getResources().getString(
						R.string.download_install));
				convertView.setOnClickListener(new RecommendClickListener(
						holder, data, 3, position));
			} else if (-1 == vector) // 2.没下载，显示开始下载
			{
				holder.state.setText(context.getResources().getString(
						R.string.title_download));
				convertView.setOnClickListener(new RecommendClickListener(
						holder, data, 1, position));
			} else if (1 == vector || vector == 0) // 3.下载中或其他时，显示下载中
			{
				holder.state.setText(context.getResources().getString(
						R.string.download_downloading_text));
				// Rows that are still downloading are made unclickable instead of getting a
				// listener.
				convertView.setClickable(false);
			}
		}
		return convertView;
	}
}
