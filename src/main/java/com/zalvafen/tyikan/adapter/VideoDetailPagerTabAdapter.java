/*
 * Builds the tab pages of a video detail screen inside a ViewPager, where each tab moves from
 * PENDING to RUNNING to a loaded state. For a pending tab, buildPageView shows a loading page and
 * starts a VideoDetailLoadContentTask. onTabDataLoaded stores the result on the tab, marks it
 * COMPLETED and calls notifyDataSetChanged; because getItemPosition always returns POSITION_NONE,
 * every page is then rebuilt with its data. The details tab sets seriesCount and the
 * detailsInflated flag, which the episode and series tabs wait for before they draw their lists.
 * Several branches hand lists back to the hosting VideoDetailNewActivity through applySeries.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.asynctasks.VideoDetailLoadContentTask;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.beans.SeriesBean;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.TelecomGridView;
import com.zalvafen.view.TelecomListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each built page is cached in pageViews by position and offered back to buildPageView as its
 * starting view. setDetailParam must be called before a loaded tab is built, because every loaded
 * branch except the refresh page reads its click parameter. The context must be a
 * VideoDetailNewActivity, because several branches cast it to call applySeries.
 */
public class VideoDetailPagerTabAdapter extends PagerAdapter implements View.OnClickListener {
	private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	/**
	 * Holds the load task for each tab position; onTabDataLoaded replaces an entry with null once
	 * that tab's data arrives, so a null value marks a finished load.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, VideoDetailLoadContentTask> loadTasks = new HashMap<Integer, VideoDetailLoadContentTask>();
	/**
	 * Holds the most recently created task; buildPageView reassigns it for every pending tab and
	 * sets it to null for an unknown type, so nothing is recorded in loadTasks for that tab.
	 */
	private VideoDetailLoadContentTask loadTask;
	/**
	 * Holds the last view built for each position. instantiateItem and destroyItem add and remove
	 * exactly these views, and buildPageView starts from the cached one, so a running or already
	 * built page can be shown again without inflating.
	 */
	private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();
	private Context context;
	private LayoutInflater inflater;
	private boolean ready = false;
	/**
	 * Set by the episode and series branches: true when seriesCount from the details tab equals
	 * the total reported by the loaded SeriesBean, false otherwise.
	 */
	private boolean allLoaded = false;
	/**
	 * Acts as a gate between tabs. The episode and series lists are drawn only once this is true,
	 * which happens when the details page for click parameter 3 or 4 is built, or when a details
	 * load fails into a refresh page. The refresh button sets it back to false for a details
	 * retry.
	 */
	private boolean detailsInflated = false;
	private TypeClickListener clickCallback;

	/**
	 * Holds the episode index chosen by the user; -1 means none. While it is below the list bound,
	 * it is selected in preference to the content id match from detailParam.
	 */
	private int selectedPosition = -1;

	/**
	 * Holds the index in the copied, possibly reversed list whose content id matches detailParam's
	 * content id or index id. It is kept between rebuilds, so an earlier match stays until a new
	 * one is found.
	 */
	private int initialIndex = 0;
	/**
	 * Holds the series count from the loaded details item, which is compared with each list's
	 * total to set allLoaded and the ordering. It stays 0 until the details tab has loaded an
	 * item.
	 */
	private int seriesCount;

	public void setItemListener(VideoItemListener itemListener) {
		this.itemListener = itemListener;
	}

	private String filterKey;

	public String getFilterKey() {
		return filterKey;
	}

	/**
	 * Stores the key and returns it; the details branches fill it with the item's HimgM7 value.
	 */
	public String setFilterKey(String filterKey) {
		this.filterKey = filterKey;
		return this.filterKey;
	}

	private static final List<SeriesBean.VideoBeans> sharedSeriesList = null;
	private String currentKey;
	private NewLiveInteractNavigation.VideoDetailParam detailParam;
	/**
	 * Static, so one value is shared by every adapter instance; the details branch writes the
	 * item's now-series count here whenever that count is non-zero.
	 */
	private static int sharedSeriesIndex;

	public boolean isAllLoaded() {
		return allLoaded;
	}

	public String getCurrentKey() {
		return currentKey;
	}

	public void setCurrentKey(String currentKey) {
		this.currentKey = currentKey;
	}

	public static int getSharedSeriesIndex() {
		return sharedSeriesIndex;
	}

	/**
	 * An instance setter that writes the static field, so calling it on one adapter changes the
	 * value that every instance reads.
	 */
	public void setSharedSeriesIndex(int sharedSeriesIndex) {
		VideoDetailPagerTabAdapter.sharedSeriesIndex = sharedSeriesIndex;
	}

	/**
	 * notifyDataSetChanged makes the pager rebuild every page, so the episode or series list is
	 * redrawn with this index selected.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public void setDetailParam(NewLiveInteractNavigation.VideoDetailParam detailParam) {
		this.detailParam = detailParam;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so the status, type and data written to
	 * tabs here are visible to the caller.
	 */
	public VideoDetailPagerTabAdapter(List<LiveInteractTab> tabs, Context context, TypeClickListener clickCallback) {
		this.pageViews.clear();
		if (!this.tabs.isEmpty()) {
			this.tabs.clear();
		}
		this.tabs = tabs;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.clickCallback = clickCallback;
	}

