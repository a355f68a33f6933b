/*
 * Lists a live channel's programme schedule and turns each row into an action: replay, live play,
 * or setting and cancelling a start reminder. getView picks the row's button text, colours and
 * backgrounds from the item's product tag and, for upcoming items, from whether a matching
 * reminder is already stored through MessageDao. ScheduleClickListener later chooses what to do by
 * comparing that same button text with string resources. selectedPosition is shared by both paths:
 * clicks set it, and getView uses it to highlight the chosen replay row. The context must be a
 * LiveInteractActivity, because the play clicks cast it to call setLiveInteractData.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.notify.NotifyMessageHandler;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.DateUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	public static final String TAG = ScheduleAdapter.class.getSimpleName();
	private Context context;
	protected ArrayList<LiveScheduleInfo> scheduleList;
	private String liveName;
	/**
	 * Index of the row last chosen for playback; -1 means none, and getView highlights only a
	 * replay row whose position equals it.
	 */
	private int selectedPosition = -1;
	private Handler handler;

	public ScheduleAdapter(Context context,
			ArrayList<LiveScheduleInfo> scheduleList) {
		super();
		this.context = context;
		this.scheduleList = scheduleList;
	}

	/**
	 * liveName is the fallback channel name used in reminder texts when an item carries no live
	 * name of its own.
	 */
	public void setChannelInfo(String liveName, Handler handler) {
		this.liveName = liveName;
		this.handler = handler;
	}

	/**
	 * 设置选中的item
	 * 
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return scheduleList == null ? 0 : scheduleList.size();
	}

	public Object getItem(int position) {
		// Out-of-range positions and a null list give null rather than an exception.
		return (null == scheduleList || position < 0
				|| position >= scheduleList.size()) ? null : scheduleList
				.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Reuses the holder stored in the row's tag. Each branch that keeps the button visible sets
	 * its text, colour and background and the row background, because a recycled row still shows
	 * whatever item it held before.
	 */
	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	public View getView(int position, View convertView, ViewGroup parent) {

		final ScheduleViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.schedule_item, null);
			holder = new ScheduleViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ScheduleViewHolder) convertView.getTag();
		}

		LiveScheduleInfo info = scheduleList.get(position);

		// a recycled row may have had its button hidden
		holder.getPlayButton().setVisibility(View.VISIBLE);

		// Product tag live marks a programme on air now: red text on a transparent button and its
		// own row colour, never affected by selection.
		if (!TextUtils.isEmpty(info.getProductTag())
				&& info.getProductTag().equals("live")) {
			holder.getPlayButton().setText(
					context.getResources().getString(R.string.schedule_live));
			holder.getPlayButton().setTextColor(Color.rgb(244, 49, 45));
			holder.getPlayButton().setBackgroundResource(
					R.drawable.transparent_background);
			holder.getScheduleLayout().setBackgroundResource(
					R.color.switch_channel_item1);
		} else if (!TextUtils.isEmpty(info.getProductTag())
				&& info.getProductTag().equals("backSee")) {
			holder.getPlayButton().setTextColor(Color.rgb(0, 0, 0));
			holder.getPlayButton().setBackgroundResource(
					R.drawable.btn_schedule_backsee_selector);
			holder.getPlayButton().setText(
					context.getResources().getString(R.string.schedule_backsee));

			// Only a replay row whose position matches selectedPosition gets the highlight colour;
			// the -1 check keeps rows unhighlighted before any choice.
			if (selectedPosition != -1 && selectedPosition == position) {
				holder.getScheduleLayout().setBackgroundResource(
						R.color.switch_channel_item2);
			} else {
				holder.getScheduleLayout().setBackgroundResource(
						R.color.switch_channel_item0);
			}
		} else if (!TextUtils.isEmpty(info.getProductTag())
				&& info.getProductTag().equals("forcast")) {

			// For upcoming items the remind flag alone is not enough: the stored message must also
			// exist. It is looked up by liveId and a content string of start time, a fixed marker
			// and title, the same text the add-reminder click stores as description. If the flag
			// is set but no message is stored, the button shows the reminder text on its selector
			// background. If the flag is missing, the same text sits on a different background.
			if (!TextUtils.isEmpty(info.getRemindFlag())
					&& info.getRemindFlag().equals("live_remind")) {
				String content = info.getStartTime() + "直播："
						+ info.getTitle();
				if (MessageDao.exists(context, content, info.getLiveId())) {
					holder.getPlayButton().setTextColor(Color.rgb(244, 49, 45));
					holder.getPlayButton().setBackgroundResource(
							R.drawable.btn_schedule_backee_selected);
					holder.getPlayButton().setText(
							context.getResources().getString(
									R.string.schedule_heralded));
					holder.getScheduleLayout().setBackgroundResource(
							R.color.switch_channel_item0);
				} else {
					holder.getPlayButton().setTextColor(Color.rgb(0, 0, 0));
					holder.getPlayButton().setText(
							context.getResources().getString(
									R.string.schedule_herald));
					holder.getPlayButton().setBackgroundResource(
							R.drawable.btn_schedule_yugao_selector);
					holder.getScheduleLayout().setBackgroundResource(
							R.color.switch_channel_item0);
				}
			} else {
				holder.getPlayButton().setText(
						context.getResources()
								.getString(R.string.schedule_herald));
				holder.getPlayButton().setTextColor(Color.rgb(0, 0, 0));
				holder.getPlayButton().setBackgroundResource(
						R.drawable.btn_black_round_bg_new);
				holder.getScheduleLayout().setBackgroundResource(
						R.color.switch_channel_item0);
			}
		} else {
			// Any other or empty tag hides the button; the VISIBLE reset above brings it back if
			// the row is reused for a tagged item.
			holder.getScheduleLayout().setBackgroundResource(
					R.color.switch_channel_item0);

			holder.getPlayButton().setVisibility(View.GONE);

		}

		holder.getTitleView().setText(info.getTitle());
		holder.getTimeView()
				.setText(DateUtils.formatTime(info.getStartTime()));
		// The button and the row get separate listeners with the same item and position, so
		// tapping anywhere on the row acts like tapping the button.
		holder.getPlayButton().setOnClickListener(
				new ScheduleClickListener(holder, info, position));
		holder.getScheduleLayout().setOnClickListener(
				new ScheduleClickListener(holder, info, position));

		return convertView;
	}

	/**
	 * Captures one row's holder, item and position at bind time. onClick reads the holder's
	 * current button text, so the action follows what getView last drew on that row.
	 */
	private class ScheduleClickListener implements View.OnClickListener {
		private ScheduleViewHolder holder;
		private LiveScheduleInfo info;
		private int position;

		public ScheduleClickListener(ScheduleViewHolder holder,
				LiveScheduleInfo info, int position) {
			this.holder = holder;
			this.info = info;
			this.position = position;
		}

		public void onClick(View v) {
			// Replay branch. It runs only for a logged-in user on a recorded item (isrecord
			// non-zero) in state 1 or 2; otherwise the tap does nothing.
			if (holder.getPlayButton().getText()
					.equals(context.getResources().getString(R.string.schedule_backsee))) {
				Bundle bundle = new Bundle();
				int isrecord = info.getIsrecord();
				int state = info.getState();
				if (AppUtils2.checkLogin(context)) {
					if (isrecord != 0) {
						if (state == 1 || state == 2) {
							bundle.putString("liveid", info.getLiveId());
							bundle.putString("liveId", info.getLiveId());
							bundle.putString("title", info.getTitle());
							bundle.putString("auth_action",
									"comment_play_video");
							bundle.putString("contentId", info.getLiveId());
							bundle.putString("messageId", info.getLmessageid());
							bundle.putString("messageName",
									info.getMessagename());
							bundle.putString("lotteryId", info.getLotteryid());
							bundle.putString("lotteryName",
									info.getLotteryname());
							bundle.putString("activityId", info.getActivityid());
							bundle.putString("activityName",
									info.getActivityname());
							bundle.putString("alrist", info.getAclist());
							// ptype is 2 on this replay path and 3 on the live-play path below.
							bundle.putString("ptype", "2");
							bundle.putString("pId", info.getpId());
							bundle.putBoolean("refreshSchedule", true);
							// Starts authorisation and hands the same bundle to the activity. This
							// branch records the selection but does not call notifyDataSetChanged
							// itself, so the highlight appears on the next redraw.
							AuthAsyncTask.PlayAuth(context, bundle);
							((LiveInteractActivity) context)
									.setLiveInteractData(bundle, true);
							selectedPosition = position;
						}
					}
				}
			} else if (holder.getPlayButton().getText()
					.equals(context.getResources().getString(R.string.schedule_herald))
					|| holder.getPlayButton().getText()
							.equals(context.getResources().getString(
									R.string.schedule_heralded))) {

				String liveName = info.getLiveName() == null ? ScheduleAdapter.this.liveName
						: info.getLiveName();
				// Builds the reminder record. The same JSON string goes to the notification
				// handler and is parsed back into a MessageBean for storage. A JSONException is
				// ignored, which leaves whatever keys were put before it.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.putOpt("type", "2");
					jsonObject.putOpt("title", "直播提醒：" + liveName + " - "
							+ info.getTitle());
					jsonObject.putOpt("time", System.currentTimeMillis());
					jsonObject.putOpt("contentId", info.getLiveId());
					jsonObject.putOpt("description", info.getStartTime()
							+ "直播：" + info.getTitle());
					jsonObject.putOpt("live_title", liveName);
					jsonObject.putOpt("productId", info.getProductid());

					jsonObject.putOpt("startTime", info.getStartTime());
					jsonObject.putOpt("endTime", info.getEndTime());

				} catch (JSONException e) {
				}

				Message msg = new Message();
				msg.obj = jsonObject.toString();
				// The item's remind flag, not the button text, decides between cancel and add, so
				// either reminder text can lead to either path.
				if (!TextUtils.isEmpty(info.getRemindFlag())
						&& info.getRemindFlag().equals("live_remind")) {
					// The cancel path sends what 4 through a handler built with 0L and shows a
					// toast. It then clears the flag and redraws so the row loses its reminded
					// look.
					msg.what = 4;
					Handler handler = new NotifyMessageHandler(context, 0L);
					handler.sendMessageDelayed(msg, 0);
					new MessageDialog(context)
							.showToast("取消直播提醒：\"" + liveName
									+ " : " + info.getTitle()
									+ "\"成功!", 1);
					info.setRemindFlag(null);
					notifyDataSetChanged();
				} else {
					long startTime;
					msg.what = 3;
					try {
						// A start time that AppUtils2 cannot parse ends the tap with a toast
						// before anything is sent or stored.
						startTime = AppUtils2.parseDate(info.getStartTime()).getTime();
					} catch (ParseException e) {
						new MessageDialog(context).showToast(info.getStartTime()
								+ " 解析异常!", 0);
						return;
					}
					// A programme whose start time has already passed gets no reminder, message or
					// toast; the tap is silently ignored.
					if (startTime >= System.currentTimeMillis()) {
						// The handler gets an absolute time three minutes before the start: a
						// start at 1,000,000,000 ms gives 999,820,000 ms.
						long delaytime = startTime - 3 * 60 * 1000;
						Logger.debug(TAG, "Live warning delay time : "
								+ delaytime);
						Handler handler = new NotifyMessageHandler(context,
								delaytime);
						handler.sendMessageDelayed(msg, 0);
						new MessageDialog(context)
								.showToast("添加直播提醒：\"" + liveName
										+ " : " + info.getTitle()
										+ "\"成功，请至个人中心-我的消息中查看", 1);
						MessageBean messageBean = null;
						try {
							// If parsing fails, the error is only logged and nothing is stored,
							// broadcast or flagged, even though the handler message and toast have
							// already gone out.
							messageBean = JsonParser.getInstance().fromJson(
									(String) msg.obj, MessageBean.class);
						} catch (ApiException e) {
							Logger.error(TAG, e.getMessage());
						}
						if (messageBean != null) {
							Logger.debug(TAG, "Live warning: "
									+ jsonObject.toString());
							// The new id is one more than the largest stored id, so it stays
							// unique after deletions.
							messageBean.setId(MessageDao
									.getMaxId(context) + 1);
							MessageDao.insert(context, messageBean);

							// Broadcasts the live-order action only after the message has been
							// stored.
							Intent detectIntent = new Intent(
									"com.zalvafen.tyikan.order.live");
							context.sendBroadcast(detectIntent);

							String content = info.getStartTime() + "直播："
									+ info.getTitle();
							String liveid = info.getLiveId();
							// The flag is set only if the new message is found by the same
							// content-and-liveId lookup that getView uses, which keeps the row's
							// look consistent with storage.
							if (MessageDao.exists(context, content, liveid)) {
								info.setRemindFlag("live_remind");
								notifyDataSetChanged();
							}

						}

					}
				}
			} else {
				// All other button texts, including the live text, land here. Tapping the row that
				// is already selected does nothing. Otherwise a recorded item in state 1 or 2 is
				// played and becomes the selection.
				if (position != selectedPosition) {
					Bundle bundle = new Bundle();
					int isrecord = info.getIsrecord();
					int state = info.getState();
					if (isrecord != 0) {
						if (state == 1 || state == 2) {
							bundle.putString("liveid", info.getLiveId());
							bundle.putString("liveId", info.getLiveId());
							bundle.putString("title", info.getTitle());
							bundle.putString("auth_action",
									"comment_play_video");
							bundle.putString("contentId", info.getLiveId());
							bundle.putString("messageId", info.getLmessageid());
							bundle.putString("messageName",
									info.getMessagename());
							bundle.putString("lotteryId", info.getLotteryid());
							bundle.putString("lotteryName",
									info.getLotteryname());
							bundle.putString("activityId", info.getActivityid());
							bundle.putString("activityName",
									info.getActivityname());
							bundle.putString("alrist", info.getAclist());
							bundle.putString("ptype", "3");
							String acrId = FreeLiveIdHelper.getFreeLiveId(
									context, info.getLiveId());
							// A free live id is used only when it is present and does not contain
							// the text null. In that case it goes into the bundle and through the
							// four-argument PlayAuth; otherwise the plain PlayAuth is called.
							if (acrId != null && !acrId.contains("null")) {
								bundle.putString("freeliveId", acrId);
								AuthAsyncTask.PlayAuth(context, bundle, acrId,
										"");
							} else {
								AuthAsyncTask.PlayAuth(context, bundle);
							}
							((LiveInteractActivity) context)
									.setLiveInteractData(bundle, true);
							selectedPosition = position;
							notifyDataSetChanged();
						}
					}

				}
			}
		}
	}

	public void onClick(View v) {

	}

	/**
	 * Holds the four views of a schedule row. They are found once when the row is inflated and
	 * kept in the row's tag for reuse.
	 */
	class ScheduleViewHolder {
		private View itemView;
		private TextView titleView; // 显示名称
		private TextView timeView; // 显示时间
		private Button playButton; // play
		private LinearLayout scheduleLayout; // 整个选项

		public TextView getTitleView() {
			return titleView;
		}

		public TextView getTimeView() {
			return timeView;
		}

		public Button getPlayButton() {
			return playButton;
		}

		public ScheduleViewHolder(View itemView) {
			super();
			this.itemView = itemView;
			initViews();
		}

		private void initViews() {
			titleView = (TextView) itemView.findViewById(R.id.title_tvinfo);
			timeView = (TextView) itemView.findViewById(R.id.time_tvinfo);
			playButton = (Button) itemView
					.findViewById(R.id.play_type_tvinfo);
			scheduleLayout = (LinearLayout) itemView
					.findViewById(R.id.schedule_item_lin);
		}
		
		public LinearLayout getScheduleLayout() {
			return scheduleLayout;
		}
	}

}
