/*
 * Discovers DLNA media servers and renderers on the local network by acting as a UPnP control
 * point that listens to both SSDP search replies and notify announcements. Each device is keyed by
 * its USN, and a new one has its description fetched and is appended to shared static lists that
 * any caller can read or index. An optional one-shot timer reports both lists to the registered
 * listeners on the UI thread and then stops the control point. A newly seen renderer fires the
 * same report early. Device removal events drop entries by friendly name.
 */
package com.zalvafen.dlnalibaray;

import android.app.Activity;
import android.content.Context;

import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.dlnalibaray.devices.MediaServer;
import com.zalvafen.dlnalibaray.utils.DLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.cybergarage.upnp.device.NotifyListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;

public class ServerFinder extends ControlPoint implements SearchResponseListener, NotifyListener, DeviceChangeListener {

	private final String tag = ServerFinder.class.getSimpleName();

	/**
	 * Static, so these lists are shared across instances, yet every constructor call replaces them
	 * with empty lists and drops whatever an earlier instance had found; they are null until the
	 * first instance is built.
	 */
	private static List<MediaServer> mediaServerList;
	private static List<MediaRender> mediaRenderList;
	/**
	 * -1 means nothing has been selected yet; the setters below store any value without checking
	 * it against the list size.
	 */
	private static int mediaServerIndex = -1;
	private static int mediaRenderIndex = -1;
	private Timer timer = null;
	private TimerTask callBackTimerTask;

	/**
	 * True by default, in which case startSearchDevice schedules no timer and results are only
	 * read from the lists; set it false before starting to get one timed callback.
	 */
	private boolean isSearchingIgnoreSearchTime = true;
	private IRenderSearchResponseListener onRenderSearchListener;
	private IServiceSearchResponseListener onServiceSearchListener;

	private ControlPoint finder;

	/**
	 * Delay in milliseconds before the timed callback fires, 8000 unless changed.
	 */
	private long deviceSearchTime = 8 * 1000;

	/**
	 * USNs already handled, used to skip repeated replies and announcements from the same device.
	 */
	private List<String> mediaServerUuid;
	private List<String> mediaRenderUuid;
	private Context context;

	public ServerFinder(Context context) {
		super();
		addSearchResponseListener(this);
		addNotifyListener(this);
		addDeviceChangeListener(this);
		this.context = context;
		mediaServerList = new CopyOnWriteArrayList<MediaServer>();
		mediaRenderList = new CopyOnWriteArrayList<MediaRender>();
		mediaServerUuid = new CopyOnWriteArrayList<String>();
		mediaRenderUuid = new CopyOnWriteArrayList<String>();
		// Kept so the timer's inner runnable can stop this control point.
		finder = this;
	}

	public void startSearchDevice() {
		try {
			// Starts the control point before sending searches: first one with the library's
			// default target, then one for each of the two device types handled below; any
			// exception is only logged.
			this.start();
			this.search();
			this.search("urn:schemas-upnp-org:device:MediaServer:1");
			this.search("urn:schemas-upnp-org:device:MediaRenderer:1");

			// The timer exists only when the flag is false, so with the default true no callback
			// is ever delivered by timeout.
			if (!isSearchingIgnoreSearchTime) {
				initCallBackTimer();
			}

		} catch (Exception e) {
			DLog.e(tag, e.getMessage());
		}
	}

	public void setIsSearchingIgnoreSearchTime(boolean isSearch) {
		isSearchingIgnoreSearchTime = isSearch;
	}

	public boolean isSearchingIgnoreSearchTime() {
		return isSearchingIgnoreSearchTime;
	}

