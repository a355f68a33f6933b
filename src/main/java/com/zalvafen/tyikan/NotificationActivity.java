/*
 * Handles taps on push notifications and home-screen widget entries, and sends each one to the
 * matching screen. onCreate reads a MessageBean from the "obj" extra. Without one, it treats the
 * intent as a widget tap when "loginform" is present, with the widget bean under "intent_widget".
 * If AppConfig.stopped is true it routes at once through handleMessageClick or handleWidgetClick;
 * otherwise it forwards the payload to LoadingActivity or the launch activity and finishes.
 * handleMessageClick picks a target from the message type and click type, marks the message read,
 * broadcasts a refresh, then starts an immediate intent and/or the delayedIntent field after a
 * short pause.
 */
package com.zalvafen.tyikan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.tyikan.beans.AppWidgetBean;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.ui.activity.LoadingActivity;
import com.zalvafen.tyikan.util.ActivityStack;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

/**
 * 推送消息入口，点击通知栏
 */
public class NotificationActivity extends Activity {

	/**
	 * Used as the log tag and also sent as the "loginform" and "intent_widget" extra values, so
	 * receivers can tell the request came from here.
	 */
	private String tag = NotificationActivity.class.getSimpleName();
	/**
	 * Captured at construction so the anonymous threads below can reach this activity.
	 */
	private Context context = this;
	private MessageBean message = null;
	/**
	 * Set by handleMessageClick only when a video or live target passes its free-content or login
	 * check; a background thread starts it 100 ms later, and it stays null when no such target
	 * applies.
	 */
	private Intent delayedIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Notification taps carry the MessageBean under "obj"; without it the intent is
			// checked as a possible widget tap.
			if (getIntent().hasExtra("obj")) {
				message = getIntent().getParcelableExtra("obj");
			}
			if (message != null) {//消息推送
				// The push receipt is reported on a separate thread so the network call does not
				// block the UI thread; failures are only logged and do not stop routing.
				if (message.getPushId() != null) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Logger.debug(tag, "msg.getPushID()=" + message.getPushId());
								ApiClient client = new ApiClient(context);
								String json = client.pushReport(context, message.getPushId());
								Logger.debug(tag, "pushReport--json=" + json);
							} catch (ApiException e) {
								Logger.error(tag, "pushReport erroe=" + e.getMessage());
							}

						}
					}).start();

				}
				// When AppConfig.stopped is true the message is routed here directly. Otherwise
				// LoadingActivity receives it under "msg", with this tag as "loginform", and this
				// activity closes.
				if (AppConfig.stopped) {
					handleMessageClick(message);
				} else {
					Intent intent = new Intent(this, LoadingActivity.class);
					intent.putExtra("msg", message);
					intent.putExtra("loginform", tag);
					startActivity(intent);
					finish();
				}
			} else if (getIntent().hasExtra("loginform")) {
				// Widget taps are recognised by the "loginform" extra; the widget payload travels
				// under "intent_widget".
				AppWidgetBean bean = getIntent().getParcelableExtra("intent_widget");
				String form = getIntent().getStringExtra("loginform");
				//桌面小部件
				if (AppConfig.stopped) {
					handleWidgetClick((AppWidgetBean) getIntent().getParcelableExtra("intent_widget"));
				} else {
					// The package's launch intent is preferred so the normal start-up path runs;
					// MainActivity is the fallback when the package manager returns none.
					Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
					if (intent == null) {
						intent = new Intent(context, MainActivity.class);
					}
					intent.putExtra("intent_widget", bean);
					intent.putExtra("loginform", form);
					startActivity(intent);
					finish();
				}

			}

		} catch (Exception e) {
			// Any exception thrown synchronously while routing lands here: a toast is shown and
			// the activity closes. This includes a non-numeric video type in handleMessageClick.
			new MessageDialog(context).showToast("⊙︿⊙推送消息出现异常！", Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(tag, "onresume");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug(tag, "onNewIntent-->");
	}

	/**
	 * 桌面小部件点击事件
	 *
	 * @param bean
	 */
	private void handleWidgetClick(AppWidgetBean bean) {
		// This bundle is only what checkLogin sees; the intent gets its own copies of the same keys
		// inside each case.
		Bundle extras = new Bundle();
		extras.putString("contentId", bean.getContentId());
		extras.putString("productId", bean.getProductId());
		extras.putString("clickParam", bean.getClickParam());
		extras.putString("auth_action", "play_video");
		Logger.debug(tag, "onNewIntent-->" + bean.getClickType() + "-->" + bean.getDescription());
		Intent intent = new Intent();
		// The widget bean rides along on every target; the video cases add contentId, productId,
		// clickParam and auth_action as separate extras.
		intent.putExtra("intent_widget", bean);
		//判断数据类型
		if ("0".equals(bean.getClickType())) {

			int i;
			try {
				// Only click type "0" is handled. A clickParam that is not an integer is logged,
				// and the method returns without starting anything or finishing.
				i = Integer.valueOf(bean.getClickParam()).intValue();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(tag, e.toString());
				return;
			}
			// Values 0, 3, 4, 5 and 6 open VideoDetailNewActivity once the product is in the free
			// list or checkLogin accepts the extras bundle. Values 1 and 2 open
			// LiveInteractActivity with only the widget bean, and any other value does nothing.
			// When the check fails nothing is started here, and the activity closes only on its
			// next pause.
			switch (i) {
				case 0:
					//判断是否在免费内容
					if (FreeProductProvider.isFreeProductExist(context, bean.getProductId()) || AppUtils2.checkLogin(context, extras)) {
						intent.setClass(this, VideoDetailNewActivity.class);
						intent.putExtra("contentId", bean.getContentId());
						intent.putExtra("productId", bean.getProductId());
						intent.putExtra("clickParam", bean.getClickParam());
						intent.putExtra("auth_action", "play_video");
						startActivity(intent);
						finish();
					}
					break;
				case 1:
					intent.setClass(this, LiveInteractActivity.class);
					startActivity(intent);
					finish();
					break;
				case 2:
					intent.setClass(this, LiveInteractActivity.class);
					startActivity(intent);
					finish();
					break;

				case 3:
					if (FreeProductProvider.isFreeProductExist(context, bean.getProductId()) || AppUtils2.checkLogin(context, extras)) {
						intent.setClass(this, VideoDetailNewActivity.class);
						intent.putExtra("contentId", bean.getContentId());
						intent.putExtra("productId", bean.getProductId());
						intent.putExtra("clickParam", bean.getClickParam());
						intent.putExtra("auth_action", "play_video");
						startActivity(intent);
						finish();
					}

					break;
				case 6:
					if (FreeProductProvider.isFreeProductExist(context, bean.getProductId()) || AppUtils2.checkLogin(context, extras)) {
						intent.setClass(this, VideoDetailNewActivity.class);
						intent.putExtra("contentId", bean.getContentId());
						intent.putExtra("productId", bean.getProductId());
						intent.putExtra("clickParam", bean.getClickParam());
						intent.putExtra("auth_action", "play_video");
						startActivity(intent);
						finish();
					}
					break;

				case 4:
					if (FreeProductProvider.isFreeProductExist(context, bean.getProductId()) || AppUtils2.checkLogin(context, extras)) {
						intent.setClass(this, VideoDetailNewActivity.class);
						intent.putExtra("contentId", bean.getContentId());
						intent.putExtra("productId", bean.getProductId());
						intent.putExtra("clickParam", bean.getClickParam());
						intent.putExtra("auth_action", "play_video");
						startActivity(intent);
						finish();
					}
					break;

				case 5:
					if (FreeProductProvider.isFreeProductExist(context, bean.getProductId()) || AppUtils2.checkLogin(context, extras)) {
						intent.setClass(this, VideoDetailNewActivity.class);
						intent.putExtra("contentId", bean.getContentId());
						intent.putExtra("productId", bean.getProductId());
						intent.putExtra("clickParam", bean.getClickParam());
						intent.putExtra("auth_action", "play_video");
						startActivity(intent);
						finish();
					}

					break;

				default:
					break;
			}

		}

	}

	/**
	 * 判断意图跳转界面
	 *
	 * @param message
	 */
	private void handleMessageClick(MessageBean message) {
		Logger.debug(tag, "setActivityByType-->");
		if (message != null) {
			Intent intent = null;
			// This bundle is handed to each checkLogin call in the click type 0 video cases,
			// carrying the message and this class's name as ComeFromTag.
			Bundle extras = new Bundle();
			extras.putParcelable("messageBean", message);
			extras.putString("ComeFromTag", NotificationActivity.class.getSimpleName());
			// Message type 0 routes by click type, 1 opens MessageActivity, 2 opens a live or
			// playback room, and 3 opens an H5 page; other types go straight to marking the
			// message read.
			if ("0".equals(String.valueOf(message.getType()))) {//消息通知
				//根据类型打开相应界面
				if (message.getClickType() == 4 || message.getClickType() == 5 || message.getClickType() == 6 || message.getClickType() == 8) {
					finish();
					return;
				} else
					switch (message.getClickType()) {
						case 0:
							// An empty or non-numeric clickParam leaves param at 0 and takes the
							// case 0 path; for example "abc" fails to parse and plays as case 0.
							int param = 0;
							if (!TextUtils.isEmpty(message.getClickParam())) {
								try {
									param = Integer.parseInt(message.getClickParam());
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							// timeKey holds the message time during dispatch and is reset to
							// "time" when param matches no case.
							AppConfig.timeKey = message.getTime();
							switch (param) {
								case 0:
									if (FreeProductProvider.isFreeProductExist(context, message.getProductId()) || AppUtils2.checkLogin(context, extras)) {
										delayedIntent = new Intent(context, VideoDetailNewActivity.class);
										delayedIntent.putExtra("contentId", message.getContentId());
										delayedIntent.putExtra("auth_action", "play_video");
										// In each case below, the ternary yields the case's own
										// number, so the clickParam extra always equals param.
										delayedIntent.putExtra("clickParam", param == 0 ? 0 : param);
										delayedIntent.putExtra("intent_widget", tag);
										delayedIntent.putExtra("title", message.getTitle());
									}
									break;
								case 3:
									if (FreeProductProvider.isFreeProductExist(context, message.getProductId()) || AppUtils2.checkLogin(context, extras)) {
										Bundle bundle = new Bundle();
										bundle.putString("clsName", VideoDetailNewActivity.class.getName());
										// In cases 3 to 6, ActivityStack is given
										// VideoDetailNewActivity's class name to finish before a
										// new one is queued; case 0 skips this step.
										ActivityStack.getInstance().finishActivity(bundle);
										delayedIntent = new Intent(context, VideoDetailNewActivity.class);
										delayedIntent.putExtra("auth_action", "play_video");
										delayedIntent.putExtra("contentId", message.getContentId());
										delayedIntent.putExtra("clickParam", param == 0 ? 3 : param);
										delayedIntent.putExtra("intent_widget", tag);
										delayedIntent.putExtra("title", message.getTitle());
									}
									break;
								case 4:
									if (FreeProductProvider.isFreeProductExist(context, message.getProductId()) || AppUtils2.checkLogin(context, extras)) {
										Bundle bundle = new Bundle();
										bundle.putString("clsName", VideoDetailNewActivity.class.getName());
										ActivityStack.getInstance().finishActivity(bundle);
										delayedIntent = new Intent(context, VideoDetailNewActivity.class);
										delayedIntent.putExtra("auth_action", "play_video");
										delayedIntent.putExtra("contentId", message.getContentId());
										delayedIntent.putExtra("clickParam", param == 0 ? 4 : param);
										delayedIntent.putExtra("title", message.getTitle());
									}
									break;
								case 5:
									if (FreeProductProvider.isFreeProductExist(context, message.getProductId()) || AppUtils2.checkLogin(context, extras)) {
										Bundle bundle = new Bundle();
										bundle.putString("clsName", VideoDetailNewActivity.class.getName());
										ActivityStack.getInstance().finishActivity(bundle);
										delayedIntent = new Intent(context, VideoDetailNewActivity.class);
										delayedIntent.putExtra("auth_action", "play_video");
										delayedIntent.putExtra("contentId", message.getContentId());
										delayedIntent.putExtra("clickParam", param == 0 ? 5 : param);
										delayedIntent.putExtra("intent_widget", tag);
										delayedIntent.putExtra("title", message.getTitle());
									}
									break;
								case 6:
									if (FreeProductProvider.isFreeProductExist(context, message.getProductId()) || AppUtils2.checkLogin(context, extras)) {
										Bundle bundle = new Bundle();
										bundle.putString("clsName", VideoDetailNewActivity.class.getName());
										ActivityStack.getInstance().finishActivity(bundle);
										delayedIntent = new Intent(context, VideoDetailNewActivity.class);
										delayedIntent.putExtra("auth_action", "play_video");
										delayedIntent.putExtra("contentId", message.getContentId());
										delayedIntent.putExtra("clickParam", param == 0 ? 6 : param);
										delayedIntent.putExtra("intent_widget", tag);
										delayedIntent.putExtra("title", message.getTitle());
									}
									break;
								default:
									AppConfig.timeKey = "time";
									finish();
									break;
							}
							break;
						//地址	
						case 2:
							intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							if (message.getClickParam().startsWith("http://") || message.getClickParam().startsWith("https://")) {
								intent.setData(Uri.parse(message.getClickParam()));
							} else {
								intent.setData(Uri.parse("http://" + message.getClickParam()));
							}
							break;
						case 3:
							intent = new Intent(context, ComplexActivity.class);
							intent.putExtra("title", message.getTitle());
							intent.putExtra("clickParam", message.getClickParam());
							break;
						case 1:
							if (context instanceof ComplexActivity && ((ComplexActivity) context).clickType == 10) {
								intent = new Intent().setClass(context, MovieListActivity.class);
							} else {
								intent = new Intent(context, ComplexListActivity.class);
							}
							intent.putExtra("title", message.getTitle());
							intent.putExtra("clickParam", message.getClickParam());

							break;
						case 10:
							intent = new Intent(context, ComplexActivity.class);
							intent.putExtra("title", message.getTitle());
							intent.putExtra("clickType", message.getClickType());
							intent.putExtra("clickParam", message.getClickParam());

							break;

						case 11:
							intent = new Intent(context, InfoHomeActivity.class);
							intent.putExtra("title", message.getTitle());
							intent.putExtra("path", message.getClickParam());
							break;
						//互动直播间	
						case 12:
							// The content id is stored under three keys, liveid, contentId and
							// liveId, and the whole bundle is later merged into the delayed
							// intent's extras.
							Bundle liveData = new Bundle();
							liveData.putString("liveid", message.getContentId());
							liveData.putString("contentId", message.getContentId());
							liveData.putString("liveId", message.getContentId());
							liveData.putString("title", message.getTitle());
							liveData.putString("productId", message.getProductId());
							liveData.putString("auth_action", "comment_play_video");
							liveData.putBoolean("recommend", false);
							liveData.putString("liveName", message.getLive_title());
							liveData.putString("startTime", message.getStartTime());
							liveData.putString("endTime", message.getEndTime());
							liveData.putString("intent_widget", tag);
							//判断是回看还是直播
							int videoType1 = Integer.parseInt(AppUtils2.getVideoType(liveData));
							switch (videoType1) {
								case 3:
								case 5:// 直播
									Logger.debug(tag, "直播");
									liveData.putString("ptype", "3");
									liveData.putParcelable("messageBean", message);
									liveData.putString("ComeFromTag", NotificationActivity.class.getSimpleName());
									AppConfig.timeKey = message.getTime();
									String pId = FreeLiveIdHelper.getFreeLiveId(context, message.getContentId());
									// A free live id counts only when it is non-empty and does not
									// contain "null". When one is present, checkLogin is skipped.
									if (!TextUtils.isEmpty(pId) && !pId.contains("null")) {
										liveData.putString("freeliveId", pId);
									}
									// A free live id bypasses checkLogin; otherwise checkLogin
									// must accept liveData. On success, ActivityStack receives
									// LiveInteractActivity's class name to finish, and the room
									// intent is queued.
									if (liveData.containsKey("freeliveId") || AppUtils2.checkLogin(context, liveData)) {// 直播
										Bundle bundle1 = new Bundle();
										bundle1.putString("clsName", LiveInteractActivity.class.getName());
										ActivityStack.getInstance().finishActivity(bundle1);
										delayedIntent = new Intent(context, LiveInteractActivity.class);
										delayedIntent.putExtra("liveId", message.getContentId());
										// putExtras(liveData) overwrites this value with the
										// message's product id, because liveData also holds a
										// productId key.
										delayedIntent.putExtra("productId", message.getContentId());
										delayedIntent.putExtras(liveData);
									}

									break;
								case 2://回看
									Logger.debug(tag, "回看");
									// Playback builds pId from the formatted start and end times
									// joined by a dash; this branch has no free-id shortcut and
									// always requires checkLogin.
									liveData.putString("pId", AppUtils2.formatProgramTime(message.getStartTime()) + "-" + AppUtils2.formatProgramTime(message.getEndTime()));
									liveData.putString("ptype", "2");
									liveData.putParcelable("messageBean", message);
									liveData.putString("ComeFromTag", NotificationActivity.class.getSimpleName());
									AppConfig.timeKey = message.getTime();
									if (AppUtils2.checkLogin(context, liveData)) {
										Bundle bundle1 = new Bundle();
										bundle1.putString("clsName", LiveInteractActivity.class.getName());
										ActivityStack.getInstance().finishActivity(bundle1);
										delayedIntent = new Intent(context, LiveInteractActivity.class);
										delayedIntent.putExtra("liveId", message.getContentId());
										delayedIntent.putExtras(liveData);
									}
									break;

								default:
									finish();
									break;
							}

							break;

						default:
							finish();
							break;
					}
			} else if ("1".equals(String.valueOf(message.getType()))) {//消息列表
				intent = new Intent(context, MessageActivity.class);
			} else if ("2".equals(String.valueOf(message.getType()))) {
				// Message type 2 repeats the click type 12 flow, but without the liveId and
				// intent_widget keys and without separate liveId or productId extras on the
				// delayed intent.
				Bundle liveData = new Bundle();
				liveData.putString("liveid", message.getContentId());
				liveData.putString("contentId", message.getContentId());
				liveData.putString("title", message.getTitle());
				liveData.putString("productId", message.getProductId());
				liveData.putString("auth_action", "comment_play_video");
				liveData.putBoolean("recommend", false);
				liveData.putString("liveName", message.getLive_title());
				liveData.putString("startTime", message.getStartTime());
				liveData.putString("endTime", message.getEndTime());
				//判断是回看还是直播
				int videoType1 = Integer.parseInt(AppUtils2.getVideoType(liveData));
				switch (videoType1) {
					case 3:
					case 5:// 直播
						Logger.debug(tag, "直播");
						liveData.putString("ptype", "3");
						liveData.putParcelable("messageBean", message);
						liveData.putString("ComeFromTag", NotificationActivity.class.getSimpleName());
						AppConfig.timeKey = message.getTime();
						String pId = FreeLiveIdHelper.getFreeLiveId(context, message.getContentId());
						if (!TextUtils.isEmpty(pId) && !pId.contains("null")) {
							liveData.putString("freeliveId", pId);
						}
						if (liveData.containsKey("freeliveId") || AppUtils2.checkLogin(context, liveData)) {// 直播
							Bundle bundle1 = new Bundle();
							bundle1.putString("clsName", LiveInteractActivity.class.getName());
							ActivityStack.getInstance().finishActivity(bundle1);
							delayedIntent = new Intent(context, LiveInteractActivity.class);
							delayedIntent.putExtras(liveData);
						}

						break;
					case 2://回看
						Logger.debug(tag, "回看");
						liveData.putString("pId", AppUtils2.formatProgramTime(message.getStartTime()) + "-" + AppUtils2.formatProgramTime(message.getEndTime()));
						liveData.putString("ptype", "2");
						liveData.putParcelable("messageBean", message);
						liveData.putString("ComeFromTag", NotificationActivity.class.getSimpleName());
						AppConfig.timeKey = message.getTime();
						if (AppUtils2.checkLogin(context, liveData)) {
							Bundle bundle1 = new Bundle();
							bundle1.putString("clsName", LiveInteractActivity.class.getName());
							ActivityStack.getInstance().finishActivity(bundle1);
							delayedIntent = new Intent(context, LiveInteractActivity.class);
							delayedIntent.putExtras(liveData);
						}
						break;

					default:
						finish();
						break;
				}
			} else if ("3".equals(String.valueOf(message.getType()))) {
				// With clickType 2, type 3 opens InteractiveDetailActivity with the URL. With
				// clickType 0 it returns early without marking the message read, and other click
				// types continue with no intent.
				if (2 == message.getClickType()) {//H5界面
					intent = new Intent(context, InteractiveDetailActivity.class);
					intent.putExtra("url", message.getClickParam());
					intent.putExtra("clickType", message.getClickType() + "");
				} else if (message.getClickType() == 0) {
					return;
				}
			}

			/**
			 * 修改消息对象的状态并保存
			 */
			message.setRead(true);
			// Reached by every branch that did not return early, including ones that already
			// called finish() because nothing matched.
			MessageDao.update(context, message);
			//发送广播刷新消息
			Intent intent4 = new Intent("com.zalvafen.tyikan.order.live");
			// Sent with the order.live action so listeners can refresh their message state.
			context.sendBroadcast(intent4);
			//启动界面
			if (intent != null)
				startActivity(intent);
			// delayedIntent starts from a background thread after a 100 ms sleep, after the
			// immediate intent if one was set; an interrupted sleep skips the start.
			if (delayedIntent != null) {
				new Thread() {
					@Override
					public void run() {
						try {
							sleep(100);
							context.startActivity(delayedIntent);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug(tag, "onpause");
		// Finishing on every pause keeps this hand-off activity from lingering once another screen
		// opens or the user leaves.
		finish();

	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug(tag, "onstop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		new MessageDialog(context).dismissDialog();
	}
}
