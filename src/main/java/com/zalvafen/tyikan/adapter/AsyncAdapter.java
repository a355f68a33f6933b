/*
 * Drives a ViewPager of live-interaction tabs: comments, rules, three kinds of vote, a lottery
 * list, series, episodes, search results and related videos, plus blank and error pages. Each
 * LiveInteractTab carries a type code and a status. createTabView shows a loading page and starts
 * a LoadContentTask while the status is PENDING. onTabLoaded then stores the result, marks the tab
 * COMPLETED and calls notifyDataSetChanged, and the next createTabView builds the real page for
 * that type. Built pages are kept per position in viewCache, and getItemPosition always returns
 * POSITION_NONE, so every data change rebuilds all pages from that cache. A main-thread Handler
 * runs the keyboard layout switch, the countdown and paged comment reloads. Votes go one at a time
 * through VoteTask, guarded by voteReady.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.asynctasks.AddCommentNewTask;
import com.zalvafen.tyikan.asynctasks.GetActivityInfoTask;
import com.zalvafen.tyikan.asynctasks.LoadContentTask;
import com.zalvafen.tyikan.beans.ActivityInfoEntity;
import com.zalvafen.tyikan.beans.AnswerBean;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.CommentInfo;
import com.zalvafen.tyikan.beans.CommentNew;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.LotteryListItem;
import com.zalvafen.tyikan.beans.LotteryListInfoEntity;
import com.zalvafen.tyikan.beans.RuleInfo;
import com.zalvafen.tyikan.beans.SeriesBean;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.fragment.adapter.CommentAdapter;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MusicVoteView;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.NorVoteView;
import com.zalvafen.view.PkVoteView;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.ResizeLayout;
import com.zalvafen.view.TelecomGridView;
import com.zalvafen.view.TelecomListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Besides paging tabs, the adapter acts as click listener for the comment send button and as
 * header and footer listener of the comment tab's PullToRefreshView. Both are wired only when the
 * comment layout is inflated in createTabView.
 */
