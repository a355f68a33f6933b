/*
 * Binds each play-history entry to a row with a cover, a title, a progress or last-watched text
 * and an optional checkbox. setSelectMode switches the checkboxes on or off and rebinds the rows.
 * While the boxes show, each box writes into its entry's isSelected flag. The three
 * getSelected...Ids methods later read those flags and build comma-joined id lists, one per
 * content type. The list is held by reference, so the selection flags live on the caller's beans.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.HistoryBean;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.DateUtils;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 播放历史记录列表
 */
public class HistoryAdapter2 extends LazyImageAdapter {

	public static final String TAG = HistoryAdapter2.class.getSimpleName();
	private Context context;
	private List<HistoryBean> historyList;
	// 1 显示勾选框，其他隐藏
	private int checkMode = 0;

	/**
	 * Joins the content ids of selected type "3" entries in list order, and first suppresses the
	 * leading comma. Selected ids 5 then 9 give "5,9", and no match gives an empty string.
	 */
	public String getSelectedShowIds() {

		StringBuffer buffer = new StringBuffer();
		boolean first = true;

		for (int i = 0; i < historyList.size(); i++) {
			if ("3".equals(historyList.get(i).getContentType())) {

				if (historyList.get(i).isSelected) {
					buffer.append(first ? "" : ",");
					buffer.append(historyList.get(i).getContentId());
					first = false;
				}

			}
		}

		return buffer.toString();
	}

	/**
	 * Same join as getSelectedShowIds, for type "2" entries.
	 */
	public String getSelectedVarietyIds() {

		StringBuffer buffer = new StringBuffer();
		boolean first = true;

		for (int i = 0; i < historyList.size(); i++) {
			if ("2".equals(historyList.get(i).getContentType())) {

				if (historyList.get(i).isSelected) {
					buffer.append(first ? "" : ",");
					buffer.append(historyList.get(i).getContentId());
					first = false;
				}

			}
		}

		return buffer.toString();
	}

	/**
	 * Same join for type "1" entries; selected entries of any type other than "1", "2" or "3"
	 * appear in none of the three lists.
	 */
	public String getSelectedVideoIds() {

		StringBuffer buffer = new StringBuffer();
		boolean first = true;

		for (int i = 0; i < historyList.size(); i++) {
			if ("1".equals(historyList.get(i).getContentType())) {

				if (historyList.get(i).isSelected) {
					buffer.append(first ? "" : ",");
					buffer.append(historyList.get(i).getContentId());
					first = false;
				}

			}
		}

		return buffer.toString();
	}

	/**
	 * notifyDataSetChanged makes the visible rows rebind, so getView applies the new mode at once.
	 */
	public void setSelectMode(int mode) {
		this.checkMode = mode;
		this.notifyDataSetChanged();
	}

	public HistoryAdapter2(Context context, List<HistoryBean> history) {
		super();
		this.context = context;
		this.historyList = history;

	}

	class HistoryViewHolder {

		MyImageView image;
		TextView titleText;
		TextView watchedTimeText;
		CheckBox checkBox;
		View divider;

	}

	@Override
	public int getCount() {
		return historyList == null ? 0 : historyList.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position or a null list yields null instead of an exception.
		return historyList != null && position >= 0 && position < historyList.size() ? historyList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HistoryViewHolder holder;

		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recently_watch_item_new, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.image = (MyImageView) convertView.findViewById(R.id.myImageView);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.watchedTimeText = (TextView) convertView.findViewById(R.id.tv_watched_time);
			holder.divider = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}

		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
		// Integer math runs before the 0.8 factor: a 1080 px wide screen gives 1080*2/8 = 270,
		// then 216.
		params.width = (int) ((AppUtils2.getScreenWidth(context) * 2 / 8) * 0.8);
		// 封面宽高比 150:150
		int mod = 150;
		int pot = 150;
		// Equal terms make the height match the width, so the cover is square, e.g. 216 x 216.
		params.height = params.width * mod / pot;
		holder.image.setLayoutParams(params);

		final HistoryBean bean = historyList.get(position);

		// Only the last row hides its divider, so the list ends without a trailing line.
		if (position == historyList.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		// An entry without its own image falls back to the "cover" value stored for the same
		// content id by the live channel provider.
		if (TextUtils.isEmpty(bean.getHimgM7())) {
			String liveImage = LiveChannelsProvider.queryLiveCover(context, bean.getContentId()).getString("cover");
			holder.image.setImage(liveImage, getLazyLoadImage(), getIndex(), 1, position);
		} else {
			holder.image.setImage(bean.getHimgM7(), getLazyLoadImage(), getIndex(), 1, position);
		}

		holder.titleText.setText(bean.getContentName());
		// Type "3" shows the last-watched moment from getTime. Type "1" shows a finished text when
		// played time equals length, and otherwise the played position. Other types clear the text
		// so a recycled row keeps no stale value.
		if ("3".equals(bean.getContentType())) {
			holder.watchedTimeText.setText(context.getString(R.string.user_center_shangci)
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bean.getTime())));
		} else if ("1".equals(bean.getContentType())) {
			if (bean.getLength() == bean.getPlayedtime()) {
				holder.watchedTimeText.setText(context.getString(R.string.user_center_guankanwan));
			} else {
				holder.watchedTimeText.setText(context.getString(R.string.user_center_guankanzhi)
						+ DateUtils.formatPlayedTime(bean.getPlayedtime()));
			}
		} else {
			holder.watchedTimeText.setText("");
		}

		if (1 == checkMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is attached before setChecked, so the callback fired by setChecked
			// writes into this row's bean. The reverse order would let a recycled row's old
			// listener write this state into the previously bound bean.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					bean.isSelected = isChecked;
				}
			});
			holder.checkBox.setChecked(bean.isSelected);
		} else {
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.GONE);
		}

		return convertView;
	}

}
