/*
 * Shows up to six live recommendation items as rows with a cover, a title, a time text and an
 * action button. The button's look depends on the live type and on whether a reminder message
 * already exists. Clicks go to a VarietyClickListener: a cover click opens the item with its cover
 * parameters, and any other click runs toggleReminder. toggleReminder either opens the item or
 * adds or removes a reminder and restyles the button. MessageDao matches reminders by start time +
 * "直播：" + title plus live id, and getView and toggleReminder build that key the same way, so both
 * must change together.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class VarietyAdapter extends BaseAdapter {
	private List<RecommendData> items = new ArrayList<RecommendData>();
	private Context context;
	private String pageName = "";

	public VarietyAdapter(Context context, List<RecommendData> imgItems,
			ArrayList<Integer> alreadyExistListId, String pageName) {
		super();
		this.context = context;
		this.pageName = pageName;
		// Only the first six source items are kept, so getCount never exceeds six.
		for (int i = 0; i < imgItems.size(); i++) {
			if (i < 6) {
				this.items.add(imgItems.get(i));
			}
		}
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VarietyViewHolder holder;
		if (convertView == null) {
			holder = new VarietyViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_new0_variety_item, null);
			holder.image = (MyImageView) convertView.findViewById(R.id.home_variety_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.home_variety_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.home_variety_time);
			holder.actionButton = (TextView) convertView.findViewById(R.id.home_variety_bt);
			holder.lineText = (TextView) convertView.findViewById(R.id.variety_line);
			holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.v_top_lay);
			convertView.setTag(holder);
		} else {
			holder = (VarietyViewHolder) convertView.getTag();
		}
		holder.image.setImage(items.get(position).getCover());
		holder.nameText.setText(items.get(position).getTitle());
		// For live type 1 the whole row is clickable, and toggleReminder only opens the item for
		// this type.
		if (items.get(position).getLiveType() == 1) {
			holder.actionButton.setText(context.getString(R.string.home_enter_live));
			holder.actionButton.setBackgroundResource(R.drawable.home_sport_btn_05);
			holder.actionButton.setTextColor(Color.WHITE);
			holder.timeText.setText(AppUtils2.formatLiveTime(items.get(position).getStartTime(), items.get(position)
					.getEndTime()));
			convertView.setOnClickListener(new VarietyClickListener(items.get(position), 2, holder.actionButton));
		} else if (items.get(position).getLiveType() == 2) {
			holder.actionButton.setText(context.getString(R.string.home_book_tixing));
			// This key must match the one toggleReminder builds, or the button would show the
			// wrong reminder state.
			String title = items.get(position).getStartTime() + "直播：" + items.get(position).getTitle();
			// An existing message means a reminder is set, so the button takes the red remove
			// look; otherwise it keeps the booking label in black.
			if (MessageDao.exists(context, title, items.get(position).getLiveId())) {
				holder.actionButton.setBackgroundResource(R.drawable.livepaly_btn_down);
				holder.actionButton.setText(R.string.new_vision_remove_remind);
				holder.actionButton.setTextColor(context.getResources().getColor(R.color.red));
			} else {

				holder.actionButton.setBackgroundResource(R.drawable.home_sport_clock_bg);
				holder.actionButton.setTextColor(Color.BLACK);
			}
			holder.timeText.setText(AppUtils2.formatTimeRange(items.get(position).getStartTime(), items.get(position)
					.getEndTime()));

			// A cover click type other than -1 with a non-empty parameter gives the cover and the
			// button separate listeners; otherwise the whole row toggles the reminder.
			if (!(items.get(position).getCoverClickType() == -1) && !TextUtils.isEmpty(items.get(position).getCoverParam())) {
				holder.topLayout.setOnClickListener(new VarietyClickListener(items.get(position), 1));
				holder.actionButton.setOnClickListener(new VarietyClickListener(items.get(position), 2,
						holder.actionButton));
			} else {
				convertView.setOnClickListener(new VarietyClickListener(items.get(position), 2, holder.actionButton));
			}
		}
		return convertView;
	}

	public class VarietyViewHolder {
		MyImageView image;
		TextView nameText;
		TextView timeText;
		TextView actionButton;
		TextView lineText;
		RelativeLayout topLayout;
		boolean hasReminder = false;// 是否已设置提醒

	}

	private class VarietyClickListener implements View.OnClickListener {

		private Bundle args = null;
		private RecommendData data = null;
		private int clickType;// 1 封面点击，其他为提醒按钮点击
		private TextView button;

		/**
		 * This form leaves button null, so it suits only type 1, where the button is never
		 * touched.
		 */
		public VarietyClickListener(RecommendData data, int clickType) {
			this.args = AppUtils2.toClickBundle(data);
			this.data = data;
			this.clickType = clickType;
		}

		public VarietyClickListener(RecommendData data, int clickType, TextView button) {
			this.args = AppUtils2.toClickBundle(data);
			this.data = data;
			this.clickType = clickType;
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			if (clickType == 1) {// 大图按封面参数跳转
				RecommendViewUtil.dealWithClickType(context, buildArguments(data));
			} else {
				toggleReminder(data, button);
			}
		}

		private void toggleReminder(RecommendData data, TextView button) {
			// The report runs before any branch, so every non-cover click is counted, even one
			// that matches no branch.
			AppUtils2.reportClick(10036, "新直播-" + pageName, data.getTitle());
			String title = data.getStartTime() + "直播：" + data.getTitle();
			// A type 2 item that has a message cancels the reminder, finds the message id by the
			// same key and deletes it, then restores the booking look.
			if ((data.getLiveType() == 2) && MessageDao.exists(context, title, data.getLiveId())) {
				AppUtils2.cancelRemind(context, data);
				String id = MessageDao.findId(context, title, data.getLiveId()); // 取出对应消息id
				MessageDao.delete(context, id); // 删除消息

				button.setBackgroundResource(R.drawable.home_sport_clock_bg);
				button.setTextColor(Color.BLACK);
				button.setText(context.getString(R.string.home_book_tixing));
			} else if (data.getLiveType() == 2) {
				AppUtils2.addRemind(context, data);

				button.setBackgroundResource(R.drawable.livepaly_btn_down);
				button.setTextColor(context.getResources().getColor(R.color.red));
				button.setText(R.string.new_vision_remove_remind);

				Bundle params = AppUtils2.toClickBundle(data);
				// Bundle.getInt returns 0 for a missing key; a 2 is rewritten to 1 before
				// dispatch, and any other value passes unchanged.
				int liveType = params.getInt("liveType");
				if (liveType == 2) {
					liveType = 1;
				}
				params.putInt("liveType", liveType);
				RecommendViewUtil.dealWithClickType(context, params);
			} else if (data.getLiveType() == 1) {
				Bundle params = AppUtils2.toClickBundle(data);
				RecommendViewUtil.dealWithClickType(context, params);
			}
		}

		public Bundle buildArguments(RecommendData data) {
			// Writes a live type recomputed from start and end time back into the shared item, so
			// the row's next bind sees it too. The bundle carries the cover's click type,
			// parameter, content id and product id.
			data.setLiveType(AppUtils2.getLiveStatus(data.getStartTime(), data.getEndTime())); // 节目类型
			Bundle params = new Bundle();
			params.putInt("clickType", data.getCoverClickType());
			params.putString("clickParam", data.getCoverParam());
			params.putString("contentId", data.getCovercontentId());
			params.putString("productId", data.getCoverproductId());
			params.putString("liveId", data.getLiveId());
			params.putString("freeliveId", data.getFreeliveId());
			params.putInt("liveType", data.getLiveType());
			params.putString("title", data.getTitle());
			params.putString("name", data.getName());
			params.putString("liveName", data.getLiveName());
			params.putString("startTime", data.getStartTime());
			params.putString("endTime", data.getEndTime());
			params.putString("path", data.getPath());
			params.putString("description", data.getDescription());
			params.putString("cover", data.getCover());
			params.putString("ver", data.getVer());
			params.putString("freeflag", data.getFreeflag());
			params.putString("messageId", data.getLmessageid());
			params.putString("messageName", data.getMessagename());
			params.putString("lotteryId", data.getLotteryid());
			params.putString("lotteryName", data.getLotteryname());
			params.putString("activityId", data.getActivityid());
			params.putString("activityName", data.getActivityname());
			params.putString("recommendid", data.getRecommendid());
			return params;
		}
	}

}
