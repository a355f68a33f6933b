/*
 * Backs a list of live channels in which each row shows a channel cover with a tag icon and two
 * schedule slots. The constructor turns the programs and raw schedules into the schedules list,
 * and getView reads two entries from it per row, at position*2 and position*2+1. Tapping the cover
 * sends the channel's details to LiveDetailAsyncTask. Tapping a slot works out from its start and
 * end times whether it is live now, then opens LiveInteractActivity if the live slot has a
 * free-stream id or the user is logged in.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.LiveDetailAsyncTask;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.ProgramEntity.ProgramVideoBean.ProgramVideo;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class LiveChannelAdapter extends BaseAdapter {

	private static final String TAG = "LiveChannelAdapter";

	private List<ProgramVideo> programs;
	private Activity activity;
	private int index;

	public LiveChannelAdapter(Activity activity, List<ProgramVideo> programs,
			ArrayList<LiveScheduleInfo> schedules, int index) {
		super();
		this.programs = programs;
		this.activity = activity;
		// 将list集合存放的对象转换成 LiveScheduleInfo 对象
		this.schedules = AppUtils2.convertToSchedules(activity, programs, schedules);
		this.index = index;
	}

	/**
	 * Read by getView by index. If it holds fewer than 2 * programs.size() entries, the last rows
	 * fill only one slot or none.
	 */
	public ArrayList<LiveScheduleInfo> schedules;

	@Override
	public int getCount() {
		Logger.debug("总共有:", programs.size() + "个频道");
		// The row count comes from programs, not schedules, so a row can exist without schedule
		// entries.
		return programs.size();
	}

	@Override
	public Object getItem(int position) {
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row already carries its ViewHolder as a tag. Only a new inflation looks up
		// the views and sets that tag.
		View view = convertView;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(activity).inflate(
					R.layout.live_lv_item, parent, false);
			holder = new ViewHolder();
			holder.image = (MyImageView) view.findViewById(R.id.live_iv_item);
			holder.tagIcon = (ImageView) view.findViewById(R.id.live_tv_tag);
			holder.channelLayout = (RelativeLayout) view
					.findViewById(R.id.live_tvshow_item_channel);
			View include1 = view
					.findViewById(R.id.live_show_item_include1);
			// The first slot is half of the screen width minus 60dp and starts 60dp from the left.
			// For example, with a 1080 px screen and dip2px(60) returning 180, include1 is (1080 -
			// 180) / 2 = 450 px wide.
			int width = AppUtils2.getScreenWidth(activity)
					- AppUtils2.dip2px(60);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width / 2, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.setMargins(AppUtils2.dip2px(60), 0, 0, 0);
			include1.setLayoutParams(layoutParams);
			View include2 = view
					.findViewById(R.id.live_show_item_include2);
			holder.backSeeText1 = (TextView) include1
					.findViewById(R.id.live_tvshow_item_live_backsee);
			holder.backSeeText2 = (TextView) include2
					.findViewById(R.id.live_tvshow_item_live_backsee);
			holder.liveText1 = (TextView) include1
					.findViewById(R.id.live_tvshow_item_live);
			holder.liveText2 = (TextView) include2
					.findViewById(R.id.live_tvshow_item_live);
			holder.tvText1 = (TextView) include1
					.findViewById(R.id.live_tvshow_item_tv);
			holder.tvText2 = (TextView) include2
					.findViewById(R.id.live_tvshow_item_tv);
			// include1
			holder.timeText1 = (TextView) include1
					.findViewById(R.id.live_tvshow_item_time_tv);
			// include2
			holder.timeText2 = (TextView) include2
					.findViewById(R.id.live_tvshow_item_time_tv);
			holder.itemLayout1 = (RelativeLayout) include1
					.findViewById(R.id.item_relative_layout);
			holder.itemLayout2 = (RelativeLayout) include2
					.findViewById(R.id.item_relative_layout);
			view.setTag(holder);
		}
		view.setLayoutParams(view.getLayoutParams());

		ProgramVideo program = programs.get(position);
		final String title = program.getTitle();
		if (program.getCover() != null) {
			// The image is cleared first so that a recycled row does not keep showing the previous
			// channel's cover while the new URL loads.
			holder.image.setImage(null);
			Logger.debug(TAG, "title-->" + title + "url-->" + program.getCover());
			holder.image.setImage(program.getCover());
		}

		// Visibility is reset on every bind because a recycled row may have had the icon set to
		// GONE by an earlier channel.
		holder.tagIcon.setVisibility(View.VISIBLE);
		// 23 高清 24 免费 25 收费
		if (program.getIconindex() == 23) {
			holder.tagIcon.setBackgroundResource(R.drawable.hd);
		} else if (program.getIconindex() == 24) {
			holder.tagIcon.setBackgroundResource(R.drawable.free);
		} else if (program.getIconindex() == 25) {
			holder.tagIcon.setBackgroundResource(R.drawable.money);
		} else {
			holder.tagIcon.setVisibility(View.GONE);
		}

		// 每个频道有两个节目单栏目，循环赋值
		LiveScheduleInfo info;

		// 设置图片监听
		holder.channelLayout.setOnClickListener(new ItemClickListener(program,
				1));

		// 获取节目单集合
		int tempPosition = position * 2;
		// Fills the two slots of this row. For position 3 it reads schedules 6 and 7, and it stops
		// early when the list runs out.
		for (int i = 0; i < 2; i++) {
			// 监听最后一个是否有数据
			if (tempPosition + i >= schedules.size()) {
				break;
			}

			info = schedules.get(tempPosition + i);
			if (i == 0) {
				if (schedules.size() == 0) {
					Logger.debug(TAG, "nonoItem-->" + info.getTitle());
					break;
				}
				// contains is evaluated before isEmpty, so getTitle must not return null here. A
				// placeholder or empty title shows "暂无节目" instead of a schedule.
				if (info.getTitle().contains("暂时没有回看节目")
						|| TextUtils.isEmpty(info.getTitle())) {
					bindNoProgram(holder.backSeeText1, holder.tvText1,
							holder.timeText1, holder.liveText1);
				} else {
					// The first slot is always bound as a replay entry (isLive false), and the
					// second slot as the live entry.
					bindSchedule(info, holder.backSeeText1, holder.liveText1,
							holder.tvText1, holder.timeText1, false);
				}

				// Type 2 makes the click go through the schedule branch of ItemClickListener with
				// this slot's entry.
				view.findViewById(R.id.live_show_item_include1)
						.setOnClickListener(
								new ItemClickListener(info, 2));
			} else {
				if (!(info.getTitle().contains("暂时没有回看节目")
						|| TextUtils.isEmpty(info.getTitle()))) {
					bindSchedule(info, holder.backSeeText2, holder.liveText2,
							holder.tvText2, holder.timeText2, true);
				} else {
					bindNoProgram(holder.backSeeText2, holder.tvText2,
							holder.timeText2, holder.liveText2);
				}

				view.findViewById(R.id.live_show_item_include2)
						.setOnClickListener(
								new ItemClickListener(info, 2));
			}
		}
		return view;
	}

	/**
	 * 没有直播或者回放节目单
	 */
	private void bindNoProgram(TextView backSeeText, TextView tvText,
			TextView timeText, TextView liveText) {
		// INVISIBLE on the live label and time keeps their space in the layout, while GONE on the
		// replay label removes it.
		backSeeText.setVisibility(View.GONE);
		tvText.setText("暂无节目");
		liveText.setVisibility(View.INVISIBLE);
		timeText.setVisibility(View.INVISIBLE);
	}

	/**
	 * 绑定节目单
	 * 
	 * @param isLive
	 *            是否是直播
	 */
	@SuppressLint("ResourceAsColor")
	private void bindSchedule(LiveScheduleInfo info, TextView backSeeText,
			TextView liveText, TextView tvText, TextView timeText,
			boolean isLive) {
		String startTime = info.getStartTime();
		String endTime = info.getEndTime();

		// Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" string are the HH:mm part, so the slot
		// shows something like "20:00-21:30". A time string shorter than 16 characters would throw
		// StringIndexOutOfBoundsException.
		if (isLive) {
			liveText.setVisibility(View.VISIBLE);
			backSeeText.setVisibility(View.INVISIBLE);
			liveText.setText("LIVE");
			timeText.setText(startTime.substring(11, 16) + "-"
					+ endTime.substring(11, 16));
			liveText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
		} else {
			liveText.setVisibility(View.INVISIBLE);
			backSeeText.setText("[回看]");
			backSeeText.setVisibility(View.VISIBLE);
			// This takes six characters starting at the first space, so the result keeps a leading
			// space, for example " 20:00".
			timeText.setText(startTime.substring(startTime.indexOf(" "),
					startTime.indexOf(" ") + 6));
			timeText.setVisibility(View.VISIBLE);
		}
		tvText.setText(info.getTitle());
		info.getIsrecord();
		info.getState();
	}

	/**
	 * Each listener uses one of its two sources: type 1 reads video and leaves schedule null, and
	 * type 2 reads schedule and leaves video null.
	 */
	private class ItemClickListener implements View.OnClickListener {

		/**
		 * 1 直播频道 2 节目
		 */
		private int type;
		private LiveScheduleInfo schedule;
		private Bundle extras = null;
		private ProgramVideo video = null;
		private boolean playable = true;

		public ItemClickListener(LiveScheduleInfo schedule, int type) {
			super();
			this.schedule = schedule;
			this.type = type;
		}

		public ItemClickListener(ProgramVideo video, int i) {
			super();
			this.video = video;
			this.type = i;
		}

		@Override
		public void onClick(View v) {
			// The channel branch packs the content ids, title, cover and the date string from
			// getDateString(0, false) into a Bundle and hands it to LiveDetailAsyncTask.
			if (type == 1) {
				extras = new Bundle();
				extras.putString("contentId", video.getContentId());
				extras.putString("title", video.getTitle());
				String formatDate = AppUtils2.getDateString(0, false);
				extras.putString("date", formatDate);
				extras.putString("productId", video.getProductId());
				extras.putString("freeliveId", video.getFreeLiveId());
				extras.putString("cover", video.getCover());
				Logger.info(TAG, "COVER=" + video.getCover());
				new LiveDetailAsyncTask(activity).execute(extras);
			} else { // 节目
				int isrecord = schedule.getIsrecord();
				int state = schedule.getState();

				// 判断节目是否可以播放
				if (isrecord == 0 || !(state == 1 || state == 2)) {
					playable = false;
				} else {
					playable = true;
				}

				boolean liveNow = isLiveNow(schedule);

				if (liveNow || playable) {
					extras = new Bundle();
					extras.putString("liveid", schedule.getLiveId());
					extras.putString("productId", schedule.getProductid());
					extras.putString("contentId", schedule.getLiveId());
					extras.putString("liveId", schedule.getLiveId());
					extras.putString("title", schedule.getTitle());
					extras.putString("liveName", schedule.getLiveName());
					extras.putString("pId", schedule.getpId());
					extras.putString("startTime", schedule.getStartTime());
					extras.putString("endTime", schedule.getEndTime());

					extras.putString("auth_action", "comment_play_video");

					// 通过开始时间和结束时间来进行判断当前节目的类型
					String startTime = schedule.getStartTime();
					String endTime = schedule.getEndTime();

					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date startDate = null;
					Date endDate = null;
					// ptype stays "2" unless the current time falls strictly between start and
					// end, in which case it becomes "3". It also stays "2" if either time fails to
					// parse.
					String ptype = "2";
					try {
						startDate = dateFormat.parse(startTime);
						endDate = dateFormat.parse(endTime);
						if (TextUtils.isEmpty(startTime)
								|| TextUtils.isEmpty(endTime)) {
							// 回看
							if (endDate.before(AppUtils2.getCurrentDate())) {
								ptype = "2";
							}
						} else {
							// 直播
							if (startDate.before(AppUtils2.getCurrentDate())
									&& endDate.after(AppUtils2.getCurrentDate())) {
								ptype = "3";
							} else if (!startDate.after(AppUtils2.getCurrentDate())
									&& endDate.before(AppUtils2.getCurrentDate())) {
								ptype = "2";
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					extras.putString("ptype", ptype);

					// When the schedule carries no freeliveid, the one stored for this liveId
					// through FreeLiveIdHelper is used. The result goes into extras only for a
					// live (ptype "3") slot and only if it doesn't contain the text "null".
					String freeliveId = schedule.getFreeliveid();
					if (TextUtils.isEmpty(freeliveId)) {
						// 从本地获取当前节目的freeliveId
						freeliveId = FreeLiveIdHelper.getFreeLiveId(activity,
								schedule.getLiveId());
					}
					if (!TextUtils.isEmpty(freeliveId)
							&& !freeliveId.contains("null")) {
						if (ptype.equalsIgnoreCase("3")) {
							extras.putString("freeliveId", freeliveId);
						}
					}

					// Play starts without a login check only for a live slot that has a
					// freeliveId. Otherwise checkLogin decides, and a false result does nothing
					// here. auth_action is overwritten from "comment_play_video" to "play_video"
					// just before launch.
					if ((ptype.equalsIgnoreCase("3")
							&& extras.containsKey("freeliveId"))// 直播并且有免流
							|| (AppUtils2
									.checkLogin(activity))) {
						final Intent intent = new Intent(activity,
								LiveInteractActivity.class);

						extras.putString("auth_action", "play_video");
						intent.putExtras(extras);
						activity.startActivity(intent);
					}

				}

			}
		}

		/**
		 * 判断节目是否正在直播或已经结束
		 */
		private boolean isLiveNow(LiveScheduleInfo schedule) {
			// Returns true when the current time is between start and end, and also when the
			// program has already ended. For a 20:00–21:00 program this gives true at 20:30 and at
			// 22:00, and false at 19:00. It also returns false for a null schedule, an empty time
			// or a parse failure.
			boolean liveNow = false;
			if (schedule != null) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				schedule.getIsrecord();
				schedule.getState();
				schedule.getIsedit();
				String startTime = schedule.getStartTime();
				String endTime = schedule.getEndTime();
				Date startDate = null;
				Date endDate = null;
				if (!TextUtils.isEmpty(startTime)
						&& !TextUtils.isEmpty(endTime)) {
					try {
						startDate = dateFormat.parse(startTime);
						endDate = dateFormat.parse(endTime);
						if (TextUtils.isEmpty(startTime)
								|| TextUtils.isEmpty(endTime)) {
							if (endDate.before(AppUtils2.getCurrentDate())) {
								liveNow = true;
							}
						} else {
							if (startDate.before(AppUtils2.getCurrentDate())
									&& endDate.after(AppUtils2.getCurrentDate())) {
								liveNow = true;
							} else if (!startDate.after(AppUtils2.getCurrentDate())
									&& endDate.before(AppUtils2.getCurrentDate())) {
								liveNow = true;
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}
			return liveNow;
		}
	}

	/**
	 * Holds the views looked up once per inflated row, so that getView on a recycled row can bind
	 * without calling findViewById again for these fields.
	 */
	static class ViewHolder {
		/**
		 * 图片
		 */
		MyImageView image;
		/**
		 * 图片标志
		 */
		ImageView tagIcon;
		/**
		 * 频道窗口
		 */
		RelativeLayout channelLayout;
		/**
		 * 直播回看
		 */
		TextView backSeeText1, backSeeText2;
		/**
		 * 直播
		 */
		TextView liveText1, liveText2;
		/**
		 * 节目单
		 */
		TextView tvText1, tvText2;
		/**
		 * 时间
		 */
		TextView timeText1, timeText2;
		/**
		 * 项目
		 */
		RelativeLayout itemLayout1;
		/**
		 * 项目
		 */
		RelativeLayout itemLayout2;
	}

}
