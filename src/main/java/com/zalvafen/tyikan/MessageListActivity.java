/*
 * Lists the stored messages of one category, whose key comes from the "message" extra. It marks
 * them read when it loads them and supports opening single messages and deleting them. `onCreate`
 * calls its steps in a fixed order. `bindViews` runs first because `loadType` writes to
 * `titleView` and `delSelectedButton`. `loadMessages` needs `messageType` to be set, and
 * `updateEmptyState` needs `messages`. The `messages` list is handed to the adapter and is changed
 * in place on deletion, after which the adapter and empty state are refreshed. Edit mode is held
 * in three places: the `editMode` flag, the delete bar's visibility and the adapter's edit state
 * (1 or 0). Cancel, delete-selected and the back key reset all three together.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.adapter.MessageListAdapter;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.notify.NotifyMessageHandler;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.List;

public class MessageListActivity extends BaseActivity implements View.OnClickListener{
	public final static String TAG = MessageListActivity.class.getSimpleName();

	private TextView titleView;
	private TextView backButton;
	private Button editButton;
	private ListView listView;
	private LinearLayout deleteBar;
	private Button delSelectedButton;
	private Button delAllButton;
	private Button delCancelButton;
	private TextView emptyView;
	/**
	 * Stays empty for category "4" and for unknown keys, because `loadType` assigns it only for
	 * the other categories.
	 */
	private String emptyText = "";
	private String messageType;
	private String typeLabel;
	private FrameLayout contentView;
	private List<MessageBean> messages;
	private MessageListAdapter adapter;
	/**
	 * Alias of the activity, used inside anonymous listeners where `this` would refer to the
	 * listener instead.
	 */
	private Context context = this;
	/**
	 * True while the delete bar is shown through the edit button; `onKeyDown` reads it to decide
	 * whether back should leave edit mode.
	 */
	private boolean editMode = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_layout);

		bindViews();
		loadType();
		loadMessages();
		updateEmptyState();
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		backButton = (TextView) findViewById(R.id.title_back_btn);
		editButton = (Button) findViewById(R.id.message_edit_clear);
		listView = (ListView) findViewById(R.id.message_list);
		deleteBar = (LinearLayout) findViewById(R.id.ll_del_favorite);
		delSelectedButton = (Button) findViewById(R.id.btn_del_seleted_favorite);
		delAllButton = (Button) findViewById(R.id.btn_del_all_favorite);
		emptyView = (TextView) findViewById(R.id.message_nodata);
		delCancelButton = (Button) findViewById(R.id.btn_del_cancel_favorite);
		contentView = (FrameLayout) findViewById(R.id.message_content);
		deleteBar.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		delSelectedButton.setOnClickListener(this);
		delAllButton.setOnClickListener(this);
		delCancelButton.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The row position indexes `messages`, the list given to the adapter in
				// `loadMessages`.
				MessageBean msg = messages.get(position);
				Logger.error(TAG, "msg.getPushID()=" + msg.getPushId());
				
				// This is the same fire-and-forget push report as in MessageDetailActivity.
				// Navigation does not wait for it.
				if (msg != null && msg.getPushId() != null) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								Logger.verbose(TAG, "msg.getPushID()=" + msg.getPushId());
								String json = new ApiClient(MessageListActivity.this).pushReport(MessageListActivity.this,msg.getPushId());
								Logger.verbose(TAG, "pushReport--json=" + json);
							} catch (ApiException e) {
								Logger.error(TAG, "pushReport erroe=" + e.getMessage());
							}
						}
					}).start();
				}
				// For type "0", the bundle also carries `liveId` equal to `contentId`, and it adds
				// `productId` only when that value is non-empty.
				if ("0".equals(String.valueOf(msg.getType()))) {
					Bundle bundle = new Bundle();
					bundle.putInt("clickType", msg.getClickType());
					bundle.putString("clickParam", msg.getClickParam());
					bundle.putString("contentId", msg.getContentId());
					bundle.putString("liveId", msg.getContentId());

					if (!TextUtils.isEmpty(msg.getProductId())) {
						bundle.putString("productId", msg.getProductId());
					}
					bundle.putString("title", msg.getTitle());
					bundle.putString("liveName", msg.getLive_title());
					bundle.putInt("liveType", 2);
					bundle.putString("startTime", msg.getStartTime());
					bundle.putString("endTime", msg.getEndTime());
					RecommendViewUtil.dealWithClickType(context, bundle);
				} else if ("2".equals(String.valueOf(msg.getType()))) {
					int status = AppUtils2.getLiveStatus(msg.getStartTime(),msg.getEndTime());
					Bundle bundle = new Bundle();
					bundle.putInt("clickType", 0);
					bundle.putString("clickParam", "1");
					bundle.putString("contentId", msg.getContentId());

					bundle.putString("productId", msg.getProductId());
					bundle.putString("liveId", msg.getContentId());
					bundle.putString("title", msg.getTitle());
					bundle.putString("liveName", msg.getLive_title());
					bundle.putString("startTime", msg.getStartTime());
					bundle.putString("endTime", msg.getEndTime());
					bundle.putInt("liveType", status);

					RecommendViewUtil.dealWithClickType(context, bundle);
				} else if ("1".equals(String.valueOf(msg.getType()))) {
					Intent intent = new Intent(context,MessageDetailActivity.class);
					intent.putExtra("message", msg);
					startActivity(intent);
				} else if ("3".equals(String.valueOf(msg.getType()))) {
					// With `clickType` 2, the click param opens InteractiveDetailActivity as its
					// "url" extra. With `clickType` 0, the code switches MainActivity to menu 3.
					// Other click types are ignored.
					if (2 == msg.getClickType()) {
						Logger.info(TAG, "Skip to InteractiveDetailActivity");
						Intent intent = new Intent(context,InteractiveDetailActivity.class);
						intent.putExtra("url", msg.getClickParam());
						intent.putExtra("clickType", msg.getClickType() + "");
						startActivity(intent);
					} else if (msg.getClickType() == 0) {
						Logger.info(TAG, "Skip to InteractiveListActivity");
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
						MainActivity.getInstance().selectMenu(3);
					}
				}
			}
		});
	}

	/**
	 * Maps the category key to a title label and empty-state text. Key "2" also relabels the
	 * delete-selected button. A key outside "0" to "4" leaves `typeLabel` null.
	 */
	private void loadType() {
		messageType = getIntent().getStringExtra("message");
		if ("3".equals(messageType)) {
			typeLabel = "活动消息";
			emptyText = getString(R.string.interactive_noda_system);
		} else if ("2".equals(messageType)) {
			typeLabel = "直播提醒";
			delSelectedButton
					.setText(R.string.message_notification_clear_selected);
			emptyText = getString(R.string.interactive_noda_live);
		} else if ("4".equals(messageType)) {
			typeLabel = "积分消息";
		} else if ("0".equals(messageType)) {
			typeLabel = "订阅消息";
			emptyText = getString(R.string.interactive_noda_dingyue);
		} else if ("1".equals(messageType)) {
			typeLabel = "系统公告";
			emptyText = getString(R.string.interactive_noda_sys_gonggao);
		}
		// `pageLable` receives the raw category key rather than the label.
		pageLable = messageType;
		titleView.setText(typeLabel);
	}

	private void loadMessages() {
		// Every unread message is flagged read and written back one by one; for example, 3 unread
		// rows cause 3 updates. This is why MessageActivity's count for this category is lower
		// when the user returns to it.
		messages = MessageDao.queryByType(this, messageType);
		for(int i=0;i<messages.size();i++){
			if(!messages.get(i).isRead()){
				messages.get(i).setRead(true);
				MessageDao.update(this, messages.get(i));
			}
		}
		
		Logger.info(TAG, messages.toString());
		// The adapter is created and attached only once; later calls only pass it the new list.
		if (adapter == null) {
			adapter = new MessageListAdapter(this);
			listView.setAdapter(adapter);
		}
		adapter.setMessages(messages);
		listView.invalidate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(TAG, "--> onResume()");
		// Relies on the adapter created in `onCreate`; this call redraws the rows with whatever
		// state the list holds now.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del_seleted_favorite:
			String msgIds = "";
			// The loop walks backwards so that `remove(i)` only shifts entries that have already
			// been visited. For example, with 3 messages where indexes 0 and 2 are selected: index
			// 2 is removed, index 1 is kept, index 0 is removed, and `msgIds` becomes the id at
			// index 2 then the id at index 0, joined by a comma.
			for (int i = messages.size() - 1; i >= 0; i--) {
				if (messages.get(i).isSelected) {
					if (TextUtils.isEmpty(msgIds)) {
						msgIds += messages.get(i).getId();
					} else {
						msgIds += ("," + messages.get(i).getId());
					}
					// Selected live reminders (type 2) also have their scheduled reminder
					// cancelled before they leave the list.
					if (messages.get(i).getType() == 2) {
						new NotifyMessageHandler(context).cancelLiveRemind(
								messages.get(i), true);
					}
					messages.remove(i);
				}
			}
			// If nothing was selected, the screen only shows a toast and stays in edit mode.
			if (TextUtils.isEmpty(msgIds)) {
				new MessageDialog(this)
						.showToast(getString(R.string.toast_no_selected),
								Toast.LENGTH_SHORT);
			} else {
				// All selected rows are deleted in one call using the comma-joined id string; the
				// returned count is only logged.
				int i = MessageDao.deleteByIds(this, msgIds);
				Logger.verbose("zorvex", "i-->" + i);
				// Leaves edit mode and refreshes the empty state because the list may now be
				// empty.
				adapter.setEditState(0);
				deleteBar.setVisibility(View.GONE);
				editButton.setVisibility(View.VISIBLE);
				new MessageDialog(this).showToast(
						getString(R.string.toast_delete_message),
						2000);
				updateEmptyState();
				editMode = false;
			}

			break;

		case R.id.btn_del_all_favorite:
			// Only the left button of the confirmation dialog acts; the other callbacks are empty.
			new MessageDialog(this).showOneButtonDialog("信息提示", "确认清空" + typeLabel + "的所有信息吗？",
					"确认", new MessageDialog.DialogButtonListener() {

						@Override
						public void btnRightClickListener(View v) {

						}

						@Override
						public void btnNeutralClickListener(View v) {

						}

						@Override
						public void btnLeftClickListener(View v) {
							// live reminders sit at the front of the list
							for (int i = 0; i < messages.size(); i++) {
								if (messages.get(i).getType() == 2) {
									int status = AppUtils2.getLiveStatus(messages.get(i).startTime,messages.get(i).endTime);
									// The reminder is cancelled only when `getLiveStatus` returns
									// 2 for that message's times.
									if (2 == status) {
										new NotifyMessageHandler(context).cancelLiveRemind(messages.get(i),true);
									}
								} else {
									break;
								}
							}

							// The in-memory list is cleared before the database rows of this
							// category are deleted by type, and the adapter is then notified.
							messages.clear();
							deleteBar.setVisibility(View.GONE);
							editButton.setBackgroundResource(R.drawable.icon_dl_delete_selected);
							updateEmptyState();
							MessageDao.deleteByType(MessageListActivity.this, messageType);
							editMode = false;
							adapter.notifyDataSetChanged();
						}

						@Override
						public void btnCloseClickListener(View v) {

						}
					}, true);

			break;
		case R.id.btn_del_cancel_favorite:
			// Cancel resets the flag, the bar, the edit button and the adapter's edit state
			// without touching any messages.
			editMode = false;
			deleteBar.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			adapter.setEditState(0);
			break;
		case R.id.message_edit_clear:
			// The edit button does nothing when the list is empty or the delete bar is already
			// showing.
			if (messages.size() == 0)
				return;
			if (deleteBar.getVisibility() == View.VISIBLE) {
				return;
			}
			editMode = true;
			editButton.setVisibility(View.GONE);
			deleteBar.setVisibility(View.VISIBLE);

			// Adapter edit state 1 lets the user select rows; 0 returns the rows to normal.
			adapter.setEditState(1);
			break;

		case R.id.title_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Switches between the empty-text view and the content frame, and enables the edit button only
	 * when messages exist. It must run after any change to the size of `messages`.
	 */
	private void updateEmptyState() {
		if (messages.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(emptyText);
			contentView.setVisibility(View.GONE);
			editButton.setEnabled(false);
		} else {
			emptyView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			editButton.setEnabled(true);
		}
	}

	@Override
	protected void setBaseValues() {
	}
	/**
	 * Key code 4 is `KeyEvent.KEYCODE_BACK`. While editing, back leaves edit mode and returns true
	 * to consume the key. Otherwise the default handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){

		if (4 == keyCode
				&& editButton.getText().toString()
						.equals(getResources().getString(R.string.title_cancel))) {
			editButton.setVisibility(View.VISIBLE);
			deleteBar.setVisibility(View.GONE);
			adapter.setEditState(0);
			return true;
		} else if (4 == keyCode && editMode) {
			deleteBar.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			adapter.setEditState(0);
			editMode = false;

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