	// 启动计时器
	private void initCallBackTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		// The task casts the context to Activity to post its work on the UI thread, so when a
		// timer is used the context passed to the constructor must be an Activity or the cast
		// throws ClassCastException.
		callBackTimerTask = new TimerTask() {
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						StringBuffer sFmt = new StringBuffer("SearchResult: ");
						sFmt.append("Render size = ").append(getMediaRenderList().size());
						sFmt.append(", Server size = ").append(getMediaServerList().size());
						DLog.i(tag, sFmt.toString());
						if (getMediaRenderList() != null && onRenderSearchListener != null) {
							onRenderSearchListener.onRenderSearchReceived(getMediaRenderList());
						}
						if (getMediaServerList() != null && onServiceSearchListener != null) {
							onServiceSearchListener.onServiceSearchReceived(getMediaServerList());
						}
						// Cancels and clears the timer and task so a later startSearchDevice
						// builds fresh ones, then stops the control point so no more devices
						// arrive.
						timer.cancel();
						timer = null;
						callBackTimerTask.cancel();
						callBackTimerTask = null;

						finder.stop();
					}
				});
			}
		};

		// One-shot: the task runs once after deviceSearchTime milliseconds, 8000 by default.
		timer.schedule(callBackTimerTask, deviceSearchTime);

	}

	/**
	 * 处理SSDP协议组播报文
	 */
	@Override
	public void deviceNotifyReceived(SSDPPacket recived) {
		// Notify packets that are not alive announcements are ignored here.
		if (!recived.isAlive()) {
			return;
		}
		// Notify packets carry the device type in NT, while search replies carry it in ST;
		// matching is case-insensitive and any other type is ignored.
		String searchType = recived.getNT();
		String deviceUrl = recived.getLocation();
		String deviceUuid = recived.getUSN();
		DLog.d(tag, "deviceNotifyReceived------------>>" + searchType);
		if (searchType.equalsIgnoreCase("urn:schemas-upnp-org:device:MediaServer:1")) {
			// The USN is recorded in the finally block, so a device whose description fails to
			// load is also marked as seen and is not retried by later packets.
			if (!mediaServerUuid.contains(deviceUuid)) {
				try {
					MediaServer server = new MediaServer(deviceUrl);
					mediaServerList.add(server);
				} catch (MalformedURLException e) {
					DLog.e(tag, e.getMessage());

				} catch (InvalidDescriptionException e) {
					DLog.e(tag, e.getMessage());
				} catch (IOException e) {
					DLog.e(tag, e.getMessage());
				} finally {
					mediaServerUuid.add(deviceUuid);
				}
			}
		} else if (searchType.equalsIgnoreCase("urn:schemas-upnp-org:device:MediaRenderer:1")) {
			if (!mediaRenderUuid.contains(deviceUuid)) {
				try {
					MediaRender render = new MediaRender(deviceUrl);
					mediaRenderList.add(render);
				} catch (IOException e) {
					DLog.e(tag, e.getMessage());
				} catch (InvalidDescriptionException e) {
					DLog.e(tag, e.getMessage());
				} finally {
					mediaRenderUuid.add(deviceUuid);
					// While the timed task is pending, a new renderer fires it at once on this
					// receiving thread instead of waiting for the timeout; the task then posts its
					// report to the UI thread.
					if (!mediaRenderList.isEmpty() && callBackTimerTask != null) {
						callBackTimerTask.run();
					}
				}
			}
		}

	}

	/**
	 * 处理SSDP协议回复组播报文
	 */
	@Override
	public void deviceSearchResponseReceived(SSDPPacket recived) {
		// Same handling as deviceNotifyReceived, but for replies to this finder's own searches:
		// there is no alive check, and the type comes from ST.
		String searchType = recived.getST();
		String deviceUrl = recived.getLocation();
		String deviceUuid = recived.getUSN();
		DLog.i(tag, "deviceSearchResponseReceived------------>>" + searchType);
		if (searchType.equalsIgnoreCase("urn:schemas-upnp-org:device:MediaServer:1")) {
			if (!mediaServerUuid.contains(deviceUuid)) {
				try {
					MediaServer server = new MediaServer(deviceUrl);
					mediaServerList.add(server);
				} catch (MalformedURLException e) {
					DLog.e(tag, e.getMessage());
				} catch (InvalidDescriptionException e) {
					DLog.e(tag, e.getMessage());
				} catch (IOException e) {
					DLog.e(tag, e.getMessage());
				} finally {
					mediaServerUuid.add(deviceUuid);
				}
			}
		} else if (searchType.equalsIgnoreCase("urn:schemas-upnp-org:device:MediaRenderer:1")) {
			if (!mediaRenderUuid.contains(deviceUuid)) {
				try {
					MediaRender render = new MediaRender(deviceUrl);
					mediaRenderList.add(render);
				} catch (IOException e) {
					DLog.e(tag, e.getMessage());
				} catch (InvalidDescriptionException e) {
					DLog.e(tag, e.getMessage());
				} finally {
					mediaRenderUuid.add(deviceUuid);
					if (!mediaRenderList.isEmpty() && callBackTimerTask != null) {
						callBackTimerTask.run();
					}
				}
			}
		}

	}

	public void setOnRenderSearchResponseListener(IRenderSearchResponseListener onListener) {
		this.onRenderSearchListener = onListener;
	}

	public void setOnServiceSearchResponseListener(IServiceSearchResponseListener onListener) {
		this.onServiceSearchListener = onListener;
	}

	/**
	 * 设置搜索超时时长，不设置，默认为8000ms
	 */
	public void setDeviceSearchTime(int mills) {
		// The int is widened to long; only timers scheduled after this call use the new value.
		this.deviceSearchTime = mills;
	}

	/**
	 * 获取DLNA设备搜索超时时长
	 */
	public long getDiveceSearchTime() {
		return deviceSearchTime;
	}

	/**
	 * 是否关闭所有日志
	 */
	public void closeAllLogs(Boolean close) {
		// Sets DLog.isDug to the negation of close, so passing true turns it off.
		DLog.isDug = !close;
	}

	public interface IRenderSearchResponseListener {
		void onRenderSearchReceived(List<MediaRender> renderList);
	}

	public interface IServiceSearchResponseListener {
		void onServiceSearchReceived(List<MediaServer> serverList);
	}

	/**
	 * media server list添加
	 */
	public static void putMediaServerList(MediaServer mediaServer) {
		// Adds directly to the shared list without a USN check, so a device added here can appear
		// twice if discovery also finds it.
		mediaServerList.add(mediaServer);
	}

	/**
	 * media render list添加
	 */
	public static void putMediaRenderList(MediaRender mediaRender) {
		mediaRenderList.add(mediaRender);
	}

	public static MediaServer getMediaServer(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list, such as the default
		// selected index of -1.
		return mediaServerList.get(position);
	}

	public static MediaRender getMediaRender(int position) {
		return mediaRenderList.get(position);
	}

	/**
	 * 设置当前选择的server设备
	 */
	public static void setMediaServerSelectedIndex(int position) {
		mediaServerIndex = position;
	}

	/**
	 * 获取当前选择的server设备 位置
	 */
	public static int getMediaServerSelectedIndex() {
		return mediaServerIndex;
	}

	/**
	 * 设置当前选择的Render
	 */
	public static void setMediaRenderSelectedIndex(int position) {
		mediaRenderIndex = position;
	}

	/**
	 * 获取当前选择的Render位置
	 */
	public static int getMediaRenderSelectedIndex() {
		return mediaRenderIndex;
	}

	public static List<MediaServer> getMediaServerList() {
		// Returns the live shared list, not a copy. Because it is copy-on-write, iterating it
		// while discovery adds devices sees a stable snapshot.
		return mediaServerList;
	}

	public static List<MediaRender> getMediaRenderList() {
		return mediaRenderList;
	}

	/**
	 * 获取寻找的MediaServer的uuid列表，如果存在该UUID刚不再添加到list中
	 */
	public List<String> getMediaServerUuid() {
		return mediaServerUuid;
	}

	public void setMediaServerUuid(List<String> serverUuid) {
		// Replaces the list of seen USNs. The list set here is the one the contains checks use
		// from then on.
		this.mediaServerUuid = serverUuid;
	}

	/**
	 * 获取寻找的Render的uuid列表，如果存在该UUID刚不再添加到list中
	 */
	public List<String> getMediaRenderUuid() {
		return mediaRenderUuid;
	}

	public void setMediaRenderUuid(List<String> renderUuid) {
		this.mediaRenderUuid = renderUuid;
	}

	/**
	 * Left empty: devices are collected from SSDP packets in the two handlers above instead.
	 */
	@Override
	public void deviceAdded(Device dev) {

	}

	@Override
	public void deviceRemoved(Device dev) {
		// Matches by friendly name, so every listed device sharing the removed device's name is
		// dropped. Its USN stays in the seen list, so later packets from it do not re-add it.
		String devName = dev.getFriendlyName();
		DLog.i(tag, "Removed device: " + devName);
		if (mediaRenderList != null)
			for (int i = mediaRenderList.size() - 1; i >= 0; i--) {
				if (mediaRenderList.get(i).getFriendlyName().equals(devName)) {
					mediaRenderList.remove(i);
				}
			}
		if (mediaServerList != null)
			for (int i = mediaServerList.size() - 1; i >= 0; i--) {
				if (mediaServerList.get(i).getFriendlyName().equals(devName)) {
					mediaServerList.remove(i);
				}
			}
	}

}
