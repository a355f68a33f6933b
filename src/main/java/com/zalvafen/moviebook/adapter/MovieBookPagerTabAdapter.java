/*
 * A PagerAdapter whose pages follow the status of each LiveInteractTab in mTitles. For a PENDING
 * tab, drawView shows a loading page, starts a MovieBooklLoadContentTask with the position, tab
 * type, this adapter and tab path, and marks the tab RUNNING. setTab then stores the returned
 * data, marks the tab COMPLETED and sets its final type, after which drawView builds a details,
 * related-list or refresh page. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged rebuilds each page through instantiateItem and drawView. mViews keeps the
 * last view drawn per position, and that view is returned whenever drawView leaves convertView
 * unchanged.
 */
package com.zalvafen.moviebook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.moviebook.asyntasks.MovieBooklLoadContentTask;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.SeriesBean;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.TelecomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovieBookPagerTabAdapter extends PagerAdapter implements
		View.OnClickListener {

	private static final String TAG = "LivePagerTabAdapter";

	private LayoutInflater mInflater;

	/**
	 * Refresh type meaning no retry is pending; the refresh button stores it after moving the
	 * failed type back into the tab.
	 */
	public static final int NONE_REFRESH_TYPE = 0;

	private List<LiveInteractTab> mTitles = new ArrayList<LiveInteractTab>();// tab
	private String cover;
	private String description;

	private String contentid;
	private String mTid;
	private String mWid;

	private MovieBooklLoadContentTask mLoadContentTask;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, MovieBooklLoadContentTask> allTasks = new HashMap<Integer, MovieBooklLoadContentTask>();

	/**
	 * Last view drawn for each position; instantiateItem passes it back into drawView, and
	 * destroyItem removes it by position.
	 */
	private HashMap<Integer, View> mViews = new HashMap<Integer, View>();

	private TypeClickListener onClickTypeListener;

	private boolean mRefreshView = false;
	private boolean whether_reverse = false;
	/**
	 * Becomes true once the details page has been inflated or its load has failed; while true, a
	 * DETAILS tab keeps its cached view instead of being inflated again on each rebuild.
	 */
	private boolean mgetdata = false;
	private Handler handler;
	private Context context;
	private int nextEsip = -1;
	private int index = 0;
	/**
	 * Static, so the episode number is shared by every instance of this adapter and can be read
	 * without one.
	 */
	private static int nowseriescount;
	private static final List<SeriesBean.VideoBeans> seriesBean = null;
	private OnGetDownMovieBookBean mOnGetDownMovieBookBean;

	/**
	 * Chooses which bean class DETAILS data is read as: 1 means WorksBean, 2 means MovieBookBean,
	 * and any other value produces no details page.
	 */
	private int mState = 0;
	private String mTempId;

	public void setmOnGetDownMovieBookBean(
			OnGetDownMovieBookBean mOnGetDownMovieBookBean) {
		this.mOnGetDownMovieBookBean = mOnGetDownMovieBookBean;
	}

	public void setmTempId(String mTempId) {
		this.mTempId = mTempId;
	}

	public void setTid(String mTid) {
		this.mTid = mTid;
	}

	public String getCover() {
		return cover;
	}

	public String setCover(String cover2) {
		this.cover = cover2;
		return cover;
	}

	public boolean isWhether_reverse() {
		return whether_reverse;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setContentid(String cid) {
		this.contentid = cid;
	}

	// 返回当前集数序号
	public static int getNowseriescount() {
		return nowseriescount;
	}

	// 设置现在集数序号
	public void setNowseriescount(int nowseriescount) {
		MovieBookPagerTabAdapter.nowseriescount = nowseriescount;
	}

	public MovieBookPagerTabAdapter() {

	}
	
	public void setmWid(String mWid) {
		this.mWid = mWid;
	}

	public MovieBookPagerTabAdapter(List<LiveInteractTab> objects,
			Context context, TypeClickListener onClickTypeListener, int state) {
		// mTitles is then replaced by the list passed in, held by reference, so the status, type
		// and data that drawView and setTab write land in the caller's tab objects.
		this.mViews.clear();
		if (!mTitles.isEmpty()) {
			mTitles.clear();
		}
		mTitles = objects;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.onClickTypeListener = onClickTypeListener;
		mState = state;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps positions past the end; with two tabs, position 3 maps to tab 1.
		return mTitles.get(position % mTitles.size()).getName().toUpperCase();
	}

	public void setHanndler(int nextEsip) {
		this.nextEsip = nextEsip;
		notifyDataSetChanged();
	}

	/**
	 * Clearing the tags marks each cached view as not drawn, so drawView's redraw test passes for
	 * it on the next rebuild. Keys 0 to size-1 are read, so mViews is expected to hold contiguous
	 * positions from 0.
	 */
	public void clearCacheViews() {
		if ((mViews == null) || (mViews.size() <= 0)) {
		} else {
			for (int i = 0; i < mViews.size(); i++) {
				mViews.get(Integer.valueOf(i)).setTag(null);
			}
		}
		notifyDataSetChanged();
		Logger.log(TAG, "clear views cache");
	}

	/**
	 * Always report pages as changed so they are rebuilt on notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mTitles == null ? 0 : mTitles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A cached view may still be attached to the container, and a ViewGroup throws when adding
		// a child that already has a parent, so it is detached first.
		if (mViews.get(Integer.valueOf(position)) != null) {
			container.removeView(mViews.get(Integer.valueOf(position)));
		}
		View convertView = drawView(position, mViews.get(Integer.valueOf(position)));
		container.addView(convertView, 0);
		Logger.log(TAG, "instantiateItem position " + position);

		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		// The view removed is the one cached for this position, not the object argument; the two
		// match as long as drawView keeps mViews current.
		container.removeView(mViews.get(Integer.valueOf(position)));
		Logger.log(TAG, "destroyItem position " + position);
	}

	public View drawView(final int position, View convertView) {

		LiveInteractTab interactTab;
		MovieBookBean movieBookBean = null;
		WorksBean movieDetailsBean = null;

		// For an out-of-range position nothing is drawn, and the incoming cached view, possibly
		// null, is returned and cached unchanged.
		if ((mTitles != null) && (mTitles.size() > 0)
				&& (mTitles.size() > position)) {
			interactTab = mTitles.get(position);
			int type = interactTab.getType();
			ViewHolder holder = new ViewHolder();

			// PENDING starts the load cycle; the tab is moved to RUNNING right after, so later
			// rebuilds do not start a second task.
			if (interactTab.getStatus() == LiveInteractTab.Status.PENDING) {
				convertView = mInflater.inflate(R.layout.live_interact_tab_loading,
						null);
				holder.mAdapter = this;
				holder.mProgressBar = (ProgressBar) convertView
						.findViewById(R.id.live_interact_loading);
				mLoadContentTask = new MovieBooklLoadContentTask(context);
				mLoadContentTask.setTid(mTid);
				mLoadContentTask.setmTempId(mTempId);
				mLoadContentTask.setmState(mState);
				mLoadContentTask.setmWid(mWid);
				switch (type) {
				case MyVideoDetailInteractType.DETAILS:
					mLoadContentTask.execute(position,
							MyVideoDetailInteractType.DETAILS, this,
							interactTab.getPath());

					break;
				case MyVideoDetailInteractType.RELATIVE:
					mLoadContentTask.execute(position,
							MyVideoDetailInteractType.RELATIVE, this,
							interactTab.getPath());

					break;
				default:
					mLoadContentTask = null;

					convertView = mInflater.inflate(
							R.layout.live_interact_tab_unsupport, null);
				}
				interactTab.setStatus(LiveInteractTab.Status.RUNNING);
				if (mLoadContentTask != null) {
					allTasks.put(position, mLoadContentTask);
				}
			} else if (interactTab.getStatus() != LiveInteractTab.Status.RUNNING) {
				// Redraws when the cached view has no drawn tag or the tab holds one of the three
				// content types; other types with an already tagged view keep it.
				if ((convertView != null && convertView.getTag() == null)
						|| interactTab.getType() == MyVideoDetailInteractType.REFRESH
						|| interactTab.getType() == MyVideoDetailInteractType.DETAILS
						|| interactTab.getType() == MyVideoDetailInteractType.RELATIVE) {
					int refreshType;
					BaseEntity baseBean;
					switch (type) {
					case MyVideoDetailInteractType.DETAILS:
						Logger.log(TAG, "get details success");

						if (interactTab.getBindData() != null) {
							switch (mState) {
							case 1:
								movieDetailsBean = (WorksBean) interactTab
										.getBindData().getInfo();
								break;
							case 2:
								movieBookBean = (MovieBookBean) interactTab
										.getBindData().getInfo();
								break;
							default:
								break;
							}
						}

						// Once mgetdata is true this break keeps whatever view is cached for the
						// position, so repeated rebuilds do not inflate the details page again.
						if ((movieBookBean == null && movieDetailsBean == null)
								|| mgetdata)
							break;
						convertView = mInflater.inflate(
								R.layout.framment_vd_details, null);
						TextView vdname = (TextView) convertView
								.findViewById(R.id.vd_name);
						TextView vddetails = (TextView) convertView
								.findViewById(R.id.vd_details);
						final TextView download_instruction = (TextView) convertView
								.findViewById(R.id.download_instruction);
						final LinearLayout linelayout_region = (LinearLayout) convertView
								.findViewById(R.id.linelayout_region);

						final LinearLayout linearLayout_director = (LinearLayout) convertView
								.findViewById(R.id.linearLayout_director);
						LinearLayout linearLayout_type = (LinearLayout) convertView
								.findViewById(R.id.linearLayout_type);
						String video_name = "";
						String video_descriptoin = "";
						String imgM7;
						linearLayout_type.setVisibility(View.GONE);
						linearLayout_director.setVisibility(View.GONE);
						linelayout_region.setVisibility(View.GONE);
						download_instruction.setVisibility(View.GONE);
						// Each field comes from whichever bean mState produced; the six leading
						// spaces indent the first line of the description.
						video_name = movieBookBean == null ? movieDetailsBean
								.getWork_order_name() : movieBookBean.getTitle();
						video_descriptoin = movieBookBean == null ? "      "
								+ movieDetailsBean.getWork_order_title()
								: "      " + movieBookBean.getDescription();//图文介绍
						imgM7 = movieBookBean == null ? movieDetailsBean.getImgM7()
								: movieBookBean.getImgM7();
						vdname.setText(video_name);
						vddetails.setLines(5);
						vddetails.setTextColor(context.getResources().getColor(
								R.color.grey));
						vddetails.setEllipsize(TextUtils.TruncateAt.END);
						vddetails.setText(video_descriptoin);
						setDescription(video_descriptoin);
						setCover(imgM7);

						// Set before notifying, so the rebuild this triggers takes the early break
						// above instead of inflating the page again.
						mgetdata = true;
						notifyDataSetChanged();

						break;
					case MyVideoDetailInteractType.RELATIVE:

						// Related data comes from MovieBookInfo.getData as a raw list; when it is
						// absent or empty, the page shows the list view with no adapter.
						List workslist = new ArrayList();
						if (interactTab.getBindData() != null) {
							MovieBookInfo relatedBean = (MovieBookInfo) interactTab
									.getBindData().getInfo();
							if (relatedBean != null) {
								workslist = (List) relatedBean.getData();
							}
						}
						convertView = mInflater.inflate(
								R.layout.related_detail_liveview, null);
						TelecomListView relatedListView = (TelecomListView) convertView
								.findViewById(R.id.related_detail_list);
						relatedListView.setOnScrollListener(null);
						if (workslist != null && workslist.size() > 0) {
							MovieBookRelatedAdapter mRelatedAdapter = new MovieBookRelatedAdapter(
									context, workslist, onClickTypeListener);
							mRelatedAdapter.setIndex(position);
							relatedListView.setAdapter(mRelatedAdapter);
						}

						break;
					case MyVideoDetailInteractType.REFRESH:

						convertView = mInflater.inflate(
								R.layout.live_interact_tab_refresh, null);

						Button refreshBt = (Button) convertView
								.findViewById(R.id.refresh_bt);
						TextView errorInfo = (TextView) convertView
								.findViewById(R.id.ErrInfo);

						baseBean = interactTab.getBindData();
						if (baseBean != null) {
							// The error line is the code alone, or the code and message joined by
							// a colon; code 500 with message "timeout" gives "500:timeout".
							errorInfo
									.setText(String.valueOf(baseBean.getCode())
											+ (TextUtils.isEmpty(baseBean.getMsg()) ? ""
													: (":" + baseBean.getMsg())));
						}

						refreshType = interactTab.getRefreshType();
						// A failed details load also counts as settled details; the flag check
						// means only the first such draw notifies, so the rebuild does not repeat.
						if (refreshType == MyVideoDetailInteractType.DETAILS) {
							Logger.log(TAG, "get episode fail");
							if (!mgetdata) {
								mgetdata = true;
								notifyDataSetChanged();
							}
						}
						refreshBt
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										LiveInteractTab tab = mTitles
												.get(position);
										// remember the failed type before it is reset
										int previousRefreshType = tab.getRefreshType();
										// With the failed type restored and the status back at
										// PENDING, the next drawView starts a fresh task of that
										// type; clearing mgetdata lets a retried details page be
										// inflated again.
										tab.setStatus(LiveInteractTab.Status.PENDING);
										tab.setType(previousRefreshType);
										tab.setRefreshType(NONE_REFRESH_TYPE);
										if (previousRefreshType == MyVideoDetailInteractType.DETAILS) {
											mgetdata = false;
										}

										notifyDataSetChanged();
									}
								});
						break;
					default:
					}
					convertView.setTag(true);
				}
			}
		}
		Logger.log(TAG, "the same view :"
				+ ((mViews.size() > position) ? (convertView == mViews
						.get(Integer.valueOf(position))) : false)
				+ " position :" + position + " convertView :" + convertView
				+ " tag :"
				+ (convertView == null ? "null" : convertView.getTag()));
		mViews.put(position, convertView);

		return convertView;
	}

	/**
	 * Expects drawView to have cached a view for this index already, since that view is
	 * invalidated after the notify.
	 */
	public void setTab(int index, int type, int refreshType,
			BaseEntity<? extends Object> baseBean) {
		if ((mTitles == null) || (mTitles.size() <= index)) {
			return;
		}

		LiveInteractTab interactTab = mTitles.get(index);
		interactTab.setBindData(baseBean);
		baseBean.getData();
		MovieBooklLoadContentTask task;

		interactTab.setStatus(LiveInteractTab.Status.COMPLETED);
		interactTab.setType(type);
		interactTab.setRefreshType(refreshType);

		task = allTasks.get(index);
		allTasks.put(index, null);

		notifyDataSetChanged();
		mViews.get(index).invalidate();

		// For a DETAILS result the bean goes to the listener in the argument matching mState: the
		// first argument for a MovieBookBean when mState is 2, the second for a WorksBean when it
		// is 1, with the other argument null.
		if (type == MyVideoDetailInteractType.DETAILS) {
			if (mOnGetDownMovieBookBean != null) {
				switch (mState) {
				case 1:
					mOnGetDownMovieBookBean.onCompleted(null,
							(WorksBean) interactTab.getBindData().getInfo());
					break;
				case 2:
					mOnGetDownMovieBookBean
							.onCompleted((MovieBookBean) interactTab.getBindData().getInfo(),null);
				}
			}
		}

	}

	/**
	 * Type codes that drawView dispatches on; DETAILS and RELATIVE start loads, and REFRESH shows
	 * the retry page.
	 */
	public class MyVideoDetailInteractType {
		public static final int DETAILS = 101;
		public static final int RELATIVE = 102;
		public static final int REFRESH = 105;
	}

	public interface OnGetDownMovieBookBean {
		void onCompleted(MovieBookBean movieBookBean,WorksBean workBean);
	}

	public class ViewHolder {
		public ProgressBar mProgressBar;
		public MovieBookPagerTabAdapter mAdapter;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}
}
