/*
 * Shows a broadcast schedule in a list and tags each entry as "live", "forcast" or "backSee" by
 * comparing its start and end times with the current time. The live entry is then highlighted and,
 * when possible, scrolled to. The caller must hand in the list with setData, and any header-height
 * provider and source tag, before the view is built, because onCreateView tags the list and builds
 * the adapter from those fields. updateProductTags fills liveInfo and preInfo and broadcasts them
 * when a live entry is found. refreshList reruns the same tagging and selection on a new list once
 * the view exists.
 */
package com.zalvafen.tyikan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LiveScheduleAdapter;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("ValidFragment")
public class LiveFragment extends Fragment {

	private final String tag = LiveFragment.class.getSimpleName();
	private LinearLayout layout;
	private ListView listView;
	private LiveScheduleAdapter adapter;
	private ArrayList<LiveScheduleInfo> scheduleList;
	private LiveScheduleInfo currentInfo;
	private HeaderHeightProvider headerHeightProvider;
	/**
	 * Read only in onCreateView, where it is handed to the adapter, so setting it after the view
	 * is built does not reach the adapter.
	 */
	private String sourceTag;// 来源标示

	/**
	 * Stores the references as given; must run before onCreateView, which reads both fields, while
	 * later list changes go through refreshList.
	 */
	public void setData(ArrayList<LiveScheduleInfo> list,
			LiveScheduleInfo liveScheduleInfo) {
		this.scheduleList = list;
		this.currentInfo = liveScheduleInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(tag, "--> onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(tag, "--> onCreateView");
		layout = (LinearLayout) inflater.inflate(R.layout.live_detail_list,
				null);
		listView = (ListView) layout.findViewById(R.id.live_detail_list);
		// Tagging runs before the adapter is created so rows see their live, forecast, replay and
		// reminder flags from the first draw.
		updateProductTags(scheduleList);
		adapter = new LiveScheduleAdapter(getActivity(), inflater,
				scheduleList, currentInfo);
		adapter.setSourceTag(sourceTag);
		listView.setAdapter(adapter);

		if (!isAllForecast(scheduleList)) {
			// Scrolling is skipped when no provider was set and also when getFocusedItem returns
			// 0, which happens both when the live entry is row 0 and when nothing is live.
			if (headerHeightProvider != null
					&& getFocusedItem(scheduleList) != 0) {
				// The offset puts the live row near the middle of the area below the header: a
				// screen height of 1920 and a header of 300 give scroll 1570 and a top offset of
				// 1570/2 - 75 = 710.
				int scroll = (AppUtils2.getScreenHeight(getActivity()) - headerHeightProvider
						.getHeaderHeight()) - 50;
				listView.setSelectionFromTop(getFocusedItem(scheduleList),
						((scroll / 2) - 75));
			}
			// With no live entry getFocusedItem returns 0, so the first row gets the highlight.
			adapter.setSelectedPosition(getFocusedItem(scheduleList));
		} else {
			// isAllForecast also returns true for a null or empty list, so this check keeps an
			// empty schedule from getting a selection.
			if (scheduleList != null && scheduleList.size() > 0) {
				adapter.setSelectedPosition(scheduleList.size() * 2);// 全部是预告节目时，位置*2 超出列表范围
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position indexes scheduleList directly; forecast rows ignore taps.
				if (isForecastAt(scheduleList, position)) {
					return;
				}
				// Only entries with a nonzero isrecord and a state of 1 or 2 move the highlight;
				// the tap itself starts nothing here.
				int isrecord = scheduleList.get(position).getIsrecord();
				int state = scheduleList.get(position).getState();
				if (isrecord == 0) {// 不可点击
					return;
				}
				/*
				 * 状态state=1或state=2的节目可以播放
				 */
				if (state == 1 || state == 2) {
					adapter.setSelectedPosition(position);
				}
			}
		});
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug(tag, "--> onViewCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.debug(tag, "--> onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(tag, "--> onResume");
	}

	/* 获取当前直播节目位置 */
	public int getFocusedItem(ArrayList<LiveScheduleInfo> list) {
		int focusedItem = 0;
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				LiveScheduleInfo info = list.get(i);
				if (!TextUtils.isEmpty(info.getProductTag())
						&& info.getProductTag().equals("live")) {
					focusedItem = i;
					break;
				}
			}
		} else {
			Logger.debug(tag, "--> getFocusedItem  array is null");
		}
		return focusedItem;
	}

	/* 判断是否为预告节目 */
	public Boolean isForecastAt(ArrayList<LiveScheduleInfo> list, int position) {
		Boolean isForecast = false;
		LiveScheduleInfo info = list.get(position);
		if (!TextUtils.isEmpty(info.getProductTag())
				&& info.getProductTag().equals("forcast")) {
			isForecast = true;
		}
		return isForecast;
	}

	/* 判断是否全部是预告节目 */
	public Boolean isAllForecast(ArrayList<LiveScheduleInfo> list) {
		Boolean isallForecast = true;
		if (list != null && list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				if (!isForecastAt(list, i)) {
					isallForecast = false;
					break;
				}
			}
		}
		return isallForecast;
	}

	/**
	 * Results of the latest updateProductTags pass, reset at the start of each pass and read by
	 * sendLiveBroadcast.
	 */
	private LiveScheduleInfo liveInfo = null;
	private LiveScheduleInfo preInfo = null;

	/**
	 * 更新项目标记 直播、预告、回看
	 */
	public void updateProductTags(ArrayList<LiveScheduleInfo> list) {
		if (list == null) {
			return;
		}
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Boolean isplaying = false;
		Boolean isselect = true;
		Boolean isgetpre = true;
		liveInfo = null;
		preInfo = null;
		for (int i = 0; i < list.size(); i++) {
			LiveScheduleInfo info = list.get(i);
			int isrecord = info.getIsrecord();
			int state = info.getState();
			int isedit = info.getIsedit();
			String startTime = info.getStartTime();
			String endTime = info.getEndTime();
			try {
				String activityname = info.getStartTime() + "直播："
						+ info.getTitle();
				String activityid = info.getLiveId();
				// 判断是否已经添加过
				boolean isExits = MessageDao.exists(
						getActivity(), activityname,
						activityid);
				if (isExits) {
					info.setRemindFlag("live_remind");
				}
				// Empty strings give null dates; a malformed non-empty string throws
				// ParseException, which skips the rest of the tagging for that entry and leaves
				// its old tag.
				Date startdate = TextUtils.isEmpty(startTime) ? null : sf.parse(startTime);// 开始时间
				Date enddate = TextUtils.isEmpty(endTime) ? null : sf.parse(endTime);// 结束时间
				String tmpstr1 = startTime;
				String tmpstr2 = endTime;
				if (!TextUtils.isEmpty(startTime)
						&& !TextUtils.isEmpty(endTime)) {
					info.tvDuration = AppUtils2.formatDuration(tmpstr1, tmpstr2);
					// Both dates are non-null here. Comparisons are strict, so an entry starting
					// exactly now matches no branch and keeps whatever tag it already had.
					if (isplaying) {
						// 已有直播中的节目，则后续为预告节目
						info.setProductTag("forcast");
					} else if (startdate.before(AppUtils2.getCurrentDate())
							&& enddate.after(AppUtils2.getCurrentDate())) {
						// 如果当前时间在节目时间范围内
						if (isselect) {
							// 当前选中的节目
							info.setSelected("selectedchannel");
							// Only the first live entry gets the selected marker; since isplaying
							// then forces later entries to forecast, at most one entry is live.
							isselect = false;
						}
						isplaying = true;
						liveInfo = info;
						info.setProductTag("live");
					} else if (startdate.after(AppUtils2.getCurrentDate())) {
						// 如果开始时间已经在当前时间之后
						info.setProductTag("forcast");
					} else if (enddate.before(AppUtils2.getCurrentDate())) {
						// 如果节目结束时间在当前时间之前
						info.setProductTag("backSee");
					}
				} else {
					// Without both times, an entry already known to have ended becomes backSee and
					// any other becomes forecast.
					if (isplaying) {
						// 时间为空，已有直播中的节目，则后续默认为预告节目
						info.setProductTag("forcast");
					} else if (enddate != null
							&& enddate.before(AppUtils2.getCurrentDate())) {
						// 时间为空，但已经结束的节目，则标示为回看节目
						info.setProductTag("backSee");
					} else {
						// 其余情况
						info.setProductTag("forcast");
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 记录第一条预告节目
			if (isgetpre && "forcast".equals(info.getProductTag())) {
				isgetpre = false;
				preInfo = info;
			}
		}

		if (liveInfo != null) {
			sendLiveBroadcast();
		}
	}

	/**
	 * Packs the live entry and the first forecast entry, which may be null, as parcelables under
	 * fixed keys on a fixed action; it needs an attached activity.
	 */
	private void sendLiveBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.zalvafen.tyikan.live.live_play_data");
		Bundle bundle = new Bundle();
		bundle.putParcelable("live_channel_main_data", liveInfo);
		bundle.putParcelable("live_channel_main_data_pre", preInfo);
		intent.putExtras(bundle);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * 刷新节目预告listview内容
	 */
	public void refreshList(ArrayList<LiveScheduleInfo> list) {
		// Replaces the list, retags it and reapplies the same selection and scroll logic as
		// onCreateView, then hands the list to the adapter. It uses adapter and listView, so
		// onCreateView must have run first.
		this.scheduleList = list;
		updateProductTags(scheduleList);
		if (isAllForecast(scheduleList)) {
			adapter.setSelectedPosition(list.size() * 2);// 全部是预告节目时，位置*2 超出列表范围
		} else {
			if (headerHeightProvider != null
					&& getFocusedItem(scheduleList) != 0) {
				int scroll = (AppUtils2.getScreenHeight(getActivity()) - headerHeightProvider
						.getHeaderHeight()) - 50;
				listView.setSelectionFromTop(getFocusedItem(scheduleList),
						((scroll / 2) - 75));
			}
			adapter.setSelectedPosition(getFocusedItem(scheduleList));
		}
		adapter.setData(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新节目预告listview内容(滑动刷新)
	 */
	public void refreshAdapter(int pos, ArrayList<LiveScheduleInfo> listNew) {
		Logger.verbose(tag, "--> refreshAdapter position =" + pos);
		// refreshList already notifies the adapter; pos is only logged.
		refreshList(listNew);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Must be set before onCreateView or refreshList for any scrolling to happen; without it the
	 * live row is highlighted but not scrolled to.
	 */
	public void setHeaderHeightProvider(HeaderHeightProvider headerHeightProvider) {
		this.headerHeightProvider = headerHeightProvider;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public interface HeaderHeightProvider {
		/**
		 * Its value is subtracted from AppUtils2.getScreenHeight, so it must use the same units.
		 */
		int getHeaderHeight();
	}
}
