/*
 * Builds a sports recommendation screen from two lists of RecommendData: matchup cards and a
 * program list. onCreateView inflates the layout and starts GetLiveSportTvProgramTask with this
 * fragment and the tab's path. showRecommendations receives both lists and adds one view per item
 * on the UI thread. Every row's clicks go to RecommendClickListener. For an upcoming item
 * (liveType 2) it toggles a reminder kept through MessageDao and redraws the reminder buttons; any
 * other type opens LiveInteractActivity. The clockIcons and vsButtons lists, together with the
 * item stored as each button's tag, let the refresh methods re-check every item's reminder state.
 */
package com.zalvafen.tyikan.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.GetLiveSportTvProgramTask;
import com.zalvafen.tyikan.beans.CommentNew;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.broadcast.NotifyCallAlarm;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.notify.NotifyMessageHandler;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体育直播推荐：对阵列表与节目列表，支持预约提醒和进入直播/回看
 */
public class SportsTvFragment extends Fragment {
	private static  final String TAG = SportsTvFragment.class.getSimpleName();

	public static   int selectedPosition = -1;

	public List<CommentNew> comments = new ArrayList<CommentNew>();
	private Context context;
	private LayoutInflater layoutInflater;
	private LinearLayout rootView;
	private NewLiveInteractNavigation.LiveInteractNewTab liveTab;
	private Bundle arguments = null;

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		arguments = args;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity serves as the context for resources, dialogs, MessageDao and intents in
		// every later method; onAttach runs before onCreateView, so the field is set by the time
		// rows are built.
		context = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(TAG, "--> onCreateView");
		layoutInflater = inflater;
		rootView = (LinearLayout) inflater.inflate(R.layout.sport_lay, container,
				false);
		this.vsListLayout = (LinearLayout) rootView.findViewById(R.id.sports_vs_list);
		this.sportsListLayout = (LinearLayout) rootView.findViewById(R.id.sports_list);
		
		
		// liveTab is dereferenced here, so setLiveTab must be called before the view is created or
		// this throws a NullPointerException.
		Bundle extras = new Bundle();
		extras.putString("path", liveTab.getPath());
		
		// The task is given this fragment so it can hand the loaded lists back to it.
		GetLiveSportTvProgramTask task = new GetLiveSportTvProgramTask(context,
				SportsTvFragment.this);
		task.execute(extras);
		
