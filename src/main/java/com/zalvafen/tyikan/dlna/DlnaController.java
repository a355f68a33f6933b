/*
 * Acts as the DLNA control point for one app-wide session. It starts a renderer search through
 * ServerFinder and lets the user pick a renderer in a popup. It then pushes a video URL with DIDL
 * metadata to that renderer and drives it with play, pause, stop, seek and volume actions. Each
 * network action runs on its own thread and reports back by sending numbered messages to the
 * Handler given to initWithActivity. A polling thread sends position and transport state as
 * message 2 about once a second, and handlePositionUpdate turns that bundle into UI callbacks,
 * resume seeks and end-of-play messages. All these threads share the singleton's renderer,
 * transport, instance id, position and seek fields, so the init methods, a renderer pick and
 * checkRenderer must come before pushing or polling.
 */
package com.zalvafen.tyikan.dlna;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.dlnalibaray.services.AVTransport;
import com.zalvafen.dlnalibaray.services.ConnectionManager;
import com.zalvafen.dlnalibaray.services.RenderingControl;
import com.zalvafen.dlnalibaray.types.DIDLNode;
import com.zalvafen.dlnalibaray.utils.ActionNotFoundException;
import com.zalvafen.dlnalibaray.utils.ActionPostErrorException;
import com.zalvafen.dlnalibaray.utils.ServiceException;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.BaseActivity;
import com.zalvafen.tyikan.PushAndRecomendActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.beans.VideoPlayInfo;
import com.zalvafen.tyikan.callback.ValueListener;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.DateUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.List;

import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.util.Debug;
import org.cybergarage.xml.Node;

/**
 * DMC实现
 * 
 */
public class DlnaController implements SeekBar.OnSeekBarChangeListener {

	private String tag = DlnaController.class.getSimpleName();

	private static DlnaController instance = null;
	/**
	 * Renderer being controlled; checkRenderer replaces it only when ServerFinder's selected index
	 * points at a different device.
	 */
	private MediaRender render = null;
	private Context context = null;
	/**
	 * Set by initWithArgs; authorizePlay reads productId, contentId and title from it, so it must
	 * be set before a picker runs with autoAuth.
	 */
	private Bundle args = null;
	private ServerFinder serverFinder = null;
	/**
	 * Set once by startSearchDevice and never cleared here, so later calls return early;
	 * restartSearchDevice2 is the way to search again.
	 */
	private boolean searchStarted = false;
	/**
	 * Friendly name of the last picked renderer; a later picker whose list holds the same name
	 * selects it without showing the popup.
	 */
	private String selectedRenderName = "";
	/**
	 * Limits restartSearchDevice2 to one restart per 10000 ms.
	 */
	private long lastSearchTime = 0;

	private AVTransport avTransport = null;
	/**
	 * AVTransport instance id passed to every transport and rendering action; it stays "0" unless
	 * the renderer reports an AVTransportID through ConnectionManager.
	 */
	private String instanceId = "0";

	/**
	 * Stamped right after the play call in pullToRender2, whether or not play succeeded;
	 * handlePositionUpdate ignores transport states for 5 seconds after it.
	 */
	private long playStartTime = 0;
	/**
	 * Last polled CurrentTransportState; togglePlayPause chooses between pause and play from it.
	 */
	private String transportState;
	/**
	 * Position in seconds from the last handled poll, also used as the base for relative seeks.
	 */
	private int playPosition = 0;
	private int duration = 0;
	/**
	 * Counts polls that reported zero duration; past 20 with no position recorded, polling is
	 * stopped.
	 */
	private int statusPollCount = 0;
	/**
	 * Position saved by resetPlaybackState; handlePositionUpdate seeks back to it when playback
	 * restarts with notifyOnPlay off.
	 */
	private int resumePosition = 0;

	private String itemId;
	/**
	 * Position when a seek started, and the distance in seconds to its target; used to decide when
	 * polled positions show the renderer has arrived.
	 */
	private int seekOrigin = 0;
	private int seekDelta = 0;

	/**
	 * When true, a successful push sends message 0; resetPlaybackState clears it, which also arms
	 * the resume-seek path.
	 */
	private boolean notifyOnPlay = true;
	/**
	 * True from the seek thread's start until a poll shows arrival or the seek call fails; while
	 * true, polled positions are not passed to the UI.
	 */
	private boolean seeking = false;
	private boolean seekForward = false;

