/*
 * Wraps the renderer's AVTransport:1 service. The constructor resolves the service and rewrites
 * its control, event and description paths to absolute URLs. Each public call then does the same
 * three steps: action() looks up the action by name, the code fills its arguments, and post()
 * sends it. Any failed lookup or post becomes an exception rather than a false result, so every
 * method that returns normally returns true. The query methods return the action's argument list
 * after the post, which is where callers read the response values.
 */
package com.zalvafen.dlnalibaray.services;

import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.dlnalibaray.types.DIDLNode;
import com.zalvafen.dlnalibaray.utils.ActionNotFoundException;
import com.zalvafen.dlnalibaray.utils.ActionPostErrorException;
import com.zalvafen.dlnalibaray.utils.DLog;
import com.zalvafen.dlnalibaray.utils.ServiceException;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Service;

/**
 * Wraps the renderer's AVTransport:1 service. setAVTransportURI and play address instance "0";
 * the other calls take the instance id.
 */
public class AVTransport {

	private MediaRender mediaRender;

	private Service service;

	private String tag = AVTransport.class.getSimpleName();

	public AVTransport(MediaRender mediaRender) throws ServiceException {
		this.mediaRender = mediaRender;
		this.setService();
	}

	public Service getService() {
		return service;
	}

	/**
	 * Same URL handling as ConnectionManager: relative control, event and description paths get
	 * the renderer host prefixed.
	 */
	private Boolean setService() throws ServiceException {
		try {
			// Any exception in these steps becomes a ServiceException. That includes a missing
			// service or a null or empty path, since absolute() reads the path's first character.
			service = mediaRender.getService("urn:schemas-upnp-org:service:AVTransport:1");
			String baseUrl = mediaRender.getCompleteHost();
			// The service's stored URLs are overwritten in place, so later posts use the absolute
			// forms.
			service.setControlURL(absolute(baseUrl, service.getControlURL()));
			service.setEventSubURL(absolute(baseUrl, service.getEventSubURL()));
			service.setSCPDURL(absolute(baseUrl, service.getSCPDURL()));
		} catch (Exception e) {
			DLog.e(tag, "AVTransport setService-->" + e.getMessage());
			throw new ServiceException("AVTransport", e.getMessage());
		}
		return true;
	}

	private static String absolute(String baseUrl, String url) {
		if (url.startsWith("http://")) {
			return url;
		}
		return url.charAt(0) != '/' ? baseUrl + "/" + url : baseUrl + url;
	}

	/**
	 * A missing action, meaning the renderer does not offer it, is reported as
	 * ActionNotFoundException naming both the action and the service.
	 */
	private Action action(String name) throws ActionNotFoundException {
		Action tAction = service.getAction(name);
		if (tAction == null) {
			throw new ActionNotFoundException(name, "AVTransport");
		}
		return tAction;
	}

	/**
	 * A rejected post is logged with the status description returned by the renderer before
	 * ActionPostErrorException is thrown.
	 */
	private void post(Action tAction, String name) throws ActionPostErrorException {
		if (!tAction.postControlAction()) {
			DLog.e(tag, name + "-->" + tAction.getStatus().getDescription());
			throw new ActionPostErrorException(name, "AVTransport");
		}
	}

	/**
	 * 设置播放地址
	 */
	public boolean setAVTransportURI(DIDLNode node) throws ActionNotFoundException, ActionPostErrorException {
		String name = "SetAVTransportURI";
		Action tAction = action(name);
		// The URI goes to instance "0" whatever instance the other calls use. The metadata is the
		// whole DIDL-Lite text built by DIDLNode.
		tAction.setArgumentValue("InstanceID", "0");
		tAction.setArgumentValue("CurrentURI", node.getResUrl());
		tAction.setArgumentValue("CurrentURIMetaData", node.getMetaData());
		post(tAction, name);
		return true;
	}

	public boolean play() throws ActionNotFoundException, ActionPostErrorException {
		String name = "Play";
		Action tAction = action(name);
		tAction.setArgumentValue("InstanceID", "0");
		// Speed "1" asks for normal playback rate.
		tAction.setArgumentValue("Speed", "1");
		post(tAction, name);
		return true;
	}

	public boolean pause(String instanceID) throws ActionNotFoundException, ActionPostErrorException {
		return simple("Pause", instanceID);
	}

	public boolean stop(String instanceID) throws ActionNotFoundException, ActionPostErrorException {
		return simple("Stop", instanceID);
	}

	/**
	 * 跳到第 seconds 秒（REL_TIME，HH:MM:SS）
	 */
	public boolean seek(int seconds, String instanceID) throws ActionNotFoundException, ActionPostErrorException {
		String name = "Seek";
		Action tAction = action(name);
		tAction.setArgumentValue("InstanceID", instanceID);
		tAction.setArgumentValue("Unit", "REL_TIME");
		// Seconds become HH:MM:SS. For example, 3725 gives 3725/3600 = 1, 3725/60 % 60 = 2 and
		// 3725 % 60 = 5, so the target is "01:02:05".
		tAction.setArgumentValue("Target", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
		post(tAction, name);
		return true;
	}

	/**
	 * GetPositionInfo：TrackDuration、RelTime 等
	 */
	public ArgumentList getCurrentVideoArgumentList(String instanceID) throws ActionNotFoundException,
			ActionPostErrorException {
		return query("GetPositionInfo", instanceID);
	}

	/**
	 * GetTransportInfo：CurrentTransportState 等
	 */
	public ArgumentList getTransportInfoArgumentList(String instanceID) throws ActionNotFoundException,
			ActionPostErrorException {
		return query("GetTransportInfo", instanceID);
	}

	/**
	 * GetMediaInfo：CurrentURIMetaData 等
	 */
	public ArgumentList getMediaInfoArgumentList(String instanceID) throws ActionNotFoundException,
			ActionPostErrorException {
		return query("GetMediaInfo", instanceID);
	}

	/**
	 * Shared by pause and stop, which need only InstanceID.
	 */
	private boolean simple(String name, String instanceID) throws ActionNotFoundException, ActionPostErrorException {
		Action tAction = action(name);
		tAction.setArgumentValue("InstanceID", instanceID);
		post(tAction, name);
		return true;
	}

	private ArgumentList query(String name, String instanceID) throws ActionNotFoundException,
			ActionPostErrorException {
		Action tAction = action(name);
		tAction.setArgumentValue("InstanceID", instanceID);
		post(tAction, name);
		// The list comes from the same Action object after the post, so callers read response
		// values such as TrackDuration from it.
		return tAction.getArgumentList();
	}
}
