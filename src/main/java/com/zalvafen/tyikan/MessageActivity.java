/*
 * Shows unread-message counts for five categories keyed "0" to "4" and opens MessageListActivity
 * for whichever category row is tapped. Each key is used twice: `loadCounts` uses it to read the
 * count map, and `onClick` sends it as the "message" extra, so a row and its number always refer
 * to the same category. Counts load in `onCreate` and load again in `onResume`, so they update
 * after the list screen marks messages as read. Four of the five rows also add an `ActionReport`
 * to the application-wide list before navigating.
 */
package com.zalvafen.tyikan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.util.Logger;

import java.util.Map;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

	private TextView backButton;
	private TextView titleView;
	private LinearLayout orderLayout;
	private LinearLayout osRemainLayout;
	private LinearLayout liveRemainLayout;
	private LinearLayout activityRemainLayout;
	private LinearLayout markLayout;
	private TextView orderNumView;
	private TextView osRemainNumView;
	private TextView liveRemainNumView;
	private TextView activityRemainNumView;
	private TextView markNumView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_layout);

		bindViews();

		loadCounts();
	}

	private void loadCounts() {
		// The map is keyed by category string; each lookup below must use the same key that the
		// matching row sends in `onClick`.
		Map<String, Integer> counts = MessageDao.getUnreadCounts(this);
		Logger.info(TAG, counts.toString());
		setCountText(orderNumView, counts.get("0"));
		setCountText(osRemainNumView, counts.get("1"));
		setCountText(liveRemainNumView, counts.get("2"));
		setCountText(activityRemainNumView, counts.get("3"));
		setCountText(markNumView, counts.get("4"));
	}

	/**
	 * The count is wrapped in parentheses, and only a positive count gets red digits. For count 3
	 * the text is "(3)", the span runs from index 1 to index 2 and covers just the "3". A count of
	 * 0 keeps the default colour. The parameter is a primitive int, so each Integer from the map
	 * is unboxed at the call.
	 */
	private void setCountText(TextView view, int count) {
		String countTxt = "(" + count + ")";
		SpannableString str = new SpannableString(countTxt);
		if (count > 0) {
			ForegroundColorSpan color = new ForegroundColorSpan(Color.RED);
			// The span starts after "(" and ends at ")", so the parentheses stay uncoloured
			// whatever the number of digits.
			str.setSpan(color, countTxt.indexOf("(") + 1,
					countTxt.indexOf(")"),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		view.setText(str);
	}

	private void bindViews() {
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(R.string.user_center_message));

		orderLayout = (LinearLayout) findViewById(R.id.ll_msg_order);
		osRemainLayout = (LinearLayout) findViewById(R.id.ll_msg_os_remain);
		liveRemainLayout = (LinearLayout) findViewById(R.id.ll_msg_live_remain);
		activityRemainLayout = (LinearLayout) findViewById(R.id.ll_msg_activity_remain);
		markLayout = (LinearLayout) findViewById(R.id.ll_msg_mark);

		orderNumView = (TextView) findViewById(R.id.tv_msg_order_num);
		osRemainNumView = (TextView) findViewById(R.id.tv_msg_os_remain_num);
		liveRemainNumView = (TextView) findViewById(R.id.tv_msg_live_remain_num);
		activityRemainNumView = (TextView) findViewById(R.id.tv_msg_activity_remain_num);
		markNumView = (TextView) findViewById(R.id.tv_msg_mark_num);

		// All six views share this activity as their listener, and `onClick` tells them apart by
		// view id.
		backButton.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		osRemainLayout.setOnClickListener(this);
		liveRemainLayout.setOnClickListener(this);
		activityRemainLayout.setOnClickListener(this);
		markLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is built before the switch, so every navigating case can share it; the back
		// case never uses it.
		Intent intent = new Intent(this, MessageListActivity.class);
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.ll_msg_order: {
			// Report codes 36 to 39 map one-to-one to categories 0 to 3. The mark row (category 4)
			// records no report.
			ActionReport actionReport = new ActionReport(36,null);
			BaseApplication.getInstance().getActionReports().add(actionReport);
			// This value is the category key that MessageListActivity reads from the "message"
			// extra to choose its messages.
			intent.putExtra("message", "0");
			startActivity(intent);
			break;
		}
		case R.id.ll_msg_os_remain:{
			ActionReport actionReport = new ActionReport(37,null);
			BaseApplication.getInstance().getActionReports().add(actionReport);
			intent.putExtra("message", "1");
			startActivity(intent);
			break;
		}
		case R.id.ll_msg_live_remain:{
			ActionReport actionReport  = new ActionReport(38,null);
			BaseApplication.getInstance().getActionReports().add(actionReport);
			intent.putExtra("message", "2");
			startActivity(intent);
			break;
		}
		case R.id.ll_msg_activity_remain:{
			ActionReport actionReport = new ActionReport(39,null);
			BaseApplication.getInstance().getActionReports().add(actionReport);
			intent.putExtra("message", "3");
			startActivity(intent);
			break;
		}
		case R.id.ll_msg_mark:
			intent.putExtra("message", "4");
			startActivity(intent);
			break;

		default:

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are reloaded here because opening a list marks its messages read. The broadcast
		// then asks any registered receivers to refresh user data.
		loadCounts();
		sendBroadcast(new Intent("com.zalvafen.tyikan.user.refresh"));
		Logger.debug("TAG", TAG + "---->onResume()");
	}

	@Override
	protected void setBaseValues() {
		// TAG is assigned here so log lines from this screen carry the class's simple name.
		TAG = MessageActivity.class.getSimpleName();
	}

}