	/**
	 * Suppresses the selected-device toast, and makes a paused state also send message 5.
	 */
	private boolean quietMode = false;

	private ValueListener uiCallback = null;
	private BaseActivity activity;
	private Handler handler = null;

	private RenderingControl renderingControl = null;

	private String playUrl = "";
	private PopupWindow renderPopup = null;

	private PlayerState playerManager = PlayerState.getInstance();

	private String title;

	private DlnaController() {
	}

	/**
	 * Returns the one shared controller, creating it on the first call.
	 */
	public static DlnaController getInstance() {
		if (instance == null) {
			instance = new DlnaController();
		}
		new Debug();
		return instance;
	}

	/**
	 * Stores the context and args, returning the singleton so calls can be chained.
	 */
	public DlnaController initWithArgs(Context context, Bundle args) {
		this.context = context;
		this.args = args;
		return instance;
	}

	public DlnaController initWithActivity(Context context,
			ValueListener callback, BaseActivity activity, Handler handler,
			String title) {
		this.context = context;
		this.uiCallback = callback;
		this.activity = activity;
		this.handler = handler;
		this.title = title;

		// A null or empty title becomes "", so the DIDL dc:title and the bundles sent to the
		// handler never carry null.
		if (TextUtils.isEmpty(title)) {
			this.title = "";
		}

		return instance;
	}

	public AVTransport getAvTransport() {
		return avTransport;
	}

	public int getPlayPosition() {
		return playPosition;
	}

	public void setQuietMode(boolean quietMode) {
		this.quietMode = quietMode;
	}

	public boolean isQuietMode() {
		return quietMode;
	}

	public void setPollCount(int pc) {
		this.statusPollCount = pc;
	}

	public void setNotifyOnPlay(boolean notifyOnPlay) {
		this.notifyOnPlay = notifyOnPlay;
	}

