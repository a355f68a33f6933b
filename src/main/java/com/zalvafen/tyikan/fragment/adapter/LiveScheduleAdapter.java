/*
 * Binds RecommendData rows to a live-schedule list item that shows a status tag, a time range, a
 * title, a cover image and a reminder clock. Tapping the picture builds a Bundle of ids and
 * titles. It then starts LiveInteractActivity when a freeliveId was resolved or
 * AppUtils2.checkLogin passes. Row and clock taps go through ScheduleClickListener. For liveType 2
 * it schedules a reminder with addLiveReminder, which posts a NotifyMessageHandler message and
 * stores a MessageBean in MessageDao; other types start the same activity with schedule extras.
 * The click handlers share pendingFreeliveId, and addLiveReminder reports success to its caller
 * through reminderSaved.
 */
package com.zalvafen.tyikan.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.beans.RecommendData;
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
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveScheduleAdapter extends LazyImageAdapter {
	
	private final String logTag = LiveScheduleAdapter.class.getSimpleName();
	private Context context;
	private List<RecommendData> items = new ArrayList<RecommendData>();
	private LayoutInflater inflater;
	
	/**
	 * Last freeliveId resolved by a click handler, taken from FreeLiveIdHelper first and from the
	 * RecommendData as fallback; each click overwrites it before use.
	 */
	private String pendingFreeliveId;
	
	/**
	 * True when the last addLiveReminder call stored its message in MessageDao.
	 */
	private boolean reminderSaved;
	/**
	 * Keeps the caller's list by reference; the inflater field is filled from the context's
	 * LAYOUT_INFLATER_SERVICE, not from the inflater argument.
	 */
	public LiveScheduleAdapter(Context context,
			LayoutInflater inflater, List<RecommendData> items) {
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Swaps the backing list by reference only; the list redraws after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setItems(List<RecommendData> newData) {
		this.items = newData;
	}
 
	@Override
	public int getCount() {
		return items.size();
	}
 
	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}
 
	@Override
	public long getItemId(int arg0) {
		// The id is the position itself, so an id follows the slot rather than the item when the
		// list changes.
		return arg0;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleItemHolder holder;
		View itemView = null;
		// Inflates and tags a new holder only when no recycled view is offered; a recycled view
		// reuses the holder stored in its tag.
		if (convertView == null) {
			itemView = inflater.inflate(R.layout.live_statellite_tv_item1, parent, false);
			holder = new ScheduleItemHolder(itemView);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ScheduleItemHolder) itemView.getTag();
		}
		// Final so the picture listener below captures the item bound at this position.
		final RecommendData data = items.get(position);
		bindHolder(holder, data, position);
		// A fresh listener replaces the previous one on each bind, so a recycled row opens the
		// item it now shows.
		holder.getPicture().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The same id goes under three keys: liveId when non-empty, else contentId.
				bundle.putString("liveid", TextUtils.isEmpty(data.getLiveId())?data.getContentId():data.getLiveId());
				bundle.putString("contentId", TextUtils.isEmpty(data.getLiveId())?data.getContentId():data.getLiveId());
				bundle.putString("liveId", TextUtils.isEmpty(data.getLiveId())?data.getContentId():data.getLiveId());
				bundle.putString("title", TextUtils.isEmpty(data.getTitle())?data.getLiveName():data.getTitle());
				bundle.putString("productId", data.getProductId());
				bundle.putString("auth_action", "comment_play_video");
				bundle.putString("ptype", "3");
				bundle.putBoolean("recommend", false);
				bundle.putString("liveName", TextUtils.isEmpty(data.getLiveName())?data.getTitle():data.getLiveName());
				// An empty result, or one containing the text null, falls back to the item's own
				// freeliveId; the key is added only if that fallback passes the same test.
				pendingFreeliveId = FreeLiveIdHelper.getFreeLiveId(context, data.getLiveId());
				if(TextUtils.isEmpty(pendingFreeliveId) || pendingFreeliveId.contains("null")){
					pendingFreeliveId = data.getFreeliveId();
				}
				if (!TextUtils.isEmpty(pendingFreeliveId) && !pendingFreeliveId.contains("null")) {
					bundle.putString("freeliveId", pendingFreeliveId);
				}
				// Reads as: launch when a freeliveId key is present or AppUtils2.checkLogin
				// passes.
				if (!(!bundle.containsKey("freeliveId") && !AppUtils2.checkLogin(context)) ) {
						Intent intent = new Intent(context, LiveInteractActivity.class);
					// auth_action is overwritten here, so a launched intent carries play_video
					// instead of the comment_play_video set above.
					bundle.putString("clickParam", data.getClickParam());
					// putExtras merges the bundle after these two extras, so the bundle's liveId
					// and productId values replace them; liveId thus ends up as contentId when the
					// item's liveId is empty.
					intent.putExtra("liveId", data.getLiveId());
					intent.putExtra("productId", data.getProductId());
					bundle.putString("auth_action", "play_video");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		// A stored MessageDao record matching this item's description and contentId disables the
		// clock, marking a reminder that already exists.
		if(!TextUtils.isEmpty(data.getDescription()) && MessageDao.exists(context, data.getDescription(), data.getContentId())){
			holder.getClockView().setEnabled(false);
		}
		return itemView;
	}
 
	/**
	 * Handles row and clock taps for one item; it reads the schedule once at construction and
	 * keeps that reference.
	 */
	private class ScheduleClickListener implements View.OnClickListener {
		private LiveScheduleInfo schedule = null;
		private RecommendData data = null;
		public ScheduleClickListener(RecommendData data) {
			this.data = data;
			this.schedule = data.getLivescheduleinfo();
		}
		
		@Override
		public void onClick(View v) {
			// A view tagged true already has a saved reminder, so further taps skip all work; a
			// null schedule returns before the redraw.
			if (v.getTag() == null || !((Boolean)v.getTag())) {
				if(schedule == null) return;
				// Type 2 is the case bindHolder shows with a visible clock icon.
				if (schedule.getLiveType() == 2) {
					addLiveReminder(schedule);
					// addLiveReminder runs synchronously and resets reminderSaved first, so the
					// flag reflects this call only; the view is marked and disabled only when a
					// record was stored.
					if (reminderSaved) {
						v.setTag(true);
						v.setEnabled(false);
					}
				} else {
					// Same freeliveId resolution as the picture click.
					pendingFreeliveId = FreeLiveIdHelper.getFreeLiveId(context,data.getLiveId());
					if(TextUtils.isEmpty(pendingFreeliveId) || pendingFreeliveId.contains("null")){
						pendingFreeliveId = data.getFreeliveId();
					}
					Bundle bundle = new Bundle();
					bundle.putString("liveid", schedule.getLiveId());
					bundle.putString("contentId", schedule.getLiveId());
					bundle.putString("productId", data.getProductId());
					// Type 1 gets ptype 3 and a freeliveId when one resolved; type 0 gets ptype 2
					// and the schedule's pId; any other type gets neither.
					if (data.getLivescheduleinfo().getLiveType() == 1) {
						bundle.putString("ptype", "3");
						if (!TextUtils.isEmpty(pendingFreeliveId) && !pendingFreeliveId.contains("null") ) {
							bundle.putString("freeliveId", pendingFreeliveId);
						}
					} else if (data.getLivescheduleinfo().getLiveType() == 0) {
						bundle.putString("ptype", "2");
						bundle.putString("pId", schedule.getpId());
					}
					bundle.putString("resolution", "1");
					bundle.putString("title", schedule.getTitle());
					bundle.putString("liveName", data.getLiveName());
					bundle.putString("auth_action", "comment_play_video");
					bundle.putBoolean("recommend", true);
					// The non-short-circuit | evaluates both getters; the branch is taken only
					// when activityid and lmessageid are both non-empty.
					if(!(TextUtils.isEmpty(schedule.getActivityid()) | TextUtils.isEmpty(schedule.getLmessageid())) ){
						// With a lottery id, the message, lottery and activity extras are sent
						// instead of the start and end times.
						if(!TextUtils.isEmpty(schedule.getLotteryid())){
							bundle.putString("messageId", schedule.getLmessageid());
							bundle.putString("messageName", schedule.getMessagename());
							bundle.putString("lotteryId", schedule.getLotteryid());
							bundle.putString("lotteryName", schedule.getLotteryname());
							bundle.putString("activityId", schedule.getActivityid());
							bundle.putString("activityName", schedule.getActivityname());
							// Here freeliveId is absent unless added for type 1, so without it the
							// launch depends on AppUtils2.checkLogin.
							if (!(!bundle.containsKey("freeliveId") && !AppUtils2.checkLogin(context)) ) {
								Intent intent = new Intent(context, LiveInteractActivity.class);
								intent.putExtra("liveId", data.getLiveId());
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}else{
							// Without a lottery id, the launch runs with the schedule's start and
							// end times, as in the outer else branch.
							bundle.putString("startTime", schedule.getStartTime());
							bundle.putString("endTime", schedule.getEndTime());
							if (!(!bundle.containsKey("freeliveId") && !AppUtils2.checkLogin(context)) ) {
								Intent intent = new Intent(context, LiveInteractActivity.class);
								intent.putExtra("liveId", data.getLiveId());
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}
					}else {
						bundle.putString("startTime", schedule.getStartTime());
						bundle.putString("endTime", schedule.getEndTime());
						if (!(!bundle.containsKey("freeliveId") && !AppUtils2.checkLogin(context)) ) {
							Intent intent = new Intent(context, LiveInteractActivity.class);
							intent.putExtra("liveId", data.getLiveId());
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					}
				}
			}
			// Redrawing makes getView recheck MessageDao, so a stored reminder disables the clock
			// on every row showing that item.
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Looks up each child view on first access and caches it, so each findViewById runs at most
	 * once per row view.
	 */
	private class ScheduleItemHolder {
		MyImageView picture;
		TextView statusView;
		TextView titleView;
		TextView timeView;
		ImageView clockIcon;
		View rootView;
		LinearLayout layout;
		public ScheduleItemHolder(View root) {
			this.rootView = root;
		}
		
		public LinearLayout getLayout() {
			if (layout == null)
				layout = (LinearLayout) this.rootView.findViewById(R.id.lay_lt);
			return layout;
		}
		public MyImageView getPicture() {
			if (picture == null)
				picture = (MyImageView) this.rootView.findViewById(R.id.pic_lf);
			return picture;
		}
		public TextView getTitleView() {
			if (titleView == null)
				titleView = (TextView) this.rootView.findViewById(R.id.tv_video_title);
			return titleView;
		}
		public TextView getTimeView() {
			if (timeView == null)
				timeView = (TextView) this.rootView.findViewById(R.id.tv_video_time);
			return timeView;
		}
		public TextView getStatusView() {
			if (statusView == null)
				statusView = (TextView) this.rootView.findViewById(R.id.tv_image);
			return statusView;
		}
		public ImageView getClockView() {
			if (clockIcon == null)
				clockIcon = (ImageView) this.rootView.findViewById(R.id.statellite_clock_bt);
			return clockIcon;
		}
	}
	
	/**
	 * A null schedule hides status, clock and time, shows the empty-schedule title and disables
	 * the row; otherwise the status tag and time text follow the liveType.
	 */
	private void bindHolder(ScheduleItemHolder holder, RecommendData data, int position) {
		if (data.getLivescheduleinfo() == null) {
			holder.getStatusView().setVisibility(View.INVISIBLE);
			holder.getClockView().setVisibility(View.INVISIBLE);
			holder.getTimeView().setVisibility(View.INVISIBLE);
			holder.getTitleView().setText(context.getResources().getString(R.string.home_livenull));
			holder.getLayout().setEnabled(false);
		} else {
			holder.getStatusView().setVisibility(View.VISIBLE);
			holder.getTimeView().setVisibility(View.VISIBLE);
			// Type 1 is shown as live: red text on the first tag drawable, no clock, and the time
			// string from AppUtils2.formatLiveTime.
			if(data.getLivescheduleinfo().getLiveType() == 1){
				holder.getStatusView().setText(context.getResources().getString(R.string.home_live));
				holder.getStatusView().setTextColor(0xFFC3524B);
				holder.getStatusView().setBackgroundResource(R.drawable.home_sport_tag01);
				holder.getClockView().setVisibility(View.GONE);
				holder.getTimeView().setText(context.getResources().getString(R.string.home_live_time) + 
 					AppUtils2.formatLiveTime(data.getLivescheduleinfo().getStartTime(), data.getLivescheduleinfo().getEndTime()));
			} else if(data.getLivescheduleinfo().getLiveType() == 2){
				// Type 2 uses grey text on the second tag drawable and makes the clock visible so
				// a reminder can be set.
				holder.getStatusView().setText(context.getResources().getString(R.string.home_yugao));
				holder.getStatusView().setBackgroundResource(R.drawable.home_sport_tag02);
				holder.getStatusView().setTextColor(Color.LTGRAY);
				holder.getClockView().setVisibility(View.VISIBLE);
				holder.getTimeView().setText(context.getResources().getString(R.string.home_live_time) + 
 					AppUtils2.formatTimeRange(data.getLivescheduleinfo().getStartTime(), data.getLivescheduleinfo().getEndTime()));
			} else if (data.getLiveType() == 0 ) {
				// This branch reads liveType from the RecommendData itself; a value of 0 gets the
				// first tag drawable, red text and no clock.
				holder.getStatusView().setText(context.getResources().getString(R.string.home_backsee));
				holder.getStatusView().setTextColor(0xFFC3524B);
				holder.getStatusView().setBackgroundResource(R.drawable.home_sport_tag01);
				holder.getClockView().setVisibility(View.GONE);
				holder.getTimeView().setText(context.getResources().getString(R.string.home_live_time) + 
 					AppUtils2.formatTimeRange(data.getLivescheduleinfo().getStartTime(), data.getLivescheduleinfo().getEndTime()));
			}
			
			// Layout and clock each get their own listener instance, but both act on the same item
			// and schedule.
			holder.getLayout().setEnabled(true);
			holder.getLayout().setOnClickListener(new ScheduleClickListener(data));
			holder.getClockView().setOnClickListener(new ScheduleClickListener(data));
			
			holder.getTitleView().setText(data.getLivescheduleinfo().getTitle());
		}
		// The cover is loaded without animation, using the lazy-load flag and index kept by
		// LazyImageAdapter.
		if (!TextUtils.isEmpty(data.getCover())) {
			holder.getPicture().setUseAnima(false);
			holder.getPicture().setImage(data.getCover(), getLazyLoadImage(),
					getIndex(), 1, position);
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Builds a reminder payload as JSON, schedules its delivery ahead of the start time and saves
	 * it in MessageDao; reminderSaved becomes true only after the insert.
	 */
	private void addLiveReminder(LiveScheduleInfo data) {
		reminderSaved = false;
		JSONObject json = new JSONObject();
		try {
			// A missing live name is filled from FreeLiveIdHelper.getLiveTitle, or with an empty
			// string, and written back onto the schedule object.
			if(data.getLiveName() == null){
				String liveId = FreeLiveIdHelper.getLiveTitle(context, data.getLiveId());
				data.setLiveName((liveId == null?"":liveId));
			}
			json.putOpt("type", "2");
			json.putOpt("title", "直播提醒：" + data.getLiveName() + " - " + data.getTitle() );
			json.putOpt("time", System.currentTimeMillis());
			json.putOpt("contentId", data.getLiveId());
			json.putOpt("description", data.getStartTime() + "直播：" + data.getTitle());
			json.putOpt("live_title", data.getTitle());
			json.putOpt("productId", data.getProductid());
			json.putOpt("startTime", data.getStartTime());
			json.putOpt("endTime", data.getEndTime());
		} catch (JSONException e) {
		}
		// what 3 and the JSON text as obj are what NotifyMessageHandler receives.
		Message message = new Message();
		message.what = 3;
		message.obj = json.toString();
		// startTime must match yyyy-MM-dd HH:mm:ss; on a parse failure a toast shows the raw value
		// and the method returns with reminderSaved still false.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date d = null;
    	try {
    		d = df.parse(data.getStartTime());
    	} catch (java.text.ParseException e) {
    		new MessageDialog(context).showToast(data.getStartTime() + " 解析异常!", 0);
    		return;
    	}
    	// A start time in the past schedules nothing, stores nothing and shows no toast.
    	if (d.getTime() >= System.currentTimeMillis()) {
    		// remind three minutes before the start
    		long sendTime = d.getTime() - 180000L;
    		// For a 20:00:00 start, sendTime is the epoch milliseconds of 19:57:00 the same day.
    		Logger.debug(logTag, "Live warning delay time : " + sendTime);
    		// The target time is passed to the handler's constructor, while the message itself is
    		// posted with zero delay.
    		new NotifyMessageHandler(context, sendTime).sendMessageDelayed(message, 0);
    		Logger.debug(logTag, "Live warning: " + json.toString());
    		// The success toast is shown before the message is parsed and stored, so it appears
    		// even when no record is saved.
    		new MessageDialog(context).showToast("添加直播提醒：\"" + data.getTitle() + "\"成功，请至个人中心-我的消息中查看", 1);
    		MessageBean messageBean = null;
    		try {
    			// The JSON text is parsed back into a MessageBean; an ApiException is logged and
    			// leaves the bean null, which skips the insert.
    			messageBean = JsonParser.getInstance().fromJson((String)message.obj, MessageBean.class);
    		} catch (ApiException e) {
    			Logger.error(logTag, e.getMessage());
    		}
    		if(messageBean != null){
    			Logger.debug(logTag, "Live warning: " + json.toString());
    			// The new id is one above the current maximum: a highest stored id of 41 gives 42.
    			messageBean.setId(MessageDao.getMaxId(context) + 1);
	    		MessageDao.insert(context, messageBean);
	    		reminderSaved = true;
	    	}
    	}
    }
}
