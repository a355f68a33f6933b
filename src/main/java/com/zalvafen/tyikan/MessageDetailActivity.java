/*
 * Displays one `MessageBean`, received as the Parcelable extra "message", and offers an action
 * link whose label depends on the message type: type "2" shows the play label, types "0" and "3"
 * show the look label. `loadMessage` fills the `message` field and the views, and `onClick` later
 * reads that same field, so the load must happen before any click. Tapping the action sends a push
 * report on a background thread and then routes by type. Types "0" and "2" go through
 * `RecommendViewUtil.dealWithClickType` with a Bundle, while type "3" opens
 * InteractiveDetailActivity or MainActivity. Both methods catch every exception and log it.
 */
package com.zalvafen.tyikan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

public class MessageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private Button clearButton;
	private TextView titleView;
	private TextView dateView;
	private TextView actionView;
	private TextView detailView;
	/**
	 * Set once in `loadMessage` from the intent extra; the action branch of `onClick` reads it to
	 * build its navigation.
	 */
	private MessageBean message;
	
	@Override
	public void setBaseValues() {
		TAG = MessageDetailActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_layout);
		bindViews();
		loadMessage();
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.message_detail_back);
		clearButton = (Button) findViewById(R.id.message_detail_clear);
		titleView = (TextView) findViewById(R.id.message_detail_title);
		dateView = (TextView) findViewById(R.id.message_detail_date);
		actionView = (TextView) findViewById(R.id.message_detail_action);
		detailView = (TextView) findViewById(R.id.message_detail_detail);

		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		actionView.setOnClickListener(this);
	}

	private void loadMessage() {
		try {
			// The "message" extra is the same key MessageListActivity uses when it opens this
			// screen for a type "1" message.
			message = getIntent().getParcelableExtra("message");
			if (message == null) {
				new MessageDialog(getApplicationContext()).showToast("数据错误！",
						Toast.LENGTH_SHORT);
				finish();
			}
			Logger.debug(TAG, "MessageBean :" + message.toString());
			titleView.setText(message.getTitle());
			// `pageLable`, set in BaseActivity, receives the message title here.
			pageLable = message.getTitle();
			dateView.setText(message.getTime());
			detailView.setText(message.getDescription());
			// The int type is compared as text via `String.valueOf`. Any type other than "0", "2"
			// or "3" leaves the action view at its layout visibility with no label set.
			if ("2".equals(String.valueOf(message.getType()))) {
				actionView.setVisibility(View.VISIBLE);
				actionView.setText(getString(R.string.Immediately_play));
			} else if ("3".equals(String.valueOf(message.getType()))
					|| "0".equals(String.valueOf(message.getType()))) {
				actionView.setVisibility(View.VISIBLE);
				actionView.setText(getString(R.string.Immediately_look));
			}
		} catch (Exception e) {
			Logger.error(TAG, "initData exception " + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.message_detail_back:
				finish();
				break;
			case R.id.message_detail_clear:
				new MessageDialog(this).showToast("clear", Toast.LENGTH_SHORT);
				break;
			case R.id.message_detail_action:
				Logger.error(TAG, "msg.getPushID()=" + message.getPushId());
			
				if (message != null && message.getPushId() != null) {
					// The report call runs on a new thread so it stays off the UI thread; its JSON
					// is only logged, an ApiException is only logged, and navigation below goes
					// ahead without waiting for it.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Logger.verbose(TAG, "msg.getPushID()=" + message.getPushId());
								String json = new ApiClient(MessageDetailActivity.this).pushReport(MessageDetailActivity.this,message.getPushId());
								Logger.verbose(TAG, "pushReport--json=" + json);
							} catch (ApiException e) {
								Logger.error(TAG, "pushReport erroe=" + e.getMessage());
							}
						}
					}).start();
				}
				// Type "0" passes on the message's own `clickType` and `clickParam`, with
				// `liveType` fixed at 2.
				if ("0".equals(String.valueOf(message.getType()))) {
					Bundle bundle = new Bundle();
					bundle.putInt("clickType", message.getClickType());
					bundle.putString("clickParam", message.getClickParam());
					bundle.putString("contentId", message.getContentId());
					bundle.putString("productId", message.getProductId());
					bundle.putString("title", message.getTitle());
					bundle.putString("liveName", message.getLive_title());
					bundle.putInt("liveType", 2);
					bundle.putString("startTime", message.getStartTime());
					bundle.putString("endTime", message.getEndTime());
					RecommendViewUtil.dealWithClickType(this, bundle);
				} else if ("2".equals(String.valueOf(message.getType()))) {
					// Type "2" forces `clickType` 0 and `clickParam` "1". Its `liveType` is not
					// fixed but is computed by `AppUtils2.getLiveStatus` from the message's start
					// and end times.
					int status = AppUtils2.getLiveStatus(message.getStartTime(),
							message.getEndTime());
					Bundle bundle = new Bundle();
					bundle.putInt("clickType", 0);
					bundle.putString("clickParam", "1");
					bundle.putString("contentId", message.getContentId());
					bundle.putString("productId", message.getProductId());
					bundle.putString("title", message.getTitle());
					bundle.putString("liveName", message.getLive_title());
					bundle.putString("startTime", message.getStartTime());
					bundle.putString("endTime", message.getEndTime());
					bundle.putInt("liveType", status);

					RecommendViewUtil.dealWithClickType(this, bundle);
				} else if ("3".equals(String.valueOf(message.getType()))) {
					// With `clickType` 2, the click param is passed on as a URL and the click type
					// as a string. With `clickType` 0, the code starts MainActivity and selects
					// menu 3 through its static instance. Any other click type does nothing.
					if (2 == message.getClickType()) {
						Logger.info(TAG, "Skip to InteractiveDetailActivity");
						Intent intent = new Intent(this, InteractiveDetailActivity.class);
						intent.putExtra("url", message.getClickParam());
						intent.putExtra("clickType",message.getClickType()+ "");
						startActivity(intent);
					} else if (message.getClickType() == 0) {
						Logger.info(TAG, "Skip to InteractiveListActivity");
						Intent intent = new Intent(MessageDetailActivity.this,MainActivity.class);
						startActivity(intent);
						MainActivity.getInstance().selectMenu(3);
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Logger.error(TAG, "onClick exception " + e.getMessage());
		}
	}

}