	/**
	 * Leaves the tab list empty, so getCount is 0, and leaves the inflater and context unset.
	 */
	public VideoDetailPagerTabAdapter() {
	}

	/**
	 * Returning POSITION_NONE for every object makes each notifyDataSetChanged destroy and
	 * re-instantiate all pages. This is how newly loaded data, a changed selection or an opened
	 * detailsInflated gate reaches the screen.
	 */
	@Override
	public int getItemPosition(Object object) {

		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// A null list counts as no tabs.
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object for each page is the page view itself, since instantiateItem returns the
		// built view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The cached view may still be attached from the previous pass, and addView rejects a
		// child that already has a parent, so the view is detached before it is passed back into
		// buildPageView and re-added.
		if (pageViews.get(position) != null) {
			container.removeView(pageViews.get(position));
		}
		// The cached view is offered only when the map holds more entries than the position. For
		// example, with entries for 0, 1 and 2 (size 3), position 2 gets its cached view while
		// position 3 starts from null.
		View view = buildPageView(position, pageViews.size() > position ? pageViews.get(position) : null);
		container.addView(view, 0);
		Logger.info("LivePagerTabAdapter", "instantiateItem position " + position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view cached for this position, which is the one instantiateItem added.
		container.removeView(pageViews.get(position));
		Logger.info("LivePagerTabAdapter", "destroyItem position " + position);
	}

	private List<SeriesBean.VideoBeans> seriesList;

	/**
	 * Chooses what to show from the tab's status and type. A pending tab gets a loading page and
	 * starts its load, a running tab keeps the given view, and a loaded tab is rebuilt from its
	 * bound data. The result is cached in pageViews under the position; for a position outside the
	 * tab list, the given view is cached and returned unchanged.
	 */
	public View buildPageView(final int position, View convertView) {

		// Because the method starts from the cached view, any branch that breaks early, such as a
		// gated list or an already built details page, returns the previous page instead of a new
		// one.
		View pageView = convertView;
		if (null != tabs && tabs.size() > 0 && tabs.size() > position) {
			LiveInteractTab tab = tabs.get(position);
			int type = tab.getType();

			// tab types: 100 episodes, 101 details, 102/103 related lists, 104 series list, 105 refresh
			if (tab.getStatus() == LiveInteractTab.Status.PENDING) {
				LoadingTabHolder loadingHolder;
				pageView = inflater.inflate(R.layout.live_interact_tab_loading, null);
				loadingHolder = new LoadingTabHolder();
				loadingHolder.adapter = this;
				loadingHolder.loadingBar = (ProgressBar) pageView.findViewById(R.id.live_interact_loading);
				// Each pending tab gets a fresh task carrying the detail parameters; the task is
				// started with the position, the type, this adapter and the tab's path.
				loadTask = new VideoDetailLoadContentTask(context);
				loadTask.setVideoDetailParam(detailParam);
				switch (type) {
				case 101:
					loadTask.execute(position, type, this, tab.getPath());
					break;
				case 104:
					loadTask.execute(position, type, this, tab.getPath());
					break;
				case 100:
					// Only the episode load is given the handler.
					loadTask.setHanndler(handler);
					loadTask.execute(position, type, this, tab.getPath());
					break;
				case 102:
					loadTask.execute(position, type, this, tab.getPath());
					break;
				case 103:
					loadTask.execute(position, type, this, tab.getPath());
					break;
				// No load is started for a refresh tab; the loading page is kept.
				case 105:
					break;
				// An unknown type drops the task, so nothing is recorded for it, and shows the
				// unsupported-tab page.
				default:
					loadTask = null;
					pageView = inflater.inflate(R.layout.live_interact_tab_unsupport, null);

				}
				// Marking the tab RUNNING here, for every type, stops later rebuilds from starting
				// a second load while this one runs. The cached loading view is returned for the
				// tab until onTabDataLoaded changes its status.
				tab.setStatus(LiveInteractTab.Status.RUNNING);
				if (loadTask != null) {
					loadTasks.put(position, loadTask);
				}
			} else if (tab.getStatus() != LiveInteractTab.Status.RUNNING && (null != pageView && null == pageView.getTag() || tab.getType() == 105 || tab.getType() == 104 || tab.getType() == 101
					|| tab.getType() == 100 || tab.getType() == 103 || tab.getType() == 102)) {
				// Reached when the tab is not RUNNING and either the cached view is untagged or
				// the type is one of 100 to 105. A loaded tab of those types is therefore rebuilt
				// on every pass, while any other type is built only while its cached view is still
				// untagged.
				switch (type) {
				case 100:
					Logger.info("LivePagerTabAdapter", "get EPISODE success");
					// Only click parameter 3 builds an episode grid; every other value keeps the
					// starting view.
					switch (detailParam.getClickParam()) {
					case 0:
						break;
					case 3:
						// A missing bound entity gives an empty list, while a bound entity without
						// info leaves the starting view.
						List<SeriesBean.VideoBeans> list = null;
						SeriesBean bean = null;
						if (null != tab.getBindData()) {
							bean = (SeriesBean) tab.getBindData().getInfo();
							if (null == bean) {
								break;
							}
							list = bean.getData();

							Logger.debug("LivePagerTabAdapter", "-->info" + bean.toString());
						} else {
							list = new ArrayList<SeriesBean.VideoBeans>();
						}
						// Waits for the details page, which supplies seriesCount; building that
						// page calls notifyDataSetChanged, and the resulting rebuild gets past
						// this check.
						if (!detailsInflated) {
							break;
						}
						// The list is copied so that the reversal below doesn't reorder the list
						// held in the bound data.
						List<SeriesBean.VideoBeans> episodeList = new ArrayList<SeriesBean.VideoBeans>();

						episodeList.addAll(list);

						pageView = inflater.inflate(R.layout.episode_tv_activity, null);
						GridView episodeGV = (GridView) pageView.findViewById(R.id.series_list_activity_tv);
						int total = bean.getTotal();
						if (null != episodeList && episodeList.size() > 0) {

							// Equal counts take the full-series path: the list is reversed, the
							// ordering flag is true and applySeries is told true. For example,
							// seriesCount 20 with total 20 takes this path, while total 10 against
							// 20 keeps the received order with the flag false.
							if (seriesCount == total) {
								allLoaded = true;
								Collections.reverse(episodeList);
								EpisodeAdapter episodeAdapter = new EpisodeAdapter(episodeList, context, clickCallback);
								episodeAdapter.setParentContentId(detailParam.getcontentId());

								// Searches the reversed list, so the matched index lines up with
								// what the grid shows.
								if (detailParam.getContenid() != null) {
									for (int i = 0; i < episodeList.size(); i++) {
										if (detailParam.getContenid().equals(episodeList.get(i).getContentId())) {
											initialIndex = i;
											break;
										}
									}
								}
								// 如果选中是视剧系集
								if (selectedPosition > -1 && selectedPosition < total) {
									episodeAdapter.setSelectedIndex(selectedPosition);
								}
								// 第一次进入
								else if (VideoDetailNewActivity.fromLiveInteract) {
									// On entry from the live-interact screen, the matched index is
									// selected once; clearing the content id stops later rebuilds
									// from applying it again.
									if (detailParam.getContenid() != null) {
										detailParam.setContenid(null);
										episodeAdapter.setSelectedIndex(initialIndex);
									}
								}
								// The index id match overwrites initialIndex. When the screen is
								// opened from the play record, that index is set after any earlier
								// selection and the index id is cleared, so this happens only
								// once.
								if (detailParam.getIndexid() != null) {
									for (int i = 0; i < episodeList.size(); i++) {
										if (detailParam.getIndexid().equals(episodeList.get(i).getContentId())) {
											initialIndex = i;
											break;
										}
									}
								}
								if (VideoDetailNewActivity.fromPlayRecord) {
									if (detailParam.getIndexid() != null) {
										detailParam.setIndexid(null);
										episodeAdapter.setSelectedIndex(initialIndex);
									}
								}

								episodeAdapter.setOrderBy(true);

								episodeGV.setAdapter(episodeAdapter);
								((VideoDetailNewActivity) context).applySeries(episodeList, detailParam.getClickParam(), true);
							} else {
								// A partial list keeps the received order and runs the same
								// selection rules, with the ordering flag false.
								allLoaded = false;

								EpisodeAdapter episodeAdapter = new EpisodeAdapter(episodeList, context, clickCallback);
								episodeAdapter.setParentContentId(detailParam.getcontentId());

								if (detailParam.getContenid() != null) {
									for (int i = 0; i < episodeList.size(); i++) {
										if (detailParam.getContenid().equals(episodeList.get(i).getContentId())) {
											initialIndex = i;
											break;
										}
									}
								}
								// 如果选中是视剧系集
								if (selectedPosition > -1 && selectedPosition < total) {
									episodeAdapter.setSelectedIndex(selectedPosition);
								}
								// 第一次进入
								else if (VideoDetailNewActivity.fromLiveInteract) {
									if (detailParam.getContenid() != null) {
										detailParam.setContenid(null);
										episodeAdapter.setSelectedIndex(initialIndex);
									}
								}
								if (detailParam.getIndexid() != null) {
									for (int i = 0; i < episodeList.size(); i++) {
										if (detailParam.getIndexid().equals(episodeList.get(i).getContentId())) {
											initialIndex = i;
											break;
										}
									}
								}
								if (VideoDetailNewActivity.fromPlayRecord) {
									if (detailParam.getIndexid() != null) {
										detailParam.setIndexid(null);
										episodeAdapter.setSelectedIndex(initialIndex);
									}
								}

								episodeAdapter.setOrderBy(false);

								episodeGV.setAdapter(episodeAdapter);
								((VideoDetailNewActivity) context).applySeries(episodeList, detailParam.getClickParam(), false);
							}

						}
					case 4:
						break;
					case 6:
						break;
					case 5:
						break;
					}

					break;
				case 101:
					Logger.info("LivePagerTabAdapter", "get details success");
					// Reads the details item and records its series count for the episode and
					// series tabs to compare; a missing item leaves seriesCount as it was.
					VideoDetailItem item = null;
					if (null != tab.getBindData()) {
						item = (VideoDetailItem) tab.getBindData().getInfo();
						if (null != item) {
							seriesCount = item.getSeriescount();
						}
					}
					// A non-zero now-series count is published through the static shared index.
					if (null != item && item.getNowseriescount() != 0) {
						setSharedSeriesIndex(item.getNowseriescount());
					}
					// 根据类型选择显示布局
					switch (detailParam.getClickParam()) {
					// 电影
					case 0:
						// This page is rebuilt on every pass, unlike the gated pages for click
						// parameters 3 and 4, and it hands null to applySeries with the flag
						// false.
						pageView = inflater.inflate(R.layout.framment_vd_details, null);
						TextView scoreHint = (TextView) pageView.findViewById(R.id.vd_score_hint);
						TextView vd_score = (TextView) pageView.findViewById(R.id.vd_score);
						TextView vd_name = (TextView) pageView.findViewById(R.id.vd_name);
						TextView vd_region = (TextView) pageView.findViewById(R.id.vd_region);
						TextView vd_update = (TextView) pageView.findViewById(R.id.vd_update);
						TextView vd_director = (TextView) pageView.findViewById(R.id.vd_director);
						TextView vd_starring = (TextView) pageView.findViewById(R.id.vd_starring);
						TextView vd_type = (TextView) pageView.findViewById(R.id.vd_type);
						TextView vd_releasetime = (TextView) pageView.findViewById(R.id.vd_releasetime);
						TextView vd_details = (TextView) pageView.findViewById(R.id.vd_details);
						TextView order_details_one = (TextView) pageView.findViewById(R.id.order_details_one);
						TextView order_details_two = (TextView) pageView.findViewById(R.id.order_details_two);
						String duration;
						scoreHint.setText(context.getResources().getString(R.string.details_score));
						if (item != null && item.getNowseriescount() != 0) {
							setSharedSeriesIndex(item.getNowseriescount());
						}

						if (item != null) {
							vd_score.setText(" " + item.getAverageScoreValue());
							vd_name.setText(item.getTitle());
							vd_region.setText(context.getResources().getString(R.string.detaile_region) + (item.getOriginalCountry() != null ? item.getOriginalCountry() : "未知"));
							// Lengths of 60 or more show whole minutes by integer division, with
							// the minute suffix; shorter lengths keep their value with the seconds
							// suffix. For example, 150 gives 2 and 59 stays 59.
							if (item.getLength() >= 60) {
								duration = item.getLength() / 60 + "分钟";
							} else {
								duration = item.getLength() + "秒钟";
							}
							vd_update.setText(context.getResources().getString(R.string.details_duration) + duration);

							vd_director.setText(context.getResources().getString(R.string.details_director) + (item.getDirector() != null ? item.getDirector() : "未知"));
							vd_starring.setText(context.getResources().getString(R.string.details_starring) + (item.getCast() != null ? item.getCast() : "未知"));

							vd_type.setText(context.getResources().getString(R.string.details_type) + item.getCategoryName());

							vd_releasetime.setText(pageView.getResources().getString(R.string.details_releasetime) + (item.getReleasyear() != null ? item.getReleasyear() : "未知"));

							vd_details.setText(item.getDescription());

							// The two order notes are filled and shown only when
							// VideoDetailNewActivity requires a second confirmation; otherwise
							// they keep the layout's visibility.
							if (VideoDetailNewActivity.needSecondConfirm) {
								order_details_one.setText(context.getResources().getString(R.string.order_details_one));
								order_details_two.setText(context.getResources().getString(R.string.order_details_two));
								order_details_one.setVisibility(View.VISIBLE);
								order_details_two.setVisibility(View.VISIBLE);
							}

							// 将详情的description字段 保存下来
							setCurrentKey(item.getDescription());
							// The description and HimgM7 values are kept so callers can read them
							// through getCurrentKey and getFilterKey.
							setFilterKey(item.getHimgM7());
						}
						((VideoDetailNewActivity) context).applySeries(null, detailParam.getClickParam(), false);
						break;
					// 连续剧
					case 3:
						// This page is built once. After the first build detailsInflated is true,
						// so later passes keep the cached details view. Without an item nothing is
						// built, and the gated list tabs keep waiting.
						if (item == null || detailsInflated) {
							break;
						}
						pageView = inflater.inflate(R.layout.framment_vd_details, null);
						scoreHint = (TextView) pageView.findViewById(R.id.vd_score_hint);
						vd_score = (TextView) pageView.findViewById(R.id.vd_score);
						vd_name = (TextView) pageView.findViewById(R.id.vd_name);
						vd_region = (TextView) pageView.findViewById(R.id.vd_region);
						vd_update = (TextView) pageView.findViewById(R.id.vd_update);
						vd_director = (TextView) pageView.findViewById(R.id.vd_director);
						vd_starring = (TextView) pageView.findViewById(R.id.vd_starring);
						vd_type = (TextView) pageView.findViewById(R.id.vd_type);
						vd_releasetime = (TextView) pageView.findViewById(R.id.vd_releasetime);
						vd_details = (TextView) pageView.findViewById(R.id.vd_details);
						order_details_one = (TextView) pageView.findViewById(R.id.order_details_one);
						order_details_two = (TextView) pageView.findViewById(R.id.order_details_two);
						scoreHint.setText(context.getResources().getString(R.string.details_score));
						vd_score.setText(" " + item.getAverageScoreValue());
						vd_name.setText(item.getTitle());
						vd_region.setText(context.getResources().getString(R.string.detaile_region) + (item.getOriginalCountry() != null ? item.getOriginalCountry() : "未知"));
						// Shows the now-series count with an episode suffix in place of a
						// duration.
						vd_update.setText(context.getResources().getString(R.string.details_update) + item.getNowseriescount() + "集");
						vd_director.setText(context.getResources().getString(R.string.details_director) + (item.getDirector() != null ? item.getDirector() : "未知"));
						vd_starring.setText(context.getResources().getString(R.string.details_starring) + (item.getCast() != null ? item.getCast() : "未知"));

						vd_type.setText(context.getResources().getString(R.string.details_type) + item.getCategoryName());
						vd_releasetime.setText(pageView.getResources().getString(R.string.details_releasetime) + (item.getReleasyear() != null ? item.getReleasyear() : "未知"));
						vd_details.setText(item.getDescription());

						if (VideoDetailNewActivity.needSecondConfirm) {
							order_details_one.setText(context.getResources().getString(R.string.order_details_one));
							order_details_two.setText(context.getResources().getString(R.string.order_details_two));
							order_details_one.setVisibility(View.VISIBLE);
							order_details_two.setVisibility(View.VISIBLE);
						}

						setCurrentKey(item.getDescription());
						setFilterKey(item.getHimgM7());
						// Setting the flag and notifying rebuilds every page, which lets the
						// episode or series tab pass its detailsInflated check and draw its list.
						detailsInflated = true;
						notifyDataSetChanged();
						break;
					// 综艺
					case 4:
						// Built once, as for click parameter 3, but with the variety layout and
						// without an applySeries call.
						if (item == null || detailsInflated) {
							break;
						}
						pageView = inflater.inflate(R.layout.variety_details_item, null);
						scoreHint = (TextView) pageView.findViewById(R.id.var_score_hint);
						vd_score = (TextView) pageView.findViewById(R.id.var_score);
						vd_name = (TextView) pageView.findViewById(R.id.var_name);
						vd_region = (TextView) pageView.findViewById(R.id.var_areas);
						TextView vd_updatetime = (TextView) pageView.findViewById(R.id.var_compere);
						TextView vd_directors = (TextView) pageView.findViewById(R.id.var_type);
						TextView vd_castMemeber = (TextView) pageView.findViewById(R.id.var_updatetime);

						TextView vd_overView = (TextView) pageView.findViewById(R.id.var_details);
						order_details_one = (TextView) pageView.findViewById(R.id.order_details_one);
						order_details_two = (TextView) pageView.findViewById(R.id.order_details_two);
						scoreHint.setText(context.getResources().getString(R.string.details_score));
						vd_score.setText("" + item.getAverageScoreValue());
						vd_name.setText(item.getTitle());
						vd_region.setText(context.getResources().getString(R.string.detaile_region) + (item.getOriginalCountry() != null ? item.getOriginalCountry() : "未知"));
						vd_updatetime.setText(context.getResources().getString(R.string.details_compere) + (item.getHost() != null ? item.getHost() : "未知"));
						vd_directors.setText(context.getResources().getString(R.string.details_type) + item.getCategoryName());
						if (VideoDetailNewActivity.needSecondConfirm) {
							order_details_one.setText(context.getResources().getString(R.string.order_details_one));
							order_details_two.setText(context.getResources().getString(R.string.order_details_two));
							order_details_one.setVisibility(View.VISIBLE);
							order_details_two.setVisibility(View.VISIBLE);
						}
						// The update time is parsed with the full date-time pattern and shown as a
						// date only. A null or differently formatted value throws, the exception
						// is printed, and that line is left unset.
						try {
							String updatetime = item.getUpdatetime();
							SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date d = fmt.parse(updatetime);
							fmt = new SimpleDateFormat("yyyy年MM月dd日");
							vd_castMemeber.setText(context.getResources().getString(R.string.details_uptatetime) + fmt.format(d));
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						vd_overView.setText(item.getDescription());

						setCurrentKey(item.getDescription());
						setFilterKey(item.getHimgM7());
						detailsInflated = true;
						notifyDataSetChanged();
						break;
					// Click parameters 5 and 6 share the information layout, which shows product
					// name, play count, duration and provider; like click parameter 0, it is
					// rebuilt on every pass.
					case 5:
					case 6:
						pageView = inflater.inflate(R.layout.information_vd_details, null);
						scoreHint = (TextView) pageView.findViewById(R.id.info_score_hint);
						vd_score = (TextView) pageView.findViewById(R.id.info_score);
						vd_name = (TextView) pageView.findViewById(R.id.info_tv_name);
						vd_region = (TextView) pageView.findViewById(R.id.info_region);
						vd_update = (TextView) pageView.findViewById(R.id.info_update);
						vd_director = (TextView) pageView.findViewById(R.id.info_director);
						vd_starring = (TextView) pageView.findViewById(R.id.info_starring);
						vd_details = (TextView) pageView.findViewById(R.id.info_details);
						order_details_one = (TextView) pageView.findViewById(R.id.order_details_one);
						order_details_two = (TextView) pageView.findViewById(R.id.order_details_two);
						if (item != null) {
							scoreHint.setText(context.getResources().getString(R.string.details_score));
							vd_score.setText(" " + item.getAverageScoreValue());
							vd_name.setText(item.getTitle());
							vd_region.setText(context.getResources().getString(R.string.details_productsuites) + item.getProductName());
							vd_update.setText(context.getResources().getString(R.string.details_play_count) + item.getPlayCount() + "次");
							if (item.getLength() >= 60) {
								duration = item.getLength() / 60 + "分钟";
							} else {
								duration = item.getLength() + "秒钟";
							}
							vd_director.setText(context.getResources().getString(R.string.details_duration) + duration);
							// A null or empty provider name shows the same placeholder used for a
							// missing region or director.
							vd_starring.setText(context.getResources().getString(R.string.details_serviceprovider) + (item.getCpname() != null && item.getCpname().length() > 0 ? item.getCpname() : "未知"));

							vd_details.setText(item.getDescription());
							if (VideoDetailNewActivity.needSecondConfirm) {
								order_details_one.setText(context.getResources().getString(R.string.order_details_one));
								order_details_two.setText(context.getResources().getString(R.string.order_details_two));
								order_details_one.setVisibility(View.VISIBLE);
								order_details_two.setVisibility(View.VISIBLE);
							}
							setCurrentKey(item.getDescription());
							setFilterKey(item.getHimgM7());
						}
						((VideoDetailNewActivity) context).applySeries(null, detailParam.getClickParam(), false);

						break;
					}
					break;
				case 104:
					// Tab type 104 builds a ListView with a SeriesAdapter for any click parameter.
					// It follows the same missing-data and detailsInflated rules as the episode
					// grid.
					seriesList = new ArrayList<SeriesBean.VideoBeans>();
					List<SeriesBean.VideoBeans> videoBeansList = null;
					ArrayList<SeriesBean.VideoBeans> mInfoList = new ArrayList<SeriesBean.VideoBeans>();
					SeriesBean info = null;
					if (null != tab.getBindData()) {
						info = (SeriesBean) tab.getBindData().getInfo();
						if (null == info) {
							break;
						}
						videoBeansList = info.getData();
						Logger.debug("LivePagerTabAdapter", "-->info" + info.toString());
					} else {
						videoBeansList = mInfoList;
					}
					if (!detailsInflated) {
						break;
					}
					List<SeriesBean.VideoBeans> tempList = new ArrayList<SeriesBean.VideoBeans>();

					tempList.addAll(videoBeansList);

					pageView = inflater.inflate(R.layout.special_detail_list, null);
					ListView listView = (ListView) pageView.findViewById(R.id.related_detail_list);

					int total = info.getTotal();
					if (null != tempList && tempList.size() > 0) {

						// Matching counts reverse the copied list and end with ordering true; a
						// partial list keeps its order with ordering false, as in the episode
						// grid.
						if (seriesCount == total) {
							allLoaded = true;
							Collections.reverse(tempList);

							SeriesAdapter seriesAdapter = new SeriesAdapter(tempList, clickCallback, context);
							seriesAdapter.setParentContentId(detailParam.getcontentId());
							// 先判断Contenid
							if (detailParam.getContenid() != null) {
								for (int i = 0; i < tempList.size(); i++) {
									if (detailParam.getContenid().equals(tempList.get(i).getContentId())) {
										initialIndex = i;
										break;
									}
								}
							}

							// A user choice below the total is selected; otherwise the content id
							// match is selected when the screen was entered from live interact.
							// The content id is not cleared here, so later rebuilds repeat that
							// selection.
							if (selectedPosition > -1 && selectedPosition < total) {
								seriesAdapter.setSelectedIndex(selectedPosition);
							} else {
								if (VideoDetailNewActivity.fromLiveInteract) {
									seriesAdapter.setSelectedIndex(initialIndex);
								}
								seriesAdapter.setOrderBy(true);
							}
							if (detailParam.getIndexid() != null) {
								for (int i = 0; i < tempList.size(); i++) {
									if (detailParam.getIndexid().equals(tempList.get(i).getContentId())) {
										initialIndex = i;
										break;
									}
								}
							}
							if (VideoDetailNewActivity.fromPlayRecord) {
								if (detailParam.getIndexid() != null) {
									detailParam.setIndexid(null);
									seriesAdapter.setSelectedIndex(initialIndex);
								}
							}
							// Ordering ends true in this branch, whichever selection path ran
							// above.
							seriesAdapter.setOrderBy(true);
							listView.setAdapter(seriesAdapter);
							((VideoDetailNewActivity) context).applySeries(tempList, detailParam.getClickParam(), true);
						} else {
							allLoaded = false;

							SeriesAdapter seriesAdapter = new SeriesAdapter(tempList, clickCallback, context);
							seriesAdapter.setParentContentId(detailParam.getcontentId());
							if (detailParam.getContenid() != null) {
								for (int i = 0; i < tempList.size(); i++) {
									if (detailParam.getContenid().equals(tempList.get(i).getContentId())) {
										initialIndex = i;
										break;
									}
								}
							}

							// In this branch the user's choice is bounded by seriesCount rather
							// than by the list total.
							if (selectedPosition > -1 && selectedPosition < seriesCount) {
								seriesAdapter.setSelectedIndex(selectedPosition);
							} else if (VideoDetailNewActivity.fromLiveInteract) {

								seriesAdapter.setSelectedIndex(initialIndex);

							}
							if (detailParam.getIndexid() != null) {
								for (int i = 0; i < tempList.size(); i++) {
									if (detailParam.getIndexid().equals(tempList.get(i).getContentId())) {
										initialIndex = i;
										break;
									}
								}
							}
							if (VideoDetailNewActivity.fromPlayRecord) {
								if (detailParam.getIndexid() != null) {
									detailParam.setIndexid(null);
									seriesAdapter.setSelectedIndex(initialIndex);
								}
							}

							seriesAdapter.setOrderBy(false);

							listView.setAdapter(seriesAdapter);
							((VideoDetailNewActivity) context).applySeries(tempList, detailParam.getClickParam(), false);
						}
					}

					break;
				case 102:

					// Starts as an empty list, so a missing entity or info still produces an
					// adapter with no entries.
					List<VideoEntity.VidoeInfo.VideoBean> mList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
					if (null != tab.getBindData()) {
						VideoEntity.VidoeInfo videoVidoeInfo = (VideoEntity.VidoeInfo) tab.getBindData().getInfo();
						if (null != videoVidoeInfo) {
							mList = videoVidoeInfo.getData();
						}
					}
					// When a listener is set, the first related entry is copied into a new
					// VideoDetailItem (content id, product id and title) and passed to
					// onItemReady. An empty list or a null first entry sends nothing.
					if (null != mList && mList.size() > 0 && null != itemListener) {
						if (mList.get(0) != null) {
							VideoEntity.VidoeInfo.VideoBean videoBean = mList.get(0);
							VideoDetailItem mItem = new VideoDetailItem();
							mItem.setContentId(videoBean.getContentId());
							mItem.setProductId(videoBean.getProductId());
							mItem.setTitle(videoBean.getTitle());
							itemListener.onItemReady(mItem);
						}

					}
					// Click parameters 0, 3 and 4 use a grid, and 5 and 6 use a list that gets an
					// adapter only for a non-empty list. Each adapter receives the position and
					// the click parameter, and any other value keeps the starting view.
					switch (detailParam.getClickParam()) {
					case 0:
					case 3:
					case 4:

						pageView = inflater.inflate(R.layout.related_gridview_layout, null);
						TelecomGridView relatedGV = (TelecomGridView) pageView.findViewById(R.id.related_list_activity_gv);

						relatedGV.setOnScrollListener(null);
						VideoCorrelationAdapter adapter = new VideoCorrelationAdapter(mList, context, clickCallback);
						adapter.setIndex(position);
						adapter.setClickParam(detailParam.getClickParam());
						relatedGV.setAdapter(adapter);
						break;
					case 5:
					case 6:
						pageView = inflater.inflate(R.layout.related_detail_liveview, null);
						TelecomListView relatedLV = (TelecomListView) pageView.findViewById(R.id.related_detail_list);
						relatedLV.setOnScrollListener(null);
						if (null != mList && mList.size() > 0) {
							SearchResultAdapter searchAdapter = new SearchResultAdapter(context, mList, clickCallback);
							searchAdapter.setIndex(position);
							searchAdapter.setSelectedPosition(detailParam.getClickParam());
							relatedLV.setAdapter(searchAdapter);
						}

						break;
					}

					break;
				case 103:
					// Tab type 103 uses the same layouts as 102, but here the grid gets an adapter
					// only for a non-empty list, the list always gets one, and no item is sent to
					// the listener.
					List<VideoEntity.VidoeInfo.VideoBean> mRecommendlist = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();

					if (null != tab.getBindData()) {
						VideoEntity.VidoeInfo videoVidoeInfo = (VideoEntity.VidoeInfo) tab.getBindData().getInfo();
						if (null != videoVidoeInfo) {
							mRecommendlist = videoVidoeInfo.getData();
						}
					}

					switch (detailParam.getClickParam()) {
					case 0:
					case 3:
					case 4:
						pageView = inflater.inflate(R.layout.related_gridview_layout, null);
						final TelecomGridView relatedGV2 = (TelecomGridView) pageView.findViewById(R.id.related_list_activity_gv);

						relatedGV2.setOnScrollListener(null);
						if (null != mRecommendlist && mRecommendlist.size() > 0) {
							VideoCorrelationAdapter adapter2 = new VideoCorrelationAdapter(mRecommendlist, context, clickCallback);
							adapter2.setIndex(position);
							adapter2.setClickParam(detailParam.getClickParam());
							relatedGV2.setAdapter(adapter2);
						}

						break;
					case 5:
					case 6:
						pageView = inflater.inflate(R.layout.related_detail_liveview, null);
						final TelecomListView relatedLV2 = (TelecomListView) pageView.findViewById(R.id.related_detail_list);

						relatedLV2.setOnScrollListener(null);
						SearchResultAdapter searchAdapter2 = new SearchResultAdapter(context, mRecommendlist, clickCallback);
						searchAdapter2.setIndex(position);
						searchAdapter2.setSelectedPosition(detailParam.getClickParam());
						relatedLV2.setAdapter(searchAdapter2);

						break;
					}

					break;
				case 105:

					pageView = inflater.inflate(R.layout.live_interact_tab_refresh, null);

					Button bt_refresh = (Button) pageView.findViewById(R.id.refresh_bt);
					TextView textview = (TextView) pageView.findViewById(R.id.ErrInfo);

					BaseEntity baseEntity = tab.getBindData();
					if (baseEntity != null) {
						// The error line is the code, followed by a colon and the message when the
						// message is non-empty. For example, code 404 with message timeout gives
						// 404:timeout, and with an empty message gives just 404.
						String errorInfo = String.valueOf(baseEntity.getCode()) + (TextUtils.isEmpty(baseEntity.getMsg()) ? "" : ":" + baseEntity.getMsg());
						textview.setText(errorInfo);
					}

					// When the failed load was the details tab, detailsInflated is forced true and
					// every page is rebuilt, so the episode and series tabs stop waiting for a
					// details page that did not arrive. The check limits this to a single notify.
					if (tab.getRefreshType() == 101) {
						Logger.info("LivePagerTabAdapter", "get episode fail");
						if (!detailsInflated) {
							detailsInflated = true;
							this.notifyDataSetChanged();
						}
					}

					// The listener captures position, so it retries the tab at that index.
					bt_refresh.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							LiveInteractTab tab = tabs.get(position);
							// For a retry, the tab returns to PENDING with the type its refresh
							// type names, so the rebuild below starts a new load of that type. A
							// details retry sets detailsInflated back to false so the list tabs
							// wait for the new details, and the refresh type is reset to 0.
							tab.setStatus(LiveInteractTab.Status.PENDING);
							tab.setType(tab.getRefreshType());
							if (tab.getRefreshType() == 101) {
								detailsInflated = false;
							}
							tab.setRefreshType(0);
							VideoDetailPagerTabAdapter.this.notifyDataSetChanged();

						}
					});

					break;
				}

				// The tag marks the view as built, so a type outside 100 to 105 is not rebuilt
				// from it on later passes.
				pageView.setTag(true);

			}

		}

