/*
 * Lists video items as checkboxes and starts a download for the item a user taps, once its
 * resolution variants have been fetched. Rows that already have a download record come up checked
 * and locked; tapping any other row shows a loading dialog and runs an AuthAsyncTask, which
 * reports back through onCompleted and cancelProgressDialog. onCompleted groups the returned
 * videos by resolution, and startDownload picks one using the resolution type chosen through the
 * popup, queues it and locks the tapped row. The checkBox field holds the last tapped row between
 * the click and the callback, and setAnchorView and setArrowIcon must be called before the popup
 * trigger is first clicked.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask.OnCancelProgressDialog;
import com.zalvafen.tyikan.asynctasks.GetDownloadInfoTask.OnGetDownloadInfo;
import com.zalvafen.tyikan.asynctasks.GetDownloadInfoTask.Videos;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.VideoResolutionPopup;

import java.util.LinkedHashMap;
import java.util.List;

public class VideoDownloadAdapter extends BaseAdapter implements
		OnCancelProgressDialog ,OnGetDownloadInfo{

	private String contentId, contentName;
	private Context context;
	private List<VideoDetailItem> items;
	private String resolution="\u9ad8\u6e05";// 清晰度
	private int resolutionType=2;//根据清晰度来选择清晰度，默认直接选择高清
	private LinearLayout optionsContainer;
	private VideoResolutionPopup resolutionPopup;
	private boolean expanded = false;
	private List<String> resolutionOptions;
	private ImageView arrowIcon;
	private TextView resolutionLabel;
	private View anchorView;
	// 传递过来的影片信息
	private List<Videos> videos;
	/**
	 * Maps each resolution name to one chosen video, in the order resolutions first appear in the
	 * result.
	 */
	private LinkedHashMap<String, Videos> resolutionMap;
	/**
	 * Checkbox of the most recently tapped row; startDownload marks it, so it is only set after a
	 * click.
	 */
	private CheckBox checkBox;
	private PopupWindow popupWindow;
	//加载数据
	private LoadingDialog progressDialog;

	public VideoDownloadAdapter(Context context, List<VideoDetailItem> items) {
		this.context = context;
		this.items = items;
		// Fetched once here; startDownload passes this list to the video picker along with
		// resolutionType.
		resolutionOptions=ResolutionAdapter.getResolutions();
	}

	public void setArrowIcon(ImageView arrowIcon) {
		this.arrowIcon = arrowIcon;
	}

	/**
	 * The first tap creates and shows the popup; later taps toggle it, swapping the arrow between
	 * icon33 while open and icon22 while closed.
	 */
	public void bindPopupTrigger(LinearLayout optionsContainer) {
		this.optionsContainer = optionsContainer;
		this.optionsContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == resolutionPopup) {
						// 只需初始化一次
						resolutionPopup = new VideoResolutionPopup(context,
								anchorView);
						// Registers this adapter so the popup reports a choice through
						// setresolution.
						resolutionPopup.setListener(VideoDownloadAdapter.this);
						resolutionPopup.setGravity(Gravity.RIGHT);// 设置靠右
						if (null != resolution) {
							resolutionPopup.setSelectedResolution(resolution);
						}
						popupWindow = resolutionPopup.showPopup();
						// Closing the popup any way, including a touch outside it, resets the
						// arrow here.
						popupWindow.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss() {
								if (null != arrowIcon)
									arrowIcon.setBackgroundResource(R.drawable.icon22);
							}
						});
						arrowIcon.setBackgroundResource(R.drawable.icon33);
				} else {
					if (null != popupWindow) {
						if (!popupWindow.isShowing()) {
							// 再次显示前更新选中的清晰度
							resolutionPopup.updateSelection(resolution);
							// Re-shown at the bottom-right of the window holding anchorView,
							// offset 20 px horizontally and 40 dp vertically after dip2px converts
							// it to pixels.
							popupWindow.showAtLocation(
												anchorView,
												Gravity.BOTTOM + Gravity.RIGHT,
												20,
												AppUtils2.dip2px(context,
														40.0F));
							arrowIcon.setBackgroundResource(R.drawable.icon33);
						} else {
							popupWindow.dismiss();
							arrowIcon.setBackgroundResource(R.drawable.icon22);
						}
					}
				}
			}
		});
	}


	public void setResolutionLabel(TextView resolutionLabel) {
		this.resolutionLabel = resolutionLabel;
	}

	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBoxHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.down_show_listitem, null);
			holder = new CheckBoxHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			// The checkbox's clickable state is saved at inflation so a recycled row that was
			// locked can be restored to it.
			holder.defaultClickable = holder.checkBox.isClickable();
			convertView.setTag(holder);
		} else {
			holder = (CheckBoxHolder) convertView.getTag();
		}
		holder.checkBox.setText(items.get(position).getTitle());
		// The database is queried on every bind, so a row whose download has since been recorded
		// comes up locked on later scrolls.
		int status = DownloadsHelper.getStatusByContentId(context, items.get(
				position).getContentId());
		// 已有下载记录的条目标为选中且不可再点击
		if (-1 != status) {
			holder.checkBox.setChecked(true);
			holder.checkBox.setClickable(false);
			convertView.setClickable(false);
		} else {
			holder.checkBox.setChecked(false);
			holder.checkBox.setClickable(holder.defaultClickable);
			convertView.setClickable(true);
			// Captured so the click handler reaches this row's checkbox.
			final CheckBoxHolder holderRef = holder;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored for startDownload, which runs later from the task's callback.
					checkBox=holderRef.checkBox;
					progressDialog = LoadingDialog.show(context, null,
							"\u6570\u636e\u52a0\u8f7d\u4e2d", true);
					progressDialog.show();
					AuthAsyncTask authAsyncTask = new AuthAsyncTask(context);
					authAsyncTask
							.setOnGetDownloadInfo(VideoDownloadAdapter.this);
					// 取消进度显示
					authAsyncTask
							.setmOnCancelProgressDialog(VideoDownloadAdapter.this);
					// Hands the product id, content id and title to the task; the result returns
					// through onCompleted, and cancelProgressDialog closes the loading dialog.
					authAsyncTask
							.DownloadAuthShowDialog(
									context,
									items.get(position).getProductId(),
									items.get(position).getContentId(),
									items.get(position).getTitle(),
									true, "1",null);
				}
			});
		}
		return convertView;
	}
	
	@Override
	public void onCompleted(List<Videos> videoList, String contentId, String contentName) {
		// A null list is ignored, and an empty one stores the content fields without starting
		// anything.
		if (null != videoList) {
			this.videos = videoList;
			this.contentId = contentId;
			this.contentName = contentName;
			if (videos.size() > 0) {
				resolutionMap = new LinkedHashMap<String, Videos>();
				for (int i = 0; i < videos.size(); i++) {
					if (null != videos.get(i).getResolution()) {
						// A video replaces the stored one for its resolution unless the stored one
						// has quality "4". For A("x", quality "1"), B("x", "4"), C("x", "2") in
						// that order, A is stored, B replaces it and C is skipped; videos with no
						// resolution are left out.
						if (!resolutionMap.containsKey(videos.get(i)
								.getResolution())
								|| !resolutionMap
										.get(videos.get(i).getResolution())
										.getQuality().equals("4")) {
							resolutionMap.put(videos.get(i).getResolution(),
									videos.get(i));
						}
					}
				}
				startDownload();
			}
		}
	}

	// 设置清晰度
	@Override
	public void setresolution(String result,int resolutionType) {
		// Both values are kept for the next startDownload; the label changes only when one was set
		// and the result is non-null.
		resolution = result;
		this.resolutionType=resolutionType;
		if (null != resolutionLabel && null != result) {
			resolutionLabel.setText(result);
		}
	}

	/**
	 * 下载前间相关处理
	 * */
	private void startDownload() {
		// Without a chosen resolution name nothing is queued and a toast is shown.
		if (null == resolution) {
			new MessageDialog(context).showToast(
					context.getString(R.string.no_select_resolution), 1);
			return;
		} else {
			Videos checkedBox = null;
			// The picker chooses from resolutionMap using resolutionType and the option list; null
			// means no variant fits.
			checkedBox = VideoDetailNewActivity.pickAvailableVideo(resolutionType,
					resolutionOptions, resolutionMap);
			if (checkedBox == null) {
				new MessageDialog(context).showToast(
						context.getString(R.string.no_resolution), 1);
			} else {
				// The tapped row is locked at once so it can't start a second download.
				this.checkBox.setChecked(true);
				this.checkBox.setClickable(false);
				Bundle bundle = new Bundle();
				bundle.putString("contentUrl",
						checkedBox.getPlayUrl());
				bundle.putString("contentName",
						contentName);
				bundle.putString("contentId",
						contentId);
				// contentType 0 is one of the two types DownloadedListAdapter keeps, so the
				// finished file shows up there.
				bundle.putInt("contentType",
						0);
				DownloadInfo info = new DownloadInfo(context, bundle);
				DownloadHelper.checkAndStartDownload(context, info, null,
						"GetDownloadInfoTask");
			}
		}
	}

	class CheckBoxHolder {
		CheckBox checkBox;
		boolean defaultClickable;
	}

	/**
	 * Drops only the PopupWindow reference; resolutionPopup stays set, so later taps on the
	 * trigger reach the branch that needs popupWindow and do nothing.
	 */
	public void releasePopup(){
		if (null != popupWindow) {
			popupWindow = null;
		}
	}
	
	@Override
	public void cancelProgressDialog() {
		// Does nothing before the first tap creates a dialog, or once it is already closed.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}		
	}
	
}