		return rootView;
	}

	/**
	 * Each entry is a button whose tag holds its RecommendData; the refresh methods walk these
	 * lists. Entries are only appended, one per item added.
	 */
	private ArrayList<ImageView> clockIcons = new ArrayList<ImageView>();
	private ArrayList<TextView> vsButtons = new ArrayList<TextView>(); 
	private LinearLayout vsListLayout;
	private LinearLayout sportsListLayout;
	/**
	 * The lists are stored and the views are built inside runOnUiThread, so this may be called
	 * from a background thread; getActivity() must still be non-null at that moment. A null or
	 * empty list adds no rows and skips that list's refresh.
	 */
	public void showRecommendations(final ArrayList<RecommendData> vsItems,
			final ArrayList<RecommendData> listItems) {
		this.vsData =vsItems;
		this.listData = listItems;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (vsItems != null && vsItems.size() > 0) {
					for (int i = 0; i < vsItems.size(); ++i) {
						final RecommendData vsItem = vsItems.get(i);
						addVsItem(vsItem, i);
					}
					// The refresh runs once all buttons exist, so each one reflects any reminder
					// already stored.
					refreshVsButtons();
				}

				if (listItems != null && listItems.size() > 0) {
					for (int i = 0; i < listItems.size(); ++i) {
						final RecommendData item = listItems.get(i);
					 
						addListItem(item, i);
					}
					refreshReminderIcons();
				}
			}
		});

	}

	/**
	 * Inflates one matchup card and appends it to vsListLayout; a null item is ignored. liveType
	 * 1, 2 and 0 pick the button text, background, colour and time format; any other value leaves
	 * the button and time as the layout defines them.
	 */
	public void addVsItem(RecommendData vsItem, int i) {
		if (vsItem != null) {

			View vsItemView = layoutInflater.inflate(R.layout.sports_vs_tv_item,
					 null);
			VsItemHolder vsItemHolder = new VsItemHolder(vsItemView);
			// formatTitle stacks the title vertically, one character per line, at most five
			// characters.
			vsItemHolder.getTitleView().setText(formatTitle(vsItem.getTitle()));
			vsItemHolder.getName1View().setText(vsItem.getPicturename1());

			if (!TextUtils.isEmpty(vsItem.getPicture1())) {
				vsItemHolder.getImage1View().setImage(vsItem.getPicture1());
			}
			if (!TextUtils.isEmpty(vsItem.getPicture2())) {
				vsItemHolder.getImage2View().setImage(vsItem.getPicture2());
			}

			if (vsItem.getLiveType() == 1) {
				// 正在直播的进入直播
				vsItemHolder.getStartButton().setText(
						context.getResources().getString(R.string.home_enter_live));
				vsItemHolder.getStartButton().setBackgroundResource(
						R.drawable.home_sport_btn_05);
				vsItemHolder.getStartButton().setTextColor(Color.WHITE);
				vsItemHolder.getTimeView().setText(
						AppUtils2.formatLiveTime(vsItem.getStartTime(),
								vsItem.getEndTime()));
			} else if (vsItem.getLiveType() == 2) {
				// 预告的设预约提醒
				vsItemHolder.getStartButton().setText(
						context.getResources().getString(R.string.home_book_tixing));
				vsItemHolder.getStartButton().setBackgroundResource(R.drawable.home_sport_clock_bg);
				vsItemHolder.getStartButton().setTextColor(Color.BLACK);
				vsItemHolder.getTimeView().setText(
						AppUtils2.formatTimeRange(vsItem.getStartTime(),
								vsItem.getEndTime()));
			} else if (vsItem.getLiveType() == 0) {
				// 回看的观看回放
				vsItemHolder.getStartButton().setText(context.getResources().getString(R.string.home_backsee));
				vsItemHolder.getStartButton().setBackgroundResource(R.drawable.home_sport_btn_05);
				vsItemHolder.getStartButton().setTextColor(0xFFC3524B);
				vsItemHolder.getTimeView().setText(AppUtils2.formatTimeRange(vsItem.getStartTime(),vsItem.getEndTime()));
			}
			vsItemHolder.getName2View().setText(vsItem.getPicturename2());
			
			vsItemHolder.getTagLayout().setOnClickListener(new RecommendClickListener(vsItem));
			// The tag is how refreshVsButtons finds this card's item later. The card area and the
			// button each get their own listener for the same item.
			vsItemHolder.getStartButton().setTag(vsItem);
			vsItemHolder.getStartButton().setOnClickListener(
					new RecommendClickListener(vsItem));
			vsButtons.add(vsItemHolder.getStartButton());
			
			vsListLayout.addView(vsItemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Inflates one program row and appends it to sportsListLayout; a null item is ignored. The
	 * status label, time text and clock visibility follow liveType in the same way as addVsItem.
	 */
	public void addListItem(RecommendData item, int i) {
		if(item != null) {
			
			 
			View sportListItemView = layoutInflater.inflate(R.layout.sport_list_tv_item,  null);

			ListItemHolder sportListItemHolder = new ListItemHolder(sportListItemView);
			sportListItemHolder.getTitleView().setText(item.getTitle());

			if (item.getLiveType() == 1) {
				// 正在直播
				sportListItemHolder.getStatusView().setText(
						context.getResources().getString(R.string.home_live));
				sportListItemHolder.getStatusView().setTextColor(
						getResources().getColor(R.color.white));
				sportListItemHolder.getStatusView().setBackgroundResource(
						R.drawable.live_tvshow_item_tv_bg);

				sportListItemView.setBackgroundColor(getResources().getColor(
						R.color.white));
				// INVISIBLE hides the clock but keeps its space, so rows stay aligned; only
				// upcoming rows show a clock.
				sportListItemHolder.getClockButton().setVisibility(View.INVISIBLE);

				sportListItemHolder.getTimeView().setText(
						context.getResources().getString(R.string.home_live_time)
								+ AppUtils2.formatLiveTime(item.getStartTime(),
										item.getEndTime()));
			} else if (item.getLiveType() == 2) {
				// 预约 直播
				sportListItemHolder.getStatusView().setText(
						context.getResources().getString(R.string.home_book_tixing));
				sportListItemHolder.getStatusView().setBackgroundResource(
						R.drawable.home_sport_tag02);
				sportListItemHolder.getStatusView().setTextColor(Color.LTGRAY);
				sportListItemHolder.getClockButton().setVisibility(View.VISIBLE);
				sportListItemHolder.getTimeView().setText(
						this.context.getResources().getString(R.string.home_live_time)
								+ AppUtils2.formatTimeRange(item.getStartTime(),
										item.getEndTime()));

			} else if (item.getLiveType() == 0) {
				// 回看
				sportListItemHolder.getStatusView().setText(
						context.getResources().getString(R.string.home_backsee));
				sportListItemHolder.getStatusView().setTextColor(
						0xFFC3524B);
				sportListItemHolder.getStatusView().setBackgroundResource(
						R.drawable.home_sport_tag01);
				sportListItemHolder.getClockButton().setVisibility(View.INVISIBLE);

				sportListItemHolder.getTimeView().setText(
						context.getResources().getString(R.string.home_live_time)
								+ AppUtils2.formatTimeRange(item.getStartTime(),
										item.getEndTime()));
			}
			
			sportListItemHolder.getClockButton().setOnClickListener(new RecommendClickListener(item));
			// refreshReminderIcons reads this tag to rebuild the clock's reminder state.
			sportListItemHolder.getClockButton().setTag(item);
			sportListItemHolder.getTagLayout().setOnClickListener(new RecommendClickListener(item));
			
			clockIcons.add(sportListItemHolder.getClockButton());
			
			sportsListLayout.addView(sportListItemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Holds one item and decides on each click whether to toggle its reminder or start playback.
	 */
	private class RecommendClickListener implements View.OnClickListener{
		private Bundle extraBundle = null;
		private RecommendData recommendData = null;
		public RecommendClickListener(RecommendData recommendData) {
			extraBundle = AppUtils2.toClickBundle(recommendData);
			this.recommendData = recommendData;
		}
		@Override
		public void onClick(View view) {
		
			// After toggling, only the group that contains the clicked view is redrawn, chosen by
			// view id: list clock and row area redraw clock icons, card area and card button
			// redraw matchup buttons.
			if(recommendData.getLiveType() == 2) {
				toggleReminder(recommendData);

				switch(view.getId()) {
				case R.id.sport_clock_bt: case R.id.item_tag:
					refreshReminderIcons();
					break;
				case R.id.itemvs_tag: case R.id.btn_start:
					refreshVsButtons();
					break;
				}
				
			} else {
				// 正在直播或回看，进入播放
				freeLiveId = FreeLiveIdHelper.getFreeLiveId(context, recommendData.getLiveId());
				// 获取免费直播ID
				if (TextUtils.isEmpty(freeLiveId) || freeLiveId.contains("null")) {
					// Falls back to the item's own free id when the helper gives nothing or a
					// value containing "null".
					freeLiveId = recommendData.getFreeliveId();
				}

				Bundle bundle = new Bundle();
				bundle.putString("liveid", recommendData.getLiveId());
				bundle.putString("contentId",recommendData.getLiveId());
				bundle.putString("productId",recommendData.getProductId());
				// ptype "3" marks live and "2" marks replay. Replay also gets pId, built from the
				// formatted start and end joined by "-"; any other liveType adds no ptype.
				if (recommendData.getLiveType() == 1) {
					// 正在播出
					bundle.putString(
							"ptype",
							"3");
				} else if (recommendData.getLiveType() == 0) {
					// 回看
					bundle.putString(
							"ptype",
							"2");
					bundle.putString(
							"pId",
							AppUtils2.formatProgramTime(recommendData.getStartTime())+"-"
									+ AppUtils2.formatProgramTime(recommendData.getEndTime()));
				} 
				
				bundle.putString("resolution",
						"1");
				bundle.putString("title", recommendData.getTitle());
				bundle.putString("liveName",recommendData.getLiveName());
				bundle.putBoolean("recommend",true);
				bundle.putString("messageName",
						recommendData.getMessagename());
				bundle.putString("lotteryId",
						recommendData.getLotteryid());
				bundle.putString("lotteryName",
						recommendData.getLotteryname());
				bundle.putString("activityId",
						recommendData.getActivityId());
				bundle.putString("activityName", recommendData.getActivityname());
				
				bundle.putString("startTime", recommendData.getStartTime());
				bundle.putString("endTime", recommendData.getEndTime());
				if (!TextUtils.isEmpty(freeLiveId)
						&& !freeLiveId.contains("null")) {
					// The free id is attached only for live playback, so replay always goes
					// through the login check below.
					if("3".equalsIgnoreCase(bundle.getString("ptype"))) {
						bundle.putString("freeliveId", freeLiveId);
					}
				}
				
				// Playback starts only if a free id was attached or AppUtils2.checkLogin allows it.
				// Otherwise the click does nothing.
				if(bundle.containsKey("freeliveId") || AppUtils2.checkLogin(context)) {
					// liveId and productId go in as direct extras and also, as
					// "liveid"/"contentId" and "productId", inside the bundle merged next.
					Intent intent = new Intent(context,LiveInteractActivity.class);
					intent.putExtra("liveId", recommendData.getLiveId());
					intent.putExtra("productId", recommendData.getProductId());
					bundle.putString("auth_action", "play_video");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
			 
			
		}
		
	}
	private ArrayList<RecommendData> vsData = new ArrayList<RecommendData>();
	private ArrayList<RecommendData> listData = new ArrayList<RecommendData>();
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug(TAG, "--> onViewCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.debug(TAG, "--> onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "--> onResume");
	}

	
	// 刷新提醒图标
	public void refreshReminderIcons() {
		// The reminder key is the start time, "直播：" and the title, plus the liveId. toggleReminder
		// stores a reminder under the same description, so both must build it the same way. A
		// stored reminder gives the pressed background and red clock; otherwise the plain clock is
		// shown.
		if(clockIcons.size() > 0) {
			for(int i=0; i<clockIcons.size(); ++i) {
				ImageView imageView = clockIcons.get(i);
				RecommendData data = (RecommendData) imageView.getTag();
				String liveTitle = data.getStartTime() + "直播：" + data.getTitle();
				String contentId = data.getLiveId();
				if(MessageDao.exists(context, liveTitle, contentId)) {
					// 设置按钮取消提醒
					Logger.debug(TAG, "exit" + liveTitle);
					imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livepaly_btn_down));
					imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.redclock));
				} else {
					// 设置按钮为提醒
					Logger.debug(TAG, "not exit" + liveTitle);
					imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livepaly_btn));
					imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_clock_icon));
				}
			}
		}
	}
	
	// 刷新取消提醒
	public void refreshVsButtons() {
		// Status comes from AppUtils2.getLiveStatus on the start and end times, not from the
		// item's liveType. Only buttons whose status is 2 are changed, to "取消预约" or back to the
		// booking text; all others keep what addVsItem drew.
		if(vsButtons.size() > 0) {
			for(int i=0; i<vsButtons.size(); ++i) {
				TextView  textView = vsButtons.get(i);
				RecommendData data = (RecommendData) textView.getTag();
				
				// 根据状态设置
				int status = AppUtils2.getLiveStatus(data.getStartTime(), data.getEndTime());
				String liveTitle = data.getStartTime() + "直播：" + data.getTitle();
				String contentId = data.getLiveId();
				if(MessageDao.exists(context, liveTitle, contentId)) {
					// 设置按钮取消提醒
					Logger.debug(TAG, "exit" + liveTitle);
					if(status == 2) {
						textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livepaly_btn_down));
						textView.setText("取消预约");
						textView.setTextColor(context.getResources().getColor(R.color.red));
					}
				} else {
					// 设置按钮为提醒
					Logger.debug(TAG, "not exit" + liveTitle);
					
					if(status == 2) {
						textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.livepaly_btn));
						textView.setText(this.context.getResources().getString(R.string.home_book_tixing));
						textView.setTextColor(context.getResources().getColor(R.color.black));
					}
				}
			}
		}
	}
	
	/**
	 * 切换提醒
	 * @param data 推荐数据
	 */
	private void toggleReminder(RecommendData data ) {
		// Builds a JSON reminder and parses it into a MessageBean. If a reminder with the same
		// description and contentId exists, its alarm is cancelled and its row deleted; otherwise
		// a new one is stored and scheduled. A JSONException is swallowed, leaving whatever fields
		// were already put.
		JSONObject jsonObj = new JSONObject();
		String datetemp =  data.getStartTime();
		String contentTemp = data.getTitle();
		String liveTitle = datetemp + "直播：" + contentTemp;
		
		try {
			// A missing live name is looked up by liveId, with "" as the fallback, and written
			// back onto the item so later clicks reuse it.
			if(data.getLiveName() == null) {
				String liveName = FreeLiveIdHelper.getLiveTitle(context, data.getLiveId());
				
				if(liveName == null) {
					liveName = "";
				}
				data.setLiveName(liveName);
			}
			
			jsonObj.putOpt("type", "2");
			jsonObj.putOpt(
					"title",
					"直播提醒："+data.getLiveName()+" - " + data.getTitle());
			jsonObj.putOpt("time", System.currentTimeMillis());

			jsonObj.putOpt("contentId", data.getLiveId());
			// description holds the same key that MessageDao.exists and findId match on.
			jsonObj.putOpt("description", liveTitle);

			jsonObj.putOpt("live_title", data.getTitle());
			jsonObj.putOpt("productId", data.getProductId());
			jsonObj.putOpt("startTime", data.getStartTime());
			jsonObj.putOpt("endTime", data.getEndTime());

		} catch (JSONException e) {
		}
		
		final String stitle = data.getTitle();
		final String contentId = data.getLiveId();
		 
		// The JSON string is parsed into the bean here and later delivered as the scheduled
		// message itself.
		final Message warnMessage = new Message();
		warnMessage.obj = jsonObj.toString();
		final MessageBean messageBean;

		MessageBean messageBeanTemp = null;
		try {						 
			messageBeanTemp = JsonParser.getInstance().fromJson(
					(String) warnMessage.obj, MessageBean.class);
		} catch (ApiException e) {
			Logger.error(TAG, e.getMessage());
		}

		messageBean = messageBeanTemp;

		// If parsing failed, the error is only logged and the click changes nothing.
		if (messageBean != null) {
			if (MessageDao.exists(context, liveTitle, contentId)) {

				new MessageDialog(context)
						.showToast("取消直播提醒：\"" + stitle + "\"成功!",
								1);

				// cananlNotifyBroadCast
				Intent callAlermIntent = new Intent(context,
						NotifyCallAlarm.class);
				// PendingIntent matching compares action and component but not extras, so the
				// cancel below only hits an alarm registered with an equal intent and the same
				// request code.
				callAlermIntent.putExtra("loginform", TAG);
				callAlermIntent.putExtra("obj", messageBean);
				callAlermIntent
						.setAction("com.zalvafen.tyikan.NotifyHandlerProvider");

				String count = MessageDao.findId(context,
						messageBean.getDescription(),
						messageBean.getContentId());
				
				Logger.warn(TAG, "cancletLiveRemindBar" + count);
				// findId may return empty or a value containing "null"; then the success toast has
				// already shown, but neither the alarm nor the row is touched.
				if(!TextUtils.isEmpty(count) && !count.contains("null")) {
					// The database id doubles as the request code; a non-numeric id would make
					// parseInt throw NumberFormatException.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							context, Integer.parseInt(count), callAlermIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager mAlertManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					mAlertManager.cancel(pendingIntent);

					// deleteDatabase
					MessageDao.delete(context, count);
					Intent intent = new Intent(
							"com.zalvafen.tyikan.order.live");
					// The same broadcast is sent after both adding and removing, so receivers hear
					// about every change to the reminder list.
					context.sendBroadcast(intent);
					
				 
					
					Logger.debug(TAG, "count-->" + count
							);
				} 
				

			} else {

				// 提前3分钟提醒
				long startTime = 180000L;
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				long mTime = 0;

				try {
					// The start time must match "yyyy-MM-dd HH:mm:ss"; a parse failure shows a
					// toast and adds nothing.
					mTime = simpleDateFormat.parse(datetemp).getTime();
				} catch (ParseException e) {

					new MessageDialog(context).showToast(datetemp
							+ " 解析异常!", 0);
					return;
				}

				// A start time already in the past is skipped silently, with no row and no toast.
				if (mTime >= System.currentTimeMillis()) {
					// The new id is one more than the largest stored id, e.g. 7 when the maximum
					// is 6.
					messageBean.setId(MessageDao.getMaxId(context) + 1);

					MessageDao.insert(context, messageBean);

					// 比直播开始时间小3分钟
					startTime = mTime - startTime;
					Logger.info(TAG, "Live warning delay time : " + startTime);

					NotifyMessageHandler handler = new NotifyMessageHandler(context,
							startTime);
					handler.sendMessageDelayed(warnMessage, 0);

					// sendBroadCast
					Logger.info(TAG, "Live warning: " + jsonObj.toString());

					Intent intent = new Intent(
							"com.zalvafen.tyikan.order.live");
					context.sendBroadcast(intent);

					new MessageDialog(context)
							.showToast("添加直播提醒：\"" + stitle
									+ "\"成功，请至个人中心-我的消息中查看",
									1);
				}

			}
 
		}
		 
	}

	/**
	 * Keeps at most the first five characters, puts a newline between each, and adds "..." when
	 * the title was longer. For example "ABCDEFG" becomes "A\nB\nC\nD\nE..." and "AB" becomes
	 * "A\nB". A null or empty title returns "...".
	 */
	public String formatTitle(String title) {
		String titleTemp = null;
		if(TextUtils.isEmpty(title)) {
			titleTemp = "...";
			return titleTemp;
		}
		
		if (title.length() > 5) {
			titleTemp = title.substring(0, 5);
		}else{
			titleTemp = title;
		}
		
		StringBuffer titleSB = new StringBuffer();
		for (int i = 0; i < titleTemp.length(); i++) {
			if(i == titleTemp.length() -1) {
				titleSB.append(titleTemp.charAt(i));
			}else {
				titleSB.append(titleTemp.charAt(i) + "\n");	
			}
		}
		
		if (title.length() > 5) {
			titleTemp = titleSB.toString() + "...";
		}else{
			titleTemp = titleSB.toString();
		}
		return titleTemp;
	}
	
	/**
	 * Looks up each child of a matchup card on first access and caches it, so repeated getter
	 * calls do a single findViewById.
	 */
	private class VsItemHolder {
		View itemView;
		TextView titleView;
		TextView name1View;
		MyImageView image1;
		TextView timeView;
		TextView startButton;
		TextView name2View;
		MyImageView image2;
		LinearLayout tagLayout;
		public LinearLayout getTagLayout() {
			if(tagLayout == null) {
				tagLayout = (LinearLayout) itemView.findViewById(R.id.itemvs_tag);
			}
			return tagLayout;
		}
		public VsItemHolder(View view) {
			itemView = view;
		}
		public MyImageView getImage2View() {
			if(image2 == null) {
				image2 = (MyImageView) itemView.findViewById(R.id.sport_name2);
			}
			return image2;
		}
		public MyImageView getImage1View() {
			if(image1 == null) {
				image1 = (MyImageView) itemView.findViewById(R.id.sport_name1);
			}
			return image1;
		}
		public TextView getTitleView() {
			if(titleView == null) {
				titleView = (TextView) itemView.findViewById(R.id.vs_title);
			}
			return titleView;
		}
		public TextView getName1View() {
			if(name1View == null) {
				name1View = (TextView) itemView.findViewById(R.id.vs_name1);
			}
			return name1View;
		}
		public TextView getTimeView() {
			if(timeView == null) {
				timeView = (TextView) itemView.findViewById(R.id.vs_time);
			}
			return timeView;
		}
		public TextView getStartButton() {
			if(startButton == null) {
				startButton = (TextView) itemView.findViewById(R.id.btn_start);
			}
			return startButton;
		}
		public TextView getName2View() {
			if(name2View == null) {
				name2View = (TextView) itemView.findViewById(R.id.vs_name2);
			}
			return name2View;
		}
 
	}
	
	/**
	 * Same lazy lookup and caching for the children of one program row.
	 */
	private class ListItemHolder {
		View itemView;
		TextView titleView;
		TextView statusView;
		ImageView clockButton;
		LinearLayout tagLayout;
		TextView timeView;
		public LinearLayout getTagLayout() {
			if(tagLayout == null) {
				tagLayout = (LinearLayout) itemView.findViewById(R.id.item_tag);
			}
			return tagLayout;
		}
		public ListItemHolder(View view) {
			itemView = view;
		}
		public TextView getStatusView() {
			if(statusView == null) {
				statusView = (TextView) itemView.findViewById(R.id.tv_image);
			}
			return statusView;
		}
		public TextView getTitleView() {
			if(titleView == null) {
				titleView = (TextView) itemView.findViewById(R.id.tv_video_title);
			}
			return titleView;
		}
		public ImageView getClockButton() {
			if(clockButton == null) {
				clockButton = (ImageView) itemView.findViewById(R.id.sport_clock_bt);
			}
			return clockButton;
		}
		public TextView getTimeView() {
			if(timeView == null) {
				timeView = (TextView) itemView.findViewById(R.id.tv_video_time);
			}
			return timeView;
		}
		 
	}

	long lastClickTime = 0;
	/**
	 * Shared by all listeners; each playback click overwrites it before use.
	 */
	private String freeLiveId;

	/**
	 * Must be called before onCreateView, which reads the tab's path.
	 */
	public void setLiveTab(NewLiveInteractNavigation.LiveInteractNewTab liveTab) {
		this.liveTab = liveTab;
	}
}