public class AsyncAdapter extends PagerAdapter implements OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * This field is public and static, so every adapter instance shares it. The comment tab
	 * consumes its bound data only while the value is 1 or equal to positionNone (-2).
	 */
	public static int loadState = 1;
	public static int positionNone = -2;

	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	private LayoutInflater inflater;
	private Context context;
	private MusicVoteView musicVoteView;
	private PkVoteView pkVoteView;
	private NorVoteView norVoteView;
	/**
	 * Remaining countdown units. countdownRunnable subtracts 1 on each tick and reposts itself
	 * every 1000 ms.
	 */
	private long leftTime = 0;
	private TextView countdownText;
	private ImageView countdownIcon;
	private Button sendButton;
	/**
	 * Message 105 decrements this count, and the value is put into the lottery_integration text in
	 * place of its "y".
	 */
	private int lotteryCount = 0;// 抽奖次数
	private TextView lotteryTipText;
	private Resources resources;
	/**
	 * The same list instance is handed to CommentAdapter. Clearing or appending here and then
	 * calling notifyDataSetChanged is how the comment list changes.
	 */
	public List<CommentNew> comments = new ArrayList<CommentNew>();
	/**
	 * Created at most once, either here or in createTabAdapter, then reused with
	 * notifyDataSetChanged.
	 */
	private CommentAdapter tabAdapter;
	private boolean loaded = false;
	private int pendingTab = -1;
	private String liveId;
	private String resourceId;
	private String liveTitle;
	private ResizeLayout resizeLayout;
	private View commentInputView;
	private EditText headerInput;
	private EditText commentInput;
	private Button commentSendButton;
	private PullToRefreshView refreshView;
	private ListView commentListView;
	/**
	 * One-based comment page. Message 110 advances it, message 108 resets it to 1, and onTabLoaded
	 * steps it back when a later page fails.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first comment response sets the server total. Message 110 compares it
	 * with comments.size() to decide whether another page exists.
	 */
	private int totalCount = -1;
	/**
	 * A single bundle reused for every comment request. rid, commentType and size are written once
	 * when the comment tab first loads, and later requests only overwrite page.
	 */
	private Bundle requestParams = new Bundle();
	/**
	 * A reply is sent with this bundle when it holds parentId. typeClickListener replaces it, and
	 * touching the header input removes parentId, so the next send becomes a top-level comment.
	 */
	public Bundle commentParams = new Bundle();
	/**
	 * Holds the load task started for each pager position. onTabLoaded replaces the entry with
	 * null once that load has finished.
	 */
	private HashMap<Integer, LoadContentTask> loadTasks = new HashMap<Integer, LoadContentTask>();
	LotteryListAdapter lotteryAdapter;

	ListView lotteryListView;
	private List<LotteryListItem> lotteryData = new ArrayList<LotteryListItem>();
	private View lotteryFooter;
	/**
	 * Lottery page requested next minus one. The scroll listener pre-increments it before each
	 * request, so the first scroll load asks for page 2.
	 */
	private int lotteryPage = 1;
	private TypeClickListener clickListener;
    private String activityId;
    public ActivityInfoEntity activityInfo;

	/**
	 * One view per pager position. destroyItem only detaches the view, so a returning page keeps
	 * its list state and is reused instead of inflated again.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	private String beanSetId;
	private LoadContentTask loadTask;
	/**
	 * Cleared by sendVote and set again in showVoteResult, so a second tap during a running vote
	 * is dropped.
	 */
	private boolean voteReady = true;
	/**
	 * A value of -1 means no total is known yet; the lottery case treats -1 as fully loaded and
	 * removes the footer.
	 */
	private int lotteryTotal = -1;
	private LinearLayout commentInputBar;
	private Handler parentHandler;
	private boolean hasPendingRefresh = false;
	private AlwaysMarqueeTextView noteText;
	/**
	 * Makes fetchActivityInfo run at most once for each adapter, on the first qualifying tab that
	 * finishes loading.
	 */
	private boolean activityInfoRequested = false;
	private Activity activity;

	/** 刷新数据标识 */
	private int headerRefreshFlag = 0;
	private MyImageView relatedNoteImage;
	private MyImageView episodeNoteImage;
	private MyImageView seriesNoteImage;
	private MyImageView listNoteImage;
	
	/** 处理list加载事件的Handlde */
	Handler handler = new Handler() {

		@SuppressWarnings({ "deprecation", "static-access" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 101:
					sendButton.setEnabled(false);
					break;

				case 100:
					sendButton.setEnabled(true);
					break;

				// The bundle's "leftTime" decides the case. A value of zero or less shows the
				// ended state at once. A positive value starts the countdown with an immediate
				// first tick, and later ticks come from postDelayed.
				case 102:
					Bundle bundle = msg.getData();
					leftTime = bundle.getLong("leftTime");
					if (leftTime <= 0) {
						countdownIcon.setVisibility(View.GONE);
						countdownText.setText("活动结束");
					} else {
						countdownRunnable.run();
					}
					break;

				// Sent by each countdown tick, which runs on this same thread. So by the time this
				// message is handled, leftTime has already been decremented.
				case 103:
					Logger.info("AsyncAdapter", AppUtils2.formatLeftTime(leftTime));
					countdownText.setText(AppUtils2.formatLeftTime(leftTime));
					break;

				case 104:
					Bundle b = msg.getData();
					String text = b.getString("msg");
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					break;

				// Shows the error text. For any message other than "no data return", one lottery
				// chance is subtracted and the tip is updated; for example, a count of 3 becomes 2
				// and replaces the "y" in the string.
				case 105:
					Bundle errBundle = msg.getData();
					String info = errBundle.getString("msg");
					Toast.makeText(context, info, Toast.LENGTH_SHORT).show();

					if (!info.equals("no data return")) {
						lotteryCount--;
						lotteryTipText.setVisibility(View.VISIBLE);
						lotteryTipText.setText(context.getResources()
								.getString(R.string.lottery_integration).replace("y", String.valueOf(lotteryCount)));
					}
					break;

				// Sent by the resize listener when the comment layout shrinks by more than 200 px.
				// The bottom input bar takes over while the keyboard is up, and the header input
				// is hidden.
				case 106:
					Logger.debug("AsyncAdapter", "MESSAGE_KEYBOARD_SHOW");
					commentInputBar.setVisibility(View.VISIBLE);

					// A negative top padding of the view's own height pushes the header input out
					// of sight while the bottom input bar is in use. Message 107 restores it with
					// a zero padding.
					commentInputView.setPadding(0, commentInputView.getHeight() * -1, 0, 0);
					commentInputView.setVisibility(View.GONE);

					commentInput.requestFocus();
					commentInput.setText("");
					((LiveInteractActivity) context).setMenuVisible(true);
					break;

				case 107:
					Logger.debug("AsyncAdapter", "MESSAGE_KEYBOARD_HIDE");
					commentInputView.setPadding(0, 0, 0, 0);
					commentInputView.setVisibility(View.VISIBLE);
					commentInputBar.setVisibility(View.GONE);
					((LiveInteractActivity) context).setMenuVisible(false);
					break;

				// Header pull reloads page 1 of the tab at the activity's interactTabPosition.
				// onHeaderRefresh sets headerRefreshFlag right after posting this message, on the
				// same thread, so the flag is already 1 when the result is bound and the old
				// comments are cleared.
				case 108:
					refreshView.startHeaderRefresh();
					LoadingHolder loadingHolder = new LoadingHolder();
					loadingHolder.owner = AsyncAdapter.this;
					loadTask = new LoadContentTask(context);
					LiveInteractTab iTab = tabs.get(((LiveInteractActivity) context).interactTabPosition);
					// Setting needLoad makes the comment case of createTabView bind the new result
					// when notifyDataSetChanged rebuilds the page.
					iTab.setNeedLoad(true);
					page = 1;
					requestParams.putInt("page", page);
					loadTask.execute(
							((LiveInteractActivity) context).interactTabPosition,
							iTab.getType(), loadingHolder,
							requestParams);
					break;
				// Footer pull loads the next page only while the server total exceeds what is
				// held. For example, with total 45 and 40 comments, page 2 becomes 3. Otherwise it
				// shows the completed toast and closes the footer.
				case 110:
					if (totalCount > comments.size()) {
						page += 1;
						requestParams.putInt("page", page);
						LoadingHolder loadingHolder1 = new LoadingHolder();
						loadingHolder1.owner = AsyncAdapter.this;
						loadTask = new LoadContentTask(context);
						LiveInteractTab iTabs = tabs.get(((LiveInteractActivity) context).interactTabPosition);
						loadTask.execute(
								((LiveInteractActivity) context).interactTabPosition,
								iTabs.getType(), loadingHolder1,
								requestParams);
						iTabs.setNeedLoad(true);
					} else {
						new MessageDialog(context).showToast(
								context.getResources().getString(R.string.load_completed), Toast.LENGTH_SHORT);
						refreshView.markLoadCompleted();
						refreshView.onFooterRefreshComplete();
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Each tick queues message 103 and then decrements, so the text shows the value after the
	 * decrement. For example, leftTime 2 shows 1, 0 and then -1 over three ticks, and the fourth
	 * tick shows the ended state and stops reposting.
	 */
	Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			if (leftTime >= 0) {
				Logger.info("AsyncAdapter", "倒计时ing");
				AsyncAdapter.this.handler.sendEmptyMessage(103);
				leftTime -= 1;
				AsyncAdapter.this.handler.postDelayed(countdownRunnable, 1000);
			} else {
				Logger.info("AsyncAdapter", "倒计时结束");
				AsyncAdapter.this.handler.removeCallbacks(countdownRunnable);
				countdownIcon.setVisibility(View.GONE);
				countdownText.setText("活动结束");
			}
		}
	};

	/**
	 * Passed into every CommentAdapter. When a child comment is tapped by a logged-in user, it
	 * opens the bottom input bar and makes the tapped item's bundle, marked with commentType 1,
	 * the parameters of the next send.
	 */
	TypeClickListener typeClickListener = new TypeClickListener() {

		@Override
		public void onClickType(Bundle bundle) {
			Logger.debug("AsyncAdapter", "bundle-->" + bundle.toString());
			if (AppUtils2.checkLogin(context)) {
				commentInputBar.setVisibility(View.VISIBLE);
				AppUtils2.showSoftInput(commentInput);
				commentInput.requestFocus();
				commentInput.setText("");
				bundle.putInt("commentType", 1);
				commentParams = bundle;

				Logger.debug("AsyncAdapter", "-->child comment onclick");
			}
		}
	};

	public EditText getCommentInput() {
		return commentInput;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * Creates the shared comment adapter only on the first call. commentListView must already
	 * exist, which means the comment layout has already been inflated by createTabView.
	 */
	public CommentAdapter createTabAdapter(LiveInteractTab tab) {

		if (tabAdapter == null) {
			tabAdapter = new CommentAdapter(tab, context, comments, typeClickListener);
			commentListView.setAdapter(tabAdapter);
		}
		return tabAdapter;
	};

	/**
	 * The tabs list is kept by reference, not copied. getCount may add a placeholder tab to the
	 * caller's list.
	 */
	public AsyncAdapter(ArrayList<LiveInteractTab> tabs, Context context, String beanSetId,
			TypeClickListener clickListener, Handler handler) {

		for (int i = 0; i < loadTasks.size(); i++) {
			loadTasks.get(i).cancel(true);
		}
		this.viewCache.clear();
		this.tabs = tabs;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.beanSetId = beanSetId;
		this.resources = context.getResources();
		this.clickListener = clickListener;
		this.parentHandler = handler;
	}

	/**
	 * An empty tab list gets one placeholder tab of type 101 with a blank name, so the pager
	 * always has at least one page. createTabView shows that tab as a blank layout.
	 */
	@Override
	public int getCount() {
		if (tabs == null || tabs.size() == 0) {
			LiveInteractTab tab = new LiveInteractTab();
			tab.setType(101);
			tab.setName(" ");
			tabs.add(tab);
		}
		return tabs == null ? 0 : tabs.size();
	}

	/**
	 * Works by tab status. PENDING shows the loading layout and starts a load. RUNNING returns the
	 * given convertView unchanged. Any other status builds the page for the tab's type. A position
	 * outside tabs also returns convertView as given, and most paths end by storing the result in
	 * viewCache.
	 */
	public View createTabView(int position, View convertView) {
		if (tabs != null && tabs.size() > 0 && tabs.size() > position) {
			LiveInteractTab iTab = tabs.get(position);
			int type = iTab.getType();
			LoadingHolder holder = new LoadingHolder();
			if (iTab.getStatus() == LiveInteractTab.Status.PENDING) {
				convertView = inflater.inflate(R.layout.live_interact_tab_loading, null);
				holder.owner = this;
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.live_interact_loading);
				convertView.setTag(holder);

				// Every execute call passes position, type and a LoadingHolder. The fourth
				// argument is the tab id for simple types and a Bundle for comments (1), activity
				// info (6) and lottery (7).
				loadTask = new LoadContentTask(context);
				switch (type) {
					case 2:

						loadTask.execute(position, type, holder, iTab.getId());
						break;

					// The first comment load fills the shared requestParams. Later page loads from
					// messages 108 and 110 only change its page value.
					case 1:
						this.requestParams.putString("rid", iTab.getId());
						this.requestParams.putInt("commentType", 1);
						this.requestParams.putInt("page", page);
						this.requestParams.putInt("size", 20);
						loadTask.execute(position, iTab.getType(), holder,
								this.requestParams);
						break;

					// A placeholder tab starts no request; the blank layout replaces the loading
					// view.
					case 101:
						convertView = inflater.inflate(R.layout.live_blank_layout, null);
						break;

					case 3:
						loadTask.execute(position, type, holder, iTab.getId());
						break;

					case 4:
						loadTask.execute(position, type, holder, iTab.getId());
						break;

					case 5:
						loadTask.execute(position, type, holder, iTab.getId());
						break;

					case 6:

						Bundle b = new Bundle();
						b.putString("activityid", iTab.getId());
						b.putInt("type", 1);

						loadTask.execute(position, type, holder, b);
						break;

					case 7:

						Bundle bb = new Bundle();
						bb.putString("rid", iTab.getId());
						bb.putInt("page", lotteryPage);
						bb.putInt("size", 10);

						loadTask.execute(position, type, holder, bb);
						break;

					case 8:
						loadTask.execute(position, type, holder, iTab.getId());
						break;
					case 9:
						loadTask.execute(position, type, holder, iTab.getId());
						break;
					case 10:
						loadTask.execute(position, type, holder, iTab.getId());
						break;
					case 11:
						loadTask.execute(position, type, holder, iTab.getId());
						break;
					case 99:
						loadTask.execute(position, type, holder, iTab.getId());
						break;
					// An unknown type shows the unsupported layout, and loadTask is set to null so
					// no entry goes into loadTasks.
					default:
						loadTask = null;
						convertView = inflater.inflate(
								R.layout.live_interact_tab_unsupport,
								null);
				}

				// Marking the tab RUNNING right away means a rebuild of this page during the load
				// returns the loading view instead of starting a second request.
				iTab.setStatus(LiveInteractTab.Status.RUNNING);
				if (loadTask != null) {
					this.loadTasks.put(position, loadTask);
				}

			} else if (iTab.getStatus() != LiveInteractTab.Status.RUNNING) {

				switch (type) {
					case 2:
						if (viewCache.get(position) != null) {
							convertView = viewCache.get(position);
						} else {
							convertView = inflater.inflate(R.layout.live_interact_rule, null);
							viewCache.put(position, convertView);
						}

						BaseEntity<Object> ruleEntity = (BaseEntity<Object>) iTab.getBindData();

						TextView rule = (TextView) convertView.findViewById(R.id.ruleTextView);
						rule.setTextColor(context.getResources().getColor(R.color.black));
						if (!TextUtils.isEmpty(((RuleInfo) ruleEntity.getInfo()).getIntroduce())) {
							rule.setText(((RuleInfo) ruleEntity.getInfo()).getIntroduce());
						}
						break;

					// A cached view is reused only if it contains list_comment. The cached view
					// for this position may still be the loading layout.
					case 1:
						if (viewCache.get(position) != null && viewCache.get(position).findViewById(R.id.list_comment) != null) {
							convertView = viewCache.get(position);
						} else {

							convertView = inflater.inflate(R.layout.fragment_comment_new, null);

							resizeLayout = (ResizeLayout) convertView.findViewById(R.id.comment_layout);
							refreshView = (PullToRefreshView) convertView.findViewById(R.id.pullToRefreshView);
							refreshView.setOnHeaderRefreshListener(this);
							refreshView.setOnFooterRefreshListener(this);
							commentListView = (ListView) convertView.findViewById(R.id.list_comment);
							noteText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.tv_note);
							// The header input is inflated separately and added as a list header,
							// so it scrolls away with the comments. The bottom bar,
							// commentInputBar, is part of the page layout itself.
							commentInputView = inflater.inflate(R.layout.comment_edittext, null);

							commentInputBar = (LinearLayout) convertView.findViewById(R.id.comment_input_lin);

							headerInput = (EditText) commentInputView.findViewById(R.id.header_comment_input_et);
							commentInput = (EditText) convertView.findViewById(R.id.comment_input_et);
							commentSendButton = (Button) convertView.findViewById(R.id.comment_sender_btn);

							// Touching the header input drops parentId, which turns the next send
							// into a top-level comment. It returns false so the EditText still
							// gets focus and the touch as usual.
							headerInput.setOnTouchListener(new OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if (commentParams.containsKey("parentId")) {
										commentParams.remove("parentId");
									}
									return false;
								}
							});
							commentListView.addHeaderView(commentInputView);
							viewCache.put(position, convertView);

							commentSendButton.setOnClickListener(this);
						}
						// needLoad is false once the result has been bound, so later rebuilds
						// return the cached page without appending the same data again.
						if (!iTab.isNeedLoad()) {
							return convertView;
						}
						if (loadState == 1 || loadState == positionNone) {
							iTab.setNeedLoad(false);
							BaseEntity baseEntity = iTab.getBindData();

							if (baseEntity != null) {
								CommentInfo info = (CommentInfo) baseEntity.getCommentList();
								if (info != null) {
									List<CommentNew> commentList = info.getData();
									// These locals only read the response; the local page shadows
									// the field of the same name. Only totalCount is kept.
									int size = info.getSize();
									this.totalCount = info.getTotal();
									int page = info.getPage();
									int pageTotal = info.getPagetotal();
									// After a header pull the old list is cleared before page 1 is
									// appended, so a refresh replaces the comments instead of
									// duplicating them.
									if (1 == this.headerRefreshFlag) {
										this.comments.clear();
										refreshView.onHeaderRefreshComplete(
												new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
										this.headerRefreshFlag = 0;
									}
									// New rows are appended. The first time, the adapter is
									// created; after that, the list is notified, the selection
									// moves to the previous last visible row so the view stays
									// near where the user pulled, and the footer refresh is
									// closed.
									if (commentList != null && commentList.size() != 0) {
										this.comments.addAll(commentList);

										if (tabAdapter == null) {// 防止频繁创建adapter
											tabAdapter = new CommentAdapter(
													iTab, context,
													this.comments, typeClickListener);
											commentListView.setAdapter(tabAdapter);
										} else {
											tabAdapter.notifyDataSetChanged();
											commentListView.setSelection(commentListView.getLastVisiblePosition());
											refreshView.onFooterRefreshComplete();
										}
									} else if (this.comments == null || this.comments.size() == 0) {
										CommentNew commentNew = new CommentNew();
										commentNew.setLevel(-99009);// 无评论数据
										this.comments.add(commentNew);
										if (tabAdapter == null) {// 防止频繁创建adapter
											tabAdapter = new CommentAdapter(
													iTab, context,
													this.comments, typeClickListener);
											commentListView.setAdapter(tabAdapter);
										}
									}
									checkLoadComplete();
								}
							}

							// Changes of more than 200 px in height count as the soft keyboard
							// showing or hiding. For example, 1800 to 1000 sends 106, and 1000 to
							// 1800 sends 107. Resizes where either width is 0, such as the first
							// layout, are ignored.
							resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

								@Override
								public void onResize(int w, int h, int oldw, int oldh) {
									Logger.debug("AsyncAdapter", "w-->" + w + "h-->" + h + "oldw-->" + oldw + "oldh-->" + oldh);

									if (oldw == 0 || w == 0) {

									} else if (h < oldh && oldh - h > 200) {// 软键盘弹出
										handler.sendEmptyMessage(106);
									} else if (h > oldh && h - oldh > 200) {// 软键盘隐藏
										handler.sendEmptyMessage(107);
									}
								}
							});
						}

						break;

					// The vote view fields always point at the page built last for their type.
					// VoteTask and applyActivityInfo update those fields.
					case 3:
						if (viewCache.get(position) != null && viewCache.get(position).findViewById(R.id.vote_nor_view) != null) {
							convertView = viewCache.get(position);
						} else {
							convertView = inflater.inflate(R.layout.live_interact_tab_nor_vote, null);
							viewCache.put(position, convertView);
						}
						BaseEntity<List<AnswerBean>> voteEntity = (BaseEntity<List<AnswerBean>>) iTab.getBindData();
						norVoteView = (NorVoteView) convertView.findViewById(R.id.vote_nor_view);
						if (voteEntity != null) {
							norVoteView.setVoteData(voteEntity, position);
						}

						norVoteView.setVoteClickListener(new NorVoteView.VoteClickListener() {

							@Override
							public void onVoteClick(AnswerBean.Answer answer) {

								// A vote needs a logged-in user and a chosen answer. Normal and
								// music votes always send option 0.
								if (AppUtils2.checkLogin(context) && answer != null) {
									sendVote(iTab.getId(), position, 3, 0, answer);
								}
							}
						});

						break;

					case 4:
						if (viewCache.get(position) != null && viewCache.get(position).findViewById(R.id.vote_music_view) != null) {
							convertView = viewCache.get(position);
						} else {
							convertView = inflater.inflate(R.layout.live_interact_tab_music_vote, null);
							viewCache.put(position, convertView);
						}
						BaseEntity<List<AnswerBean>> musicVoteEntity = (BaseEntity<List<AnswerBean>>) iTab.getBindData();
						musicVoteView = (MusicVoteView) convertView.findViewById(R.id.vote_music_view);
						if (musicVoteEntity != null) {
							musicVoteView.setVoteData(musicVoteEntity);
						}

						musicVoteView.setVoteClickListener(new MusicVoteView.VoteClickListener() {

							@Override
							public void onVoteClick(AnswerBean.Answer answer) {
								if (AppUtils2.checkLogin(context) && answer != null) {
									sendVote(iTab.getId(), position, 4, 0, answer);
								}
							}
						});

						break;

					case 5:
						if (viewCache.get(position) != null && viewCache.get(position).findViewById(R.id.vote_pk_view) != null) {
							convertView = viewCache.get(position);
						} else {
							convertView = inflater.inflate(R.layout.live_interact_tab_pk_vote, null);
							viewCache.put(position, convertView);
						}
						BaseEntity<List<AnswerBean>> pkVoteEntity = (BaseEntity<List<AnswerBean>>) iTab.getBindData();

						pkVoteView = (PkVoteView) convertView.findViewById(R.id.vote_pk_view);

						if (pkVoteEntity != null) {
							pkVoteView.setVoteData(pkVoteEntity);
						}

						pkVoteView.setVoteClickListener(new PkVoteView.VoteClickListener() {

							@Override
							public void onPositiveVote(AnswerBean.Answer answer) {
								if (AppUtils2.checkLogin(context) && answer != null) {
									sendVote(iTab.getId(), position, 5, 0, answer);
								}
							}

							@Override
							public void onNegativeVote(AnswerBean.Answer answer) {
								if (AppUtils2.checkLogin(context) && answer != null) {
									// A PK vote sends option 1 for the negative side and 0 for the
									// positive side; showVoteResult picks its toast text from this
									// option.
									sendVote(iTab.getId(), position, 5, 1, answer);
								}
							}
						});

						break;

					// The activity-info tab is only ever taken from the cache. Without a cached
					// view, convertView stays as it was passed in.
					case 6:
						if (viewCache.get(position) != null) {
							convertView = viewCache.get(position);
						}
						break;

					case 7:

						if (viewCache.get(position) != null && viewCache.get(position).findViewById(R.id.lotteryListView) != null) {
							convertView = viewCache.get(position);
						} else {
							convertView = inflater.inflate(R.layout.live_interact_lottery_list_layout, null);

							lotteryListView = (ListView) convertView.findViewById(R.id.lotteryListView);
							// The footer label shows the time the list was first built.
							lotteryFooter = LayoutInflater.from(context).inflate(R.layout.refresh_footer, null);
							((TextView) lotteryFooter.findViewById(R.id.pull_to_load_updated_at))
									.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
							lotteryListView.addFooterView(lotteryFooter);
							viewCache.put(position, convertView);
						}

						if (iTab.isNeedLoad()) {
							iTab.setNeedLoad(false);
							BaseEntity<Object> entity = (BaseEntity<Object>) iTab.getBindData();
							if (!TextUtils.isEmpty(((LotteryListInfoEntity) entity.getInfo()).toString())) {

								lotteryTotal = ((LotteryListInfoEntity) entity.getInfo()).getTotal();
								if (((LotteryListInfoEntity) entity.getInfo()).getDataList() != null && ((LotteryListInfoEntity) entity.getInfo()).getDataList().size() != 0) {
									lotteryData.addAll(((LotteryListInfoEntity) entity.getInfo()).getDataList());
									if (lotteryAdapter == null) {
										lotteryAdapter = new LotteryListAdapter(lotteryData, context);
										lotteryListView.setAdapter(lotteryAdapter);
									} else {
										lotteryAdapter.notifyDataSetChanged();
									}
									// The list counts as complete when every item is held or no
									// total is known; then the footer is removed. The toast
									// appears only beyond 10 items, meaning more than one page of
									// size 10.
									if (lotteryTotal == lotteryData.size() || -1 == lotteryTotal) {
										lotteryListView.removeFooterView(lotteryFooter);
										if (lotteryData.size() > 10) {
											new MessageDialog(context).showToast("数据全部加载完毕", Toast.LENGTH_SHORT);
										}
									}
									int total = ((LotteryListInfoEntity) entity.getInfo()).getTotal();
									// When scrolling stops on the last row and more items remain,
									// the next lottery page is requested. needLoad is set so that
									// the rebuild after onTabLoaded appends the new items through
									// this same case.
									lotteryListView.setOnScrollListener(new OnScrollListener() {

										@Override
										public void onScrollStateChanged(AbsListView view, int scrollState) {
											if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
													&& (lotteryListView.getLastVisiblePosition() == (lotteryListView.getCount() - 1))) {

												if (lotteryTotal > lotteryData.size()) {// 下拉加载
													Bundle bb = new Bundle();
													bb.putString("activityid", iTab.getId());
													bb.putInt("type", 1);

													bb.putString("rid", iTab.getId());
													bb.putInt("page", ++lotteryPage);
													bb.putInt("size", 10);
													loadTask = new LoadContentTask(context);
													holder.owner = AsyncAdapter.this;
													loadTask.execute(position,
															type, holder,
															bb);
													iTab.setNeedLoad(true);
												}
											}
										}

										@Override
										public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
										}
									});
									break;
								}
							}
						}
						// The lottery page was stored in viewCache when it was inflated, so
						// returning here skips the common store at the end.
						return convertView;
					// The series list is inflated again on every rebuild, not taken from the
					// cache. If the bound data has no info, the break leaves convertView as passed
					// in.
					case 8:

						SeriesBean infos = null;
						List<SeriesBean.VideoBeans> actList = new ArrayList<SeriesBean.VideoBeans>();
						if (iTab.getBindData() != null) {
							infos = (SeriesBean) iTab.getBindData().getInfo();
							if (infos != null) {
								actList = infos.getData();
							}
						}
						List<SeriesBean.VideoBeans> searchList = new ArrayList<SeriesBean.VideoBeans>();
						if (iTab.getBindData() != null) {
							infos = (SeriesBean) iTab.getBindData().getInfo();
							if (infos == null) {
								break;
							}
							searchList = infos.getData();
							Logger.debug("AsyncAdapter", "-->info" + infos.toString());
						}

						List<SeriesBean.VideoBeans> tvList = new ArrayList<SeriesBean.VideoBeans>();
						tvList.addAll(searchList);
						convertView = inflater.inflate(R.layout.special_detail__live_list, null);
						ListView related_list = (ListView) convertView.findViewById(R.id.related_detail_list);
						TextView tv_nodata = (TextView) convertView.findViewById(R.id.tv_nodata_reming);
						related_list.setEmptyView(tv_nodata);
						seriesNoteImage = (MyImageView) convertView.findViewById(R.id.note_myIV);

						infos.getTotal();
						if (tvList != null && tvList.size() > 0) {

							SeriesAdapter adapter1 = new SeriesAdapter(searchList, clickListener,
								context, true, activity, true);
							int position1 = 0;
							if (iTab.getContent() != null) {
								// Finds the first item whose content id matches the tab's current
								// content. If there is no match, the index stays 0.
								for (int i = 0; i < searchList.size(); i++) {
									if (iTab.getContent().equals(
											searchList.get(i).getContentId())) {
										position1 = i;
										break;
									}

								}

							}

							adapter1.setSelectedIndex(position1);
							adapter1.setSelectedIndex(-1);
							adapter1.setParentContentId(iTab.getContent());

							related_list.setAdapter(adapter1);
						}

						// Each rebuilt page gets the activity info that is already known. While
						// activityInfo is still null, applyActivityInfo does nothing.
						applyActivityInfo(activityInfo, 8);
						viewCache.put(position, convertView);
						break;

					case 9:
						SeriesBean info = null;
						List<SeriesBean.VideoBeans> Plist = new ArrayList<SeriesBean.VideoBeans>();
						if (iTab.getBindData() != null) {
							info = (SeriesBean) iTab.getBindData().getInfo();
							if (info == null) {
								break;
							}
							Plist = info.getData();
							Logger.debug("AsyncAdapter", "-->info" + info.toString());
						}

						List<SeriesBean.VideoBeans> plists = new ArrayList<SeriesBean.VideoBeans>();
						plists.addAll(Plist);
						convertView = inflater.inflate(R.layout.live_episode_tv_activity, null);
						GridView episode_series = (GridView) convertView.findViewById(R.id.series_list_activity_tv);
						TextView tv_nodata_series = (TextView) convertView.findViewById(R.id.tv_nodata_reming);
						episode_series.setEmptyView(tv_nodata_series);

						episodeNoteImage = (MyImageView) convertView.findViewById(R.id.note_myIV);

						info.getTotal();

						if (plists != null && plists.size() > 0) {
							// Only the copy in plists is reversed, so the tab's bound data keeps
							// the server order across rebuilds.
							Collections.reverse(plists);
							EpisodeAdapter mAdapter = new EpisodeAdapter(plists, context, clickListener);
							mAdapter.setSelectedIndex(-1);
							mAdapter.setParentContentId(iTab.getContent());
							episode_series.setAdapter(mAdapter);

						}

						applyActivityInfo(activityInfo, 9);
						viewCache.put(position, convertView);
						break;
					case 10:
						convertView = inflater.inflate(R.layout.related_detail_list, null);
						List searchResultList = new ArrayList();
						if (iTab.getBindData() != null) {
							searchResultList = (List) iTab.getBindData().getData();
						}
						TelecomListView searchResultListView = (TelecomListView) convertView.findViewById(R.id.related_detail_list);
						TextView tv_nodata_search = (TextView) convertView.findViewById(R.id.tv_nodata_reming);
						searchResultListView.setEmptyView(tv_nodata_search);

						listNoteImage = (MyImageView) convertView.findViewById(R.id.note_myIV);

						if (searchResultList != null && searchResultList.size() > 0) {
							SearchResultAdapter clickAdapter = new SearchResultAdapter(context, searchResultList, clickListener);
							clickAdapter.setIndex(position);

							searchResultListView.setOnScrollListener(null);
							searchResultListView.setAdapter(clickAdapter);
						}
						applyActivityInfo(activityInfo, 10);
						viewCache.put(position, convertView);
						break;
					// The adapter is set even for an empty list, so the grid's empty view shows
					// the no-data text.
					case 11:
						ArrayList list = new ArrayList();
						List relatedList;
						if (iTab.getBindData() != null) {
							relatedList = (List) iTab.getBindData().getData();
						} else {
							relatedList = list;
						}
						convertView = inflater.inflate(R.layout.related_gridview_live_layout, null);
						TelecomGridView relatedGridView = (TelecomGridView) convertView.findViewById(R.id.related_list_activity_live);
						TextView tv_nodata1 = (TextView) convertView.findViewById(R.id.tv_nodata_reming);
						relatedGridView.setEmptyView(tv_nodata1);

						relatedNoteImage = (MyImageView) convertView.findViewById(R.id.note_myIV);
						VideoCorrelationAdapter adapter = new VideoCorrelationAdapter(relatedList, context, clickListener);
						adapter.setIndex(position);
						relatedGridView.setOnScrollListener(null);
						relatedGridView.setAdapter(adapter);
						applyActivityInfo(activityInfo, 11);
						viewCache.put(position, convertView);
						break;

					// Error page: shows the code and, if present, ":" and the message; for
					// example, code 500 with msg "timeout" gives "500:timeout".
					case 100:
						convertView = inflater.inflate(R.layout.live_interact_tab_refresh, null);

						Button refreshButton = (Button) convertView.findViewById(R.id.refresh_bt);

						TextView errInfoView = (TextView) convertView.findViewById(R.id.ErrInfo);
						BaseEntity baseEntity = iTab.getBindData();
						if (baseEntity != null) {
							errInfoView.setText(String.valueOf(baseEntity.getCode()) + (TextUtils.isEmpty(baseEntity.getMsg()) ?
									"" : (":" + baseEntity.getMsg())));
						}

						// Retry puts the type saved in refreshType back as the display type and
						// marks the tab PENDING. notifyDataSetChanged then rebuilds the page, and
						// the PENDING branch starts a new load.
						refreshButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								LiveInteractTab tab = tabs.get(position);
								tab.setStatus(LiveInteractTab.Status.PENDING);
								tab.setType(tab.getRefreshType());
								tab.setRefreshType(0);
								AsyncAdapter.this.notifyDataSetChanged();

							}
						});
						break;

				}

			}
		}
		Logger.info("AsyncAdapter", "the same view :" + (viewCache.size() > position && convertView == viewCache.get(position))
				+ " position :" + position + " convertView :" + convertView + " tag :" + (convertView == null ? "null" :
				convertView.getTag()));
		// This also stores the loading layout, which the type checks on findViewById later tell
		// apart from a built page.
		viewCache.put(position, convertView);
		return convertView;
	}

	/**
	 * 检查加载状态
	 */
	public void checkLoadComplete() {
		if ((totalCount <= comments.size() || comments == null || comments.size() == 0) && comments.size() > 20) {
			new MessageDialog(context).showToast("数据全部加载完毕", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Builds the vote request from the tab's activity id, the adapter's beanSetId and the answer
	 * as JSON, then runs VoteTask with the vote type, pager position and option.
	 */
	private void sendVote(String activityId, int position, int type, int option, final AnswerBean.Answer answer) {
		// Only one vote request runs at a time. voteReady is set back to true in
		// showVoteResult once the request ends.
		if (voteReady) {
			this.voteReady = false;
			int answerId = answer.getId();
			String jsonformat = buildVoteJson(answer.getQuestionID(), answerId);
			Bundle bundle = new Bundle();
			bundle.putString("activityid", activityId);
			bundle.putString("beansetactivityid", beanSetId);
			bundle.putString("voteinfo", jsonformat);

			new VoteTask(type, position, option).execute(bundle);
		}
	}

	/**
	 * Produces {"vote":[{"anwserID":a,"questionID":q}]} with one entry. The key names are written
	 * exactly like this into the request.
	 */
	private String buildVoteJson(int questionId, int answerId) {
		JSONObject json = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("anwserID", answerId);
			obj.put("questionID", questionId);
			array.put(obj);
			json.put("vote", array);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Returns null for an empty response. If code or msg is missing or the JSON is bad, it returns
	 * an empty bundle, because both values are read before either is stored; showVoteResult then
	 * treats that as a failure with a null message.
	 */
	private Bundle parseResult(String response) {
		Bundle bundle = null;
		if (!TextUtils.isEmpty(response)) {
			bundle = new Bundle();
			JSONTokener tokener = new JSONTokener(response);
			JSONObject obj;
			try {
				obj = new JSONObject(tokener);
				int code = obj.getInt("code");
				String msg = obj.getString("msg");
				bundle.putInt("code", code);
				bundle.putString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}

	/**
	 * Stores a finished load for one position. A failed later comment page (type 1, page above 1,
	 * newType 100) only steps page back; for example, failing page 3 leaves page at 2, so the next
	 * footer pull asks for page 3 again, and the comments already shown stay.
	 */
	public void onTabLoaded(int position, int type, int newType, BaseEntity<? extends Object> entity) {
		if (tabs != null && tabs.size() > position) {
			LiveInteractTab iTab = tabs.get(position);

			if (iTab.getType() == 1 && page != 1 && newType == 100) {//上拉加载异常

				page -= 1;
				if (this.refreshView != null) {
					new MessageDialog(context).showToast(
							context.getResources().getString(R.string.getData_failure), Toast.LENGTH_SHORT);
					this.refreshView.onFooterRefreshComplete();
				}
			} else {
				iTab.setBindData(entity);
				iTab.setStatus(LiveInteractTab.Status.COMPLETED);
				iTab.setType(type);
				iTab.setRefreshType(newType);
				// The entry is cleared so the finished task no longer stays in the map.
				LoadContentTask task = this.loadTasks.get(position);
				loadTasks.put(position, null);
				// Because of POSITION_NONE, this rebuilds every page from the cache and shows the
				// new data. viewCache must hold a view for this position, which the loading page
				// provides.
				notifyDataSetChanged();
				viewCache.get(position).invalidate();
				// Activity info is requested once, after the first comment, vote, series, episode,
				// search or related tab loads, and only when an activityId was set.
				if (type == 3 || type == 5 || type == 4 || type == 1
					|| type == 8 || type == 9 || type == 10 || type == 11) {

					if (activityId != null) {
						if (!activityInfoRequested) {
							activityInfoRequested = true;
							fetchActivityInfo(type);
						}
					}
				}
			}
		}
	}

	public void fetchActivityInfo(int tabType) {
		Bundle bundle = new Bundle();
		bundle.putString("activityid", activityId);
		new GetActivityInfoTask(context, tabType).execute(bundle);
	}

	/**
	 * A null argument is ignored and the previous info is kept. Otherwise the info is pushed into
	 * every vote view, note text and ad image built so far; pages built later get it through
	 * createTabView.
	 */
	public void applyActivityInfo(ActivityInfoEntity infoEntity, int tabType) {
		if (infoEntity != null) {
			this.activityInfo = infoEntity;
			if (norVoteView != null) {
				norVoteView.setActivityInfo(activityInfo);
			}
			if (musicVoteView != null) {
				musicVoteView.setActivityInfo(activityInfo);
			}
			if (pkVoteView != null) {
				pkVoteView.setActivityInfo(activityInfo);
			}
			if (noteText != null) {
				bindNoteText(noteText, activityInfo);
			}

			if (seriesNoteImage != null) {
				bindAdImage(seriesNoteImage, activityInfo);
			}
			if (episodeNoteImage != null) {
				bindAdImage(episodeNoteImage, activityInfo);
			}
			if (listNoteImage != null) {
				bindAdImage(listNoteImage, activityInfo);
			}
			if (relatedNoteImage != null) {
				bindAdImage(relatedNoteImage, activityInfo);
			}
		}
	}


	/**
	 * Hides the marquee when any level of the note info is missing. A click passes the note's
	 * clickType and clickParam to RecommendViewUtil.
	 */
	private void bindNoteText(AlwaysMarqueeTextView noteText, ActivityInfoEntity info) {
		if (info != null && info.getInfo() != null && info.getInfo().getNoteinfoResult() != null) {
			final ActivityInfoEntity.NoteInfo noteInfo = info.getInfo().getNoteinfoResult().getNoteinfo();
			if (noteInfo != null) {
				noteText.setVisibility(View.VISIBLE);
				noteText.setText(noteInfo.getName());
				final Bundle clickArgs = new Bundle();
				clickArgs.putInt("clickType", noteInfo.getClickType());
				clickArgs.putString("clickParam", noteInfo.getClickParam());
				noteText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RecommendViewUtil.dealWithClickType(context, clickArgs);
					}
				});
			} else {
				noteText.setVisibility(View.GONE);
			}
		} else {
			noteText.setVisibility(View.GONE);
		}
	}

	/**
	 * Same null chain as bindNoteText, but for the ad entry: shows its cover, resized by
	 * AppUtils2, and sends the ad's click target on tap.
	 */
	private void bindAdImage(MyImageView mIV, ActivityInfoEntity info) {
		if (info != null && info.getInfo() != null && info.getInfo().getNoteinfoResult() != null) {
			final ActivityInfoEntity.AdInfo adInfo = info.getInfo().getNoteinfoResult().getAdinfo();
			if (adInfo != null) {
				mIV.setVisibility(View.VISIBLE);
				AppUtils2.resizeAdImage(context, mIV);
				mIV.setSpecial(true);
				mIV.setImage(adInfo.getCover());
				final Bundle clickArgs = new Bundle();
				clickArgs.putInt("clickType", adInfo.getClickType());
				clickArgs.putString("clickParam", adInfo.getClickParam());
				mIV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RecommendViewUtil.dealWithClickType(context, clickArgs);
					}
				});
			} else {
				mIV.setVisibility(View.GONE);
			}
		} else {
			mIV.setVisibility(View.GONE);
		}
	}

	/**
	 * instantiateItem returns the page view itself as the key object, so identity is the whole
	 * check.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all
	 * pages. This is how loaded data reaches the screen, and viewCache keeps it from inflating
	 * everything again.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The cached view is passed as convertView. Statuses that do not rebuild then return the
		// same page.
		View view = createTabView(position, this.viewCache.get(position));
		ViewParent parent = view.getParent();
		// A cached view may still be attached to an earlier parent; it has to be detached first,
		// because a view can have only one parent. A view with no parent is inserted at index 0.
		if (parent != null) {
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
				container.addView(view);
			}
		} else {
			container.addView(view, 0);
		}
		Logger.info("AsyncAdapter", "instantiateItem position " + position);
		return view;
	}

	/**
	 * 清空View缓存
	 */
	public void clearViews() {
		if (this.viewCache != null && this.viewCache.size() > 0) {
			for (View cached : this.viewCache.values()) {
				cached.setTag(null);
			}
			viewCache.clear();
		}
		Logger.info("AsyncAdapter", "clear views cache");
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in viewCache for the next instantiateItem.
		container.removeView(this.viewCache.get(position));// 缓存视图，不被销毁
		Logger.info("AsyncAdapter", "destroyItem position " + position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the list, and the name is upper-cased for the tab
		// strip.
		return tabs.get(position % tabs.size()).getName().toUpperCase();
	}

	/**
	 * These values are used only for the bundle of a top-level comment in onClick.
	 */
	public void setLiveInfo(String id, String resouceId, String title) {
		liveId = id;
		resourceId = resouceId;
		liveTitle = title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comment_sender_btn:

				// The keyboard is hidden before the content check, so it closes for empty input
				// too. An empty or whitespace-only comment moves focus to the header input and
				// shows a toast.
				String content = commentInput.getText().toString().trim();
				InputMethodManager m = (InputMethodManager) context.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				if (content == null || content.length() == 0) {
					headerInput.requestFocus();
					new MessageDialog(context).showToast(context.getString(R.string.commentnull), Toast.LENGTH_LONG);
				} else {
					// A reply reuses commentParams, which typeClickListener set after its own
					// login check. A top-level comment checks login here and builds its bundle
					// from the live info.
					if (commentParams != null && commentParams.containsKey("parentId")) {
						AddCommentNewTask task = new AddCommentNewTask(context);
						commentParams.putString("comment", content);
						task.execute(commentParams);
					} else {
						if (AppUtils2.checkLogin(context)) {
							Bundle bundle = new Bundle();
							bundle.putString("rid", resourceId);
							bundle.putString("liveid", liveId);
							bundle.putString("title", liveTitle);
							bundle.putInt("commentType", 1);
							bundle.putString("comment", content);
							AddCommentNewTask task = new AddCommentNewTask(context);
							task.execute(bundle);
						}
					}
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Posting to the refresh view defers message 110 until after the current pull callback has
	 * returned.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		this.refreshView.post(new Runnable() {

			@Override
			public void run() {
				AsyncAdapter.this.handler.sendEmptyMessage(110);
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		this.refreshView.post(new Runnable() {

			@Override
			public void run() {
				// The flag is set after the message is queued, but both happen on the same thread,
				// so message 108's result is bound with the flag already at 1.
				AsyncAdapter.this.handler.sendEmptyMessage(108);
				headerRefreshFlag = 1;
			}
		});
	}


	/**
	 * Submits a vote on a background thread and, on success, fetches the updated vote info. The
	 * main thread then shows the result toast and sets voteReady back to true.
	 */
	private class VoteTask extends AsyncTask<Bundle, Object, Bundle> {

		private int voteType;
		private int tabPosition;
		private int option;

		public VoteTask(int voteType, int tabPosition, int option) {
			this.voteType = voteType;
			this.tabPosition = tabPosition;
			this.option = option;
		}

		@Override
		protected Bundle doInBackground(Bundle... params) {
			return requestVote(params);
		}

		/**
		 * The return value is always the parsed submit response, whether or not the refetch
		 * succeeds. An ApiException from the submit leaves it null; one from the refetch keeps the
		 * parsed bundle.
		 */
		protected Bundle requestVote(Bundle... params) {
			Bundle param = params[0];
			ApiClient mApiClient;
			Bundle result = null;
			try {
				mApiClient = new ApiClient(context);
				String response = mApiClient.submitVote(context, param);
				result = parseResult(response);
				if (result != null && result.containsKey("code") && result.getInt("code") == 0) {
					// 重新获取数据
					mApiClient = new ApiClient(context);
					String msg = mApiClient.getVoteInfo(context, param.getString("activityid"));
					Log.v("tbp", "msg=" + msg);
					if (!TextUtils.isEmpty(msg)) {
						Gson gson = new Gson();
						Type type = new TypeToken<BaseEntity<List<AnswerBean>>>() {
						}.getType();
						BaseEntity<List<AnswerBean>> baseEntity = gson.fromJson(msg, type);

						if (baseEntity != null) {
							// The fresh counts replace the tab's bound data, so a rebuilt page
							// shows them; the view of the matching type also gets them right away.
							AsyncAdapter.this.tabs.get(this.tabPosition).setBindData(baseEntity);
							switch (this.voteType) {
								case 3:
									norVoteView.setChangedData(baseEntity);
									break;

								case 4:
									musicVoteView.setChangedData(baseEntity);
									break;

								case 5:
									pkVoteView.setChangedData(baseEntity);
									break;

								default:
									break;
							}
						}
					}
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			showVoteResult(result);
		}

		/**
		 * A null result clears the vote lock without a toast. Otherwise code 0 refreshes the
		 * matching vote view and shows its success text, any other code shows the server message,
		 * and the lock is cleared in both cases.
		 */
		protected void showVoteResult(Bundle result) {
			if (result == null) {
				cancel(true);
				voteReady = true;
			} else {
				boolean success = result.containsKey("code") && result.getInt("code") == 0;
				String msg = result.getString("msg");
				String ok = resources.getString(R.string.ok);
				switch (voteType) {
					case 3:
						if (success) {
							norVoteView.refresh();
							new MessageDialog(context).showToast(
									resources.getString(R.string.vote_normal_success), Toast.LENGTH_SHORT);
						} else {
							new MessageDialog(context).showToast(msg, Toast.LENGTH_SHORT);
						}
						break;

					case 4:
						if (success) {
							musicVoteView.refresh();
							new MessageDialog(context).showToast(
									resources.getString(R.string.vote_music_success), Toast.LENGTH_SHORT);
						} else {
							new MessageDialog(context).showToast(msg, Toast.LENGTH_SHORT);
						}
						break;

					case 5:
						if (success) {
							// Option 0 is the positive PK side and option 1 the negative side;
							// each has its own success text.
							if (option == 0) {
								pkVoteView.refresh();
								new MessageDialog(context).showToast(
										resources.getString(R.string.vote_pk_success_pos), Toast.LENGTH_SHORT);
							} else if (option == 1) {
								pkVoteView.refresh();
								new MessageDialog(context).showToast(
										resources.getString(R.string.vote_pk_success_neg), Toast.LENGTH_SHORT);
							}
						} else {
							new MessageDialog(context).showToast(msg, Toast.LENGTH_SHORT);
						}
						break;

					default:
						break;
				}
				voteReady = true;
			}
		}
	}

	/**
	 * Travels as the third argument of every LoadContentTask. owner is set before each execute,
	 * and progressBar is set only on the loading layout, whose tag is this holder.
	 */
	public class LoadingHolder {

		public ProgressBar progressBar;
		public AsyncAdapter owner;
	}
}