	/**
	 * Does nothing until startSearchDevice has created the finder. Otherwise, at most once per 10
	 * seconds, it clears every device list, stops the finder and starts a new search in the
	 * background. Example: calls at 0 s and 10 s restart the search; a call at 4 s is ignored.
	 */
	public void restartSearchDevice2() {

		if (serverFinder == null) {
			return;
		}

		if (System.currentTimeMillis() - lastSearchTime >= 10000) {
			Logger.warn(tag, "--> restartSearchDevice()");
			resetDevices();
			lastSearchTime = System.currentTimeMillis();
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					/**
					 * 启动搜索设备
					 */
					serverFinder.startSearchDevice();
					return null;
				}

			}.execute();
		}
	}

	/**
	 * Empties the renderer and server lists with their uuid sets and clears the selection. It
	 * needs serverFinder to be non-null, which only startSearchDevice ensures.
	 */
	public void resetDevices() {

		ServerFinder.getMediaRenderList().clear();
		serverFinder.getMediaRenderUuid().clear();

		ServerFinder.getMediaServerList().clear();
		serverFinder.getMediaServerUuid().clear();

		/* reset the selected mediaRender index to -1 */
		ServerFinder.setMediaRenderSelectedIndex(-1);

		serverFinder.stop();
	}

	/**
	 * Runs once per controller lifetime, building the finder with the context stored by an init
	 * method, so an init call must come first.
	 */
	public void startSearchDevice() {

		if (searchStarted) {
			return;
		}

		searchStarted = true;
		/**
		 * New ServerFinder
		 */
		serverFinder = new ServerFinder(context);
		serverFinder.setIsSearchingIgnoreSearchTime(true);

		// The search is started off the calling thread.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				serverFinder.startSearchDevice();
				return null;
			}

		}.execute();
	}

	/**
	 * A null or empty list only triggers onNoRenderer. If the list holds the previously picked
	 * name, that renderer is selected at once with no popup. Otherwise a popup list is shown, and
	 * a row click selects the renderer.
	 */
	public void showRenderPicker(List<MediaRender> renders,
			final DlnaHelper.ChooserCallback callback, final boolean autoAuth,
			final Context context) {

		if (renders == null || renders.size() == 0) {
			if (callback != null) {
				callback.onNoRenderer();
			}
			return;
		}

		String[] renderName = new String[renders.size()];
		for (int i = 0; i < renders.size(); i++) {
			renderName[i] = renders.get(i).getFriendlyName();

			// The first index whose friendly name equals the remembered one wins, so among
			// renderers sharing a name the lowest index is chosen.
			if (!TextUtils.isEmpty(selectedRenderName)) {
				if (selectedRenderName.equals(renderName[i])) {
					ServerFinder.setMediaRenderSelectedIndex(i);
					if (autoAuth) {
						authorizePlay(context);
					}
					if (callback != null) {
						callback.onRendererSelected(1);
					}
					return;
				}
			}
		}

		Logger.debug(tag, "RenderName : " + renderName.toString());

		LayoutInflater inflater = LayoutInflater.from(context);
		View views = inflater.inflate(R.layout.push_devices_dialog, null);
		ListView listView = (ListView) views
				.findViewById(R.id.push_listview_content);
		final RenderAdapter adapter = new RenderAdapter(context,
				R.layout.push_devices_item, renderName);
		listView.setAdapter(adapter);

		// A background drawable is set so that touches outside the popup can dismiss it.
		renderPopup = new PopupWindow(views, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		renderPopup.setOutsideTouchable(true);
		renderPopup.update();
		renderPopup.setTouchable(true);
		renderPopup.setFocusable(true);
		renderPopup.setBackgroundDrawable(new BitmapDrawable());
		views.setFocusableInTouchMode(true);

		// In landscape the bottom offset is half the space left above the view. Example: screen
		// height 1080 and view height 400 give y = 340. In portrait the popup sits 40 dp above the
		// bottom.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int y = (AppUtils2.getScreenHeight(context) - AppUtils2.getViewHeight(views)) / 2;
			renderPopup.showAtLocation(views.getRootView(), Gravity.BOTTOM, 0,
					y);
		} else {
			renderPopup.showAtLocation(views.getRootView(), Gravity.BOTTOM, 0,
					AppUtils2.dip2px(context, 40));
		}

		// The click does not close the popup; dismissRenderPicker does that.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is used as ServerFinder's renderer index, so the list passed
				// in must be in the same order as ServerFinder's renderer list.
				ServerFinder.setMediaRenderSelectedIndex(position);
				Logger.debug(tag, "select mediaRender is :"
						+ ServerFinder
								.getMediaRender(
										ServerFinder
												.getMediaRenderSelectedIndex())
								.getFriendlyName());
				selectedRenderName = ServerFinder
						.getMediaRender(
								ServerFinder.getMediaRenderSelectedIndex())
						.getFriendlyName();

				if (autoAuth) {
					authorizePlay(context);
				}

				adapter.setSelectedIndex(position);
				adapter.notifyDataSetChanged();

				if (callback != null) {
					callback.onRendererSelected(1);
				}

			}
		});

		return;
	}

	public void dismissRenderPicker() {
		if (renderPopup != null && renderPopup.isShowing()) {
			renderPopup.dismiss();
		}
	}

	/**
	 * Shows renderer names with a check mark on selectedIndex. selectedIndex starts at 0, so the
	 * first row shows as chosen before any click.
	 */
	public class RenderAdapter extends ArrayAdapter<String> {

		private String[] items;
		private int selectedIndex;

		public RenderAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row with the controller's context.
			LayoutInflater inflater = (LayoutInflater) DlnaController.this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater
					.inflate(R.layout.push_devices_item, null);
			TextView name = (TextView) view
					.findViewById(R.id.push_devices_name);
			ImageView select = (ImageView) view
					.findViewById(R.id.img_push_choose);
			name.setText(items[position]);
			if (selectedIndex == position) {
				select.setVisibility(View.VISIBLE);
			} else {
				select.setVisibility(View.INVISIBLE);
			}
			return view;
		}

	}

	/**
	 * Builds the play-auth extras from the stored args, with ptype fixed to "1" and auth_action
	 * fixed to "push"; args must not be null.
	 */
	private void authorizePlay(final Context context) {
		Bundle extras = new Bundle();
		extras.putString("productId", args.getString("productId"));
		extras.putString("contentId", args.getString("contentId"));
		extras.putString("ptype", "1");
		extras.putString("title", args.getString("title"));
		extras.putString("auth_action", "push");
		AuthAsyncTask.PlayAuth(context, extras);
	}

	/**
	 * Finishes the activity with a toast when there is no renderer list at all, or when no
	 * renderer was ever cached.
	 */
	public void checkRenderer() {

		if (ServerFinder.getMediaRenderList() == null) {
			MessageDialog md = new MessageDialog(context);
			md.showToast(context.getString(R.string.dlna_device_error), 0);
			activity.finish();
		}
		// 获取当前选中的渲染设备
		else {
			// A newly picked renderer replaces the cached one and drops the services built for
			// it; while none is picked, the cached one stays.
			int selectedIndex = ServerFinder.getMediaRenderSelectedIndex();
			// With no selection (index -1, as set by stopPlayback or resetDevices), the cached
			// renderer and its services are kept.
			if (selectedIndex >= 0 && ServerFinder.getMediaRender(selectedIndex) != render) {
				render = ServerFinder.getMediaRender(selectedIndex);
				avTransport = null;
				renderingControl = null;
			}
			// 获取当前选中的渲染设备成功
			if (render != null) {
				if (!quietMode) {
					MessageDialog md4 = new MessageDialog(context);
					md4.showToast(
							context.getString(R.string.selected_dlna_device)
									+ render.getFriendlyName(),
							1);
				}
			} else {
				MessageDialog md = new MessageDialog(context);
				md.showToast(context.getString(R.string.dlna_device_invalid), 0);
				activity.finish();
			}
		}
	}

	/**
	 * Reads the renderer's current connection IDs and, when some are reported, takes AVTransportID
	 * from their info as the new instance id. It then builds a new AVTransport. Any exception is
	 * only logged, leaving avTransport as it was.
	 */
	public void initAvTransport() {
		try {
			ConnectionManager connectionManager = new ConnectionManager(render);
			String connectionIDs = connectionManager.getCurrentConnectionIDs();
			if (!TextUtils.isEmpty(connectionIDs)) {
				ArgumentList argumentList = connectionManager
						.getCurrentConnectionInfoArgumentList(connectionIDs);
				if (argumentList != null) {
					this.instanceId = argumentList
							.getArgument("AVTransportID").getValue();
				}
			}
			Logger.debug(tag, "InstanceId = " + instanceId);
			avTransport = new AVTransport(render);
		} catch (Exception e) {
			Logger.error(tag, "initInstanceIdAndAvTransport() exception\n"
					+ e.getMessage());
		}
	}

	/**
	 * A null play info ends the activity with a toast. Otherwise false is reported to the UI
	 * callback, and a worker thread repeats the instance-id lookup, sets the transport URI to a
	 * one-item DIDL description and sends Play.
	 */
	public void pullToRender2(final VideoPlayInfo.VideoPlay vp) {

		Logger.info(tag, "---> pullToRender()");
		if (vp != null) {
			playUrl = vp.getPlayUrl();
			uiCallback.onBooleanValue(false);
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						ConnectionManager connectionManager = new ConnectionManager(
								render);
						String connectionIDs = connectionManager
								.getCurrentConnectionIDs();
						if (!TextUtils.isEmpty(connectionIDs)) {
							ArgumentList argumentList = connectionManager
									.getCurrentConnectionInfoArgumentList(connectionIDs);
							if (argumentList != null) {
								instanceId = argumentList.getArgument(
										"AVTransportID").getValue();
							}
						}
						Logger.debug(tag, "InstanceId = " + instanceId);
						avTransport = new AVTransport(render);

						// The item carries the stored itemId and title, the class
						// object.item.videoItem and the play URL as its resource.
						Node root = new Node("item");
						root.addAttribute("id", itemId);
						root.addAttribute("parentID", "-1");
						root.addAttribute("restricted", "1");

						Node dcTitle = new Node("dc:title");
						dcTitle.setValue(title);
						root.addNode(dcTitle);

						Node upnpClass = new Node("upnp:class");
						upnpClass.setValue("object.item.videoItem");
						root.addNode(upnpClass);

						Node res = new Node("res");
						res.setValue(playUrl);
						root.addNode(res);

						avTransport.setAVTransportURI(new DIDLNode(root));
						boolean statu = avTransport.play();
						playStartTime = System.currentTimeMillis();
						Logger.debug(tag, "Play statu = " + statu);

						// Message 0 goes out only when Play reports success and notifyOnPlay is
						// still set, so pushes made after resetPlaybackState stay silent.
						if (statu && notifyOnPlay) {
							handler.sendEmptyMessage(0);
						}

					} catch (ServiceException e) {
						Logger.error(tag, "pullToRender() ServiceException\n"
								+ e.getMessage());
					} catch (ActionNotFoundException e) {
						Logger.error(tag, "pullToRender() ActionNotFoundException\n"
								+ e.getMessage());
					} catch (ActionPostErrorException e) {
						// Only a post error sends message 10; the other two failures are only
						// logged.
						Logger.error(tag, "pullToRender() ActionPostErrorException\n"
								+ e.getMessage());
						handler.sendEmptyMessage(10);
					}
				}
			}).start();
		} else {
			MessageDialog md = new MessageDialog(context);
			md.showToast(context.getString(R.string.play_address_exception), 0);
			activity.finish();
		}
	}

	/**
	 * Loops while the static flag AppConfig.allowRetry is true; handlePositionUpdate clears it at
	 * end of play or on timeout. Each round queries position and transport state, sends the bundle
	 * as message 2 and sleeps one second. If avTransport is null, the first query fails into the
	 * catch, and the null check below ends the loop before anything is sent.
	 */
	public void startPositionPolling() {

		Logger.info(tag, "---> startToGetDMCPosition()");
		new Thread(new Runnable() {

			@Override
			public void run() {

				while (AppConfig.allowRetry) {
					Bundle bundle = new Bundle();
					try {
						ArgumentList argumentList = avTransport
								.getCurrentVideoArgumentList(instanceId);
						if (argumentList != null) {
							String totalTime = argumentList.getArgument(
									"TrackDuration").getValue();
							String curTime = argumentList
									.getArgument("RelTime").getValue();
							bundle.putString("TrackDuration", totalTime);
							bundle.putString("RelTime", curTime);
						}
					} catch (Exception e) {

						Logger.error(tag,
								"startToGetDMCPosition getCurrentVideoArgumentList Exception : \n"
										+ e.getMessage());
						bundle.putString("TrackDuration", "00:00:00");
						bundle.putString("RelTime", "00:00:00");
					}

					try {
						if (avTransport == null) {
							break;
						}
						ArgumentList transportInfoList = avTransport
								.getTransportInfoArgumentList(instanceId);
						if (transportInfoList != null) {
							String statu = transportInfoList.getArgument(
									"CurrentTransportState").getValue();
							bundle.putString("CurrentTransportState", statu);
						}
					} catch (ActionNotFoundException e) {
						Logger.error(tag,
								"startToGetDMCPosition() ActionNotFoundException\n"
										+ e.getMessage());
						bundle.putString("CurrentTransportState",
								"ActionNotFoundException");
					} catch (ActionPostErrorException e) {
						Logger.error(tag,
								"startToGetDMCPosition() ActionPostErrorException\n"
										+ e.getMessage());
						bundle.putString("CurrentTransportState", "NetException");
					}

					// If an argument list came back null, the bundle simply lacks those keys.
					Message message = handler.obtainMessage();
					message.what = 2;
					message.setData(bundle);
					handler.sendMessage(message);

					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						Logger.error(tag, "startToGetDMCPosition InterruptedException:"
								+ e.getMessage());
					}
				}

			}
		}).start();
	}

	/**
	 * Consumes a message-2 bundle. A lost connection gives a toast and an off icon. Otherwise it
	 * updates play/pause state, duration and position, handles resume seeks and seek completion,
	 * and detects the end of play.
	 */
	public void handlePositionUpdate(Bundle data) {

		String totalTime = data.getString("TrackDuration");
		String curTime = data.getString("RelTime");
		transportState = data.getString("CurrentTransportState");
		Logger.debug(tag, "totalTime : " + totalTime + ", curTime : " + curTime
				+ ", curStatu : " + transportState + ",curPlayTime:"
				+ playPosition + "title : " + title);

		if ("NetException".equalsIgnoreCase(transportState)) { // 电视端和掌厅连接异常
			uiCallback.onBooleanValue(false);
			if (PushAndRecomendActivity.titleStatusView != null) {
				PushAndRecomendActivity.titleStatusView.setImageResource(R.drawable.tv_terminal_login_off);
			}
			MessageDialog md3 = new MessageDialog(context);
			md3.showToast(context.getString(R.string.net_waring_exception), 1);
		}

		else{ 			
	        // 开始播放后的5秒内不处理播放状态
			if (System.currentTimeMillis() - playStartTime <= 5 * 1000) {
				uiCallback.onBooleanValue(false);
				return;
			}

			// Every PLAYING poll sends messages 5 and 7, sets the status icon on, and schedules
			// message 11 with the title and both times one second later.
			if ("PLAYING".equalsIgnoreCase(transportState)) {
				uiCallback.onBooleanValue(true);
				handler.sendEmptyMessage(5);

				handler.sendEmptyMessage(7);
				if (PushAndRecomendActivity.titleStatusView != null) {
					PushAndRecomendActivity.titleStatusView
							.setImageResource(R.drawable.tv_terminal_login_on);
				}

				Bundle mBundle = new Bundle();
				mBundle.putString("title", title);
				mBundle.putString("TrackDuration", totalTime);
				mBundle.putString("RelTime", curTime);
				Message message = new Message();
				message.what = 11;
				message.setData(mBundle);
				handler.sendMessageDelayed(message, 1000);

			} else if ("PAUSED_PLAYBACK".equalsIgnoreCase(transportState)) {
				uiCallback.onBooleanValue(true);
				if (quietMode) {
					handler.sendEmptyMessage(5);
				}
			} else {
				uiCallback.onBooleanValue(false);
			}

			duration = DateUtils.timeToSeconds(totalTime);

			// The counter is post-incremented, so the check sees the old value. Example: with the
			// counter reset to 0, the 22nd zero-duration poll with no recorded position stops
			// polling and sends message 4 one second later.
			if (duration == 0) {
				if (statusPollCount++ > 20 && playPosition == 0) {
					AppConfig.allowRetry = false;
					handler.sendEmptyMessageDelayed(4, 1000);
				}
				return;
			}

			// After resetPlaybackState, the first poll with a known duration seeks back to the
			// saved position instead of updating the UI.
			if (!notifyOnPlay && resumePosition > 0 && playPosition == 0) {
				seekToResumePosition();
				return;
			}

			// While the renderer reports a position behind the recorded one and no user seek is
			// pending, the resume seek is repeated. Example: resumePosition 300, a successful seek
			// sets playPosition to 300, and a poll at 12 s seeks again.
			if (!notifyOnPlay && resumePosition > 0 && playPosition != 0
					&& DateUtils.timeToSeconds(curTime) < playPosition && !seeking) {
				seekToResumePosition();
				return;
			}

			uiCallback.onIndexChanged(duration);
			playPosition = DateUtils.timeToSeconds(curTime);

			// A forward seek finishes once the renderer has moved at least seekDelta past the
			// origin; a backward seek finishes as soon as the position drops below the origin.
			// Example: origin 100, target 130, so a poll at 125 keeps waiting and one at 131
			// finishes.
			if (seeking) {
				boolean finished = false;
				if (seekForward) {
					if (playPosition - seekOrigin >= seekDelta) {
						finished = true;
					}
				} else {
					if (playPosition - seekOrigin < 0) {
						finished = true;
					}
				}

				if (finished) {
					seeking = false;
					seekDelta = 0;
					seekOrigin = 0;
					uiCallback.onIntValue(playPosition);
				}
			} else {
				uiCallback.onIntValue(playPosition);
				// During the first 40 seconds the title is re-read from the renderer's metadata on
				// every poll.
				if (playPosition < 40 && duration > 0) {
					updateTitleFromMedia();
				}
			}

			// Playback ends on STOPPED, or when the position reaches the duration or is at most
			// one second past it. Example: with duration 600, positions 600 and 601 end it and 602
			// does not.
			if ("STOPPED".equalsIgnoreCase(transportState)
					|| (duration != 0 && playPosition >= duration && playPosition
							- duration <= 1)) {
				// 发送定时器消息
				AppConfig.allowRetry = false;
				Bundle stopBundle = new Bundle();
				stopBundle.putString("title", title);
				Message message = new Message();
				message.what = 3;
				message.setData(stopBundle);
				handler.sendMessageDelayed(message, 1000);
			}
		}
	}

	/**
	 * Each qualifying poll starts its own thread. On success, playPosition becomes resumePosition,
	 * so the next resume check compares against it. Failures only print a stack trace.
	 */
	private void seekToResumePosition() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.debug(tag,
							"new syncPlayTime Thread**************");
					if (avTransport == null) {
						avTransport = new AVTransport(render);
					}
					if (avTransport != null) {
						boolean flag = avTransport.seek(resumePosition,
								instanceId);
						Logger.debug(tag, "flag:" + flag);
						if (flag) {
							playPosition = resumePosition;
						}
					}
				} catch (ServiceException e) {
					e.printStackTrace();
				} catch (ActionNotFoundException e) {
					e.printStackTrace();
				} catch (ActionPostErrorException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Takes the raw text between the first <dc:title> and the first </dc:title> of the renderer's
	 * CurrentURIMetaData as the new title, without XML unescaping. The synchronized modifier
	 * covers only starting the thread.
	 */
	public synchronized void updateTitleFromMedia() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (avTransport == null) {
						avTransport = new AVTransport(render);
					}
					if (avTransport != null) {
						ArgumentList argumentList = avTransport
								.getMediaInfoArgumentList(instanceId);
						if (argumentList != null) {
							String metaData = argumentList.getArgument(
									"CurrentURIMetaData").getValue();
							if (metaData.contains("<dc:title>")) {
								String titleStr = metaData.substring(
										metaData.indexOf("<dc:title>")
												+ "<dc:title>".length(),
										metaData.indexOf("</dc:title>"));
								Logger.debug(tag, "titleStr = " + titleStr);
								if (!titleStr.equals(title)) {
									title = titleStr;
								}

							}
						}
					}
				} catch (ServiceException e) {
					Logger.error(tag, "handleNewVideoPlay() ServiceException");
				} catch (ActionNotFoundException e) {
					Logger.error(tag, "handleNewVideoPlay() ActionNotFoundException\n"
							+ e.getMessage());
				} catch (ActionPostErrorException e) {
					Logger.error(tag, "handleNewVideoPlay() ActionPostErrorException\n"
							+ e.getMessage());
				}

			}
		}).start();
	}

	/**
	 * The target is the current position plus offset, clamped: at or past the duration it becomes
	 * duration - 3, and at or below zero it becomes 0. Example: position 100 and duration 600 give
	 * 597 for +550 and 0 for -150. The target is shown on the UI at once, before the seek is sent.
	 */
	public synchronized void seekRelative(int offset) {

		Logger.info(tag, "---> handleBtnSeek()");
		int seekTo = playPosition + offset;
		if (seekTo >= duration) {
			seekTo = duration - 3;
		}
		if (seekTo <= 0) {
			seekTo = 0;
		}
		// A zero offset counts as backward.
		seekForward = (offset > 0);
		seekOrigin = playPosition;
		seekDelta = Math.abs(playPosition - seekTo);
		uiCallback.onIntValue(seekTo);
		uiCallback.onBooleanValue(false);

		final int toSeek = seekTo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.debug(tag, "seek time : " + toSeek);
				// Seeking is set inside the thread, so a poll handled before the thread runs still
				// updates the UI as usual.
				seeking = true;
				boolean sent = false;
				try {
					if (avTransport == null) {
						avTransport = new AVTransport(render);
					}
					if (avTransport == null) {
						return;
					}
					sent = avTransport.seek(toSeek, instanceId);
				} catch (ServiceException e) {
					Logger.error(tag, "handleBtnSeek --> seek ServiceException");
				} catch (ActionNotFoundException e) {
					Logger.error(tag, "handleBtnSeek --> seek play ActionNotFoundException\n"
							+ e.getMessage());
				} catch (ActionPostErrorException e) {
					Logger.error(tag, "handleBtnSeek --> seek ActionPostErrorException\n"
							+ e.getMessage());
				}
				// A seek the renderer did not take has no target to wait for, so the bar follows
				// the renderer again. Message 1 is sent whether or not the seek succeeded.
				if (!sent) {
					seeking = false;
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Reads the current volume and returns without change if it is already at 100 going up or at 0
	 * going down; d = 0 counts as down. Otherwise it adds d, clamped to 0..100. Example: 95 with d
	 * = 10 sets 100.
	 */
	public synchronized void controlVolume(final int d) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					if (renderingControl == null) {
						renderingControl = new RenderingControl(render);
					}
					Logger.debug(tag,
							"volumnCtrl is null : "
									+ (renderingControl == null));
					if (renderingControl == null) {
						return;
					}

					int volumne = renderingControl.getVolume(instanceId);
					Logger.debug(tag, "current volumne : " + volumne);

					boolean up = d > 0;
					if ((volumne == 100 && up) || (volumne == 0 && !up)) {
						return;
					}
					volumne += d;
					Logger.debug(tag, "controlVolume volumne : " + d);
					if (volumne >= 100) {
						volumne = 100;
					}
					if (volumne <= 0) {
						volumne = 0;
					}
					boolean flag = renderingControl.setVolume(volumne,
							instanceId);

					Logger.debug(tag, "setVolume : " + flag + " -- " + volumne);
				} catch (ServiceException e) {
					Logger.error(tag, "initVolume() ServiceException\n"
							+ e.getMessage());
				} catch (ActionNotFoundException e) {
					Logger.error(tag, "initVolume() ActionNotFoundException\n"
							+ e.getMessage());
				} catch (ActionPostErrorException e) {
					Logger.error(tag, "initVolume() ActionPostErrorException\n"
							+ e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * The selection is cleared only when Stop returns without an exception, whatever its result.
	 * checkRenderer then keeps the cached renderer.
	 */
	public synchronized void stopPlayback() {

		Logger.info(tag, "---> handleStopPlay()");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (avTransport == null) {
						avTransport = new AVTransport(render);
					}
					if (avTransport != null) {
						boolean result = avTransport.stop(instanceId);
						Logger.warn(tag, "handleStopPlay result : " + result);
						ServerFinder.setMediaRenderSelectedIndex(-1);
					}
				} catch (ServiceException e) {
					Logger.error(tag, "handleStopPlay --> pause ServiceException");
				} catch (ActionNotFoundException e) {
					Logger.error(tag, "handleStopPlay --> pause ActionNotFoundException\n"
							+ e.getMessage());
				} catch (ActionPostErrorException e) {
					Logger.error(tag, "handleStopPlay --> pause ActionPostErrorException\n"
							+ e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Chooses the action from the last polled state, which can be up to one poll old. PLAYING
	 * sends Pause (message 6 on success); any other state sends Play (message 7 on success).
	 * Message 8 follows in both cases if the call did not throw.
	 */
	public synchronized void togglePlayPause() {

		Logger.info(tag, "---> handlePlayAndPause()  statu:" + transportState);
		uiCallback.onBooleanValue(false);
		// 暂停
		if ("PLAYING".equalsIgnoreCase(transportState)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (avTransport == null) {

							avTransport = new AVTransport(render);
						}
						if (avTransport != null) {

							if (avTransport.pause(instanceId)) {
								handler.sendEmptyMessage(6);
							}
							handler.sendEmptyMessage(8);
						}
					} catch (ServiceException e) {
						Logger.error(tag, "handlePlayAndPause --> pause ServiceException");
					} catch (ActionNotFoundException e) {
						Logger.error(tag, "handlePlayAndPause --> pause ActionNotFoundException\n"
								+ e.getMessage());
					} catch (ActionPostErrorException e) {
						Logger.error(tag, "handlePlayAndPause --> pause ActionPostErrorException\n"
								+ e.getMessage());
					}
				}
			}).start();
		}
		// 播放
		else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (avTransport == null) {
							avTransport = new AVTransport(render);
						}
						if (avTransport != null) {

							if (avTransport.play()) {

								handler.sendEmptyMessage(7);
							}
							handler.sendEmptyMessage(8);
						}
					} catch (ServiceException e) {
						Logger.error(tag, "handlePlayAndPause --> play ServiceException");
					} catch (ActionNotFoundException e) {
						Logger.error(tag, "handlePlayAndPause --> play ActionNotFoundException\n"
								+ e.getMessage());
					} catch (ActionPostErrorException e) {
						Logger.error(tag, "handlePlayAndPause --> play ActionPostErrorException\n"
								+ e.getMessage());
					}
				}
			}).start();
		}
	}

	/**
	 * Saves the position for resuming, zeroes the position, poll counter and duration, and turns
	 * off notifyOnPlay, which arms the resume path in handlePositionUpdate for the next push.
	 */
	public void resetPlaybackState() {
		/* remember playback position */
		resumePosition = playPosition;
		playPosition = 0;
		statusPollCount = 0;
		duration = 0;
		notifyOnPlay = false;
	}

	/**
	 * Progress changes are ignored; only the release of the thumb triggers a seek.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// The progress is read as an absolute position in seconds and turned into an offset from
		// playPosition. Moves of one second or less are ignored. Example: from 100, a release at
		// 101 does nothing and one at 160 calls seekRelative(60).
		int delta = seekBar.getProgress();
		if (Math.abs(delta - playPosition) <= 1) {
			return;
		}

		seekRelative(delta - playPosition);
	}

}