		Logger.info("LivePagerTabAdapter", "the same view :" + (pageViews.size() > position ? pageView == pageViews.get(position) : false) + " position :" + position + " convertView :" + pageView + " tag :" + (pageView == null ? "null" : pageView.getTag()));
		// Every result, including a reused view, replaces the cache entry for this position.
		pageViews.put(position, pageView);
		return pageView;
	}

	/**
	 * Stores a finished load's result: the entity becomes the tab's bound data and the status
	 * becomes COMPLETED. The type and refresh type are replaced by the given ones, so a tab can
	 * turn into type 105, with refreshType naming the type to retry. A position beyond the tab
	 * list is ignored.
	 */
	public void onTabDataLoaded(int position, int type, int refreshType, BaseEntity<? extends Object> baseEntity) {
		if (null != tabs && tabs.size() > position) {

			LiveInteractTab tab = tabs.get(position);

			tab.setBindData(baseEntity);

			tab.setStatus(LiveInteractTab.Status.COMPLETED);

			tab.setType(type);
			tab.setRefreshType(refreshType);

			// The finished task's entry is set to null rather than removed, so its key stays in
			// loadTasks.
			VideoDetailLoadContentTask task = loadTasks.get(position);
			loadTasks.put(position, null);

			// The rebuild re-runs buildPageView for every page, so the loaded data is shown; the
			// cached view for this position is then invalidated.
			notifyDataSetChanged();
			pageViews.get(position).invalidate();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Pairs the loading progress bar with this adapter; buildPageView fills one for each pending
	 * tab.
	 */
	public class LoadingTabHolder {
		public ProgressBar loadingBar;
		public VideoDetailPagerTabAdapter adapter;
	}

	/**
	 * Receives the first related item from tab type 102; when it is null, nothing is sent.
	 */
	private VideoItemListener itemListener;

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions wrap around the tab count through the modulo, and titles are upper-cased. With
		// an empty tab list, the modulo divides by zero and throws ArithmeticException.
		return tabs.get(position % tabs.size()).getName().toUpperCase();
	}

	/**
	 * Callback for a VideoDetailItem that holds the content id, product id and title of the first
	 * related entry.
	 */
	public interface VideoItemListener {
		public void onItemReady(VideoDetailItem item);
	}

	/**
	 * Passed only to the episode load task in buildPageView.
	 */
	private Handler handler;

}
