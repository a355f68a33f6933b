/*
 * Wraps the RenderingControl:1 UPnP service of a MediaRender to set and read the Master channel
 * volume and to read the volume range. The constructor finds the service and makes its three URLs
 * absolute against the renderer's host, in the same way ConnectionManager does. Each volume method
 * then fetches its action by name, fills the inputs, posts it and reads the outputs. A missing
 * action throws ActionNotFoundException; a failed post logs the renderer's status description and
 * throws ActionPostErrorException.
 */
package com.zalvafen.dlnalibaray.services;

import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.dlnalibaray.utils.ActionNotFoundException;
import com.zalvafen.dlnalibaray.utils.ActionPostErrorException;
import com.zalvafen.dlnalibaray.utils.DLog;
import com.zalvafen.dlnalibaray.utils.ServiceException;

import java.util.HashMap;
import java.util.Map;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Service;

public class RenderingControl {
	private MediaRender mediaRender;

	private Service service;

	private String tag = RenderingControl.class.getSimpleName();

	public RenderingControl(MediaRender mediaRender) throws ServiceException {
		this.mediaRender = mediaRender;
		this.setService();
	}

	public Service getService() {
		return service;
	}

	/**
	 * A relative URL gets the host prefixed, with a slash added only when one is missing: with
	 * host H, both "ctl" and "/ctl" become H + "/ctl". An empty URL or a missing service makes a
	 * call here throw, and the catch turns that into ServiceException, so construction fails
	 * instead of returning an object without a usable service.
	 */
	private Boolean setService() throws ServiceException {
		try {
			service = mediaRender.getService("urn:schemas-upnp-org:service:RenderingControl:1");
			String baseUrl = mediaRender.getCompleteHost();
			String controlUrl = service.getControlURL();
			String serviceUrl = service.getEventSubURL();
			String descriptionUrl = service.getSCPDURL();

			if (!controlUrl.startsWith("http://")) {
				if (controlUrl.charAt(0) != '/')
					controlUrl = baseUrl + "/" + controlUrl;
				else
					controlUrl = baseUrl + controlUrl;
			}
			if (!serviceUrl.startsWith("http://")) {
				if (serviceUrl.charAt(0) != '/')
					serviceUrl = baseUrl + "/" + serviceUrl;
				else
					serviceUrl = baseUrl + serviceUrl;
			}
			if (!descriptionUrl.startsWith("http://")) {
				if (descriptionUrl.charAt(0) != '/')
					descriptionUrl = baseUrl + "/" + descriptionUrl;
				else
					descriptionUrl = baseUrl + descriptionUrl;
			}
			service.setControlURL(controlUrl);
			service.setEventSubURL(serviceUrl);
			service.setSCPDURL(descriptionUrl);
		} catch (Exception e) {
			DLog.e(tag, "AVTransport setService-->" + e.getMessage());
			throw new ServiceException("RenderingControl", e.getMessage());
		}
		return true;
	}

	/**
	 * 设置音量
	 * 
	 * @throws ActionNotFoundException
	 * @throws ActionPostErrorException
	 */
	public boolean setVolume(int volume, String InstanceID)
			throws ActionNotFoundException, ActionPostErrorException {
		String action = "SetVolume";
		Action tAction = service.getAction(action);
		if (tAction == null) {
			throw new ActionNotFoundException(action, "RenderingControl");
		}
		// InstanceID is passed through as the caller's string. All three methods fix the channel
		// to Master, so no other channel can be reached through this class.
		tAction.setArgumentValue("InstanceID", InstanceID);
		tAction.setArgumentValue("Channel", "Master");
		// The int overload of setArgumentValue turns the number into the argument's text value, so
		// a volume of 30 is sent as "30".
		tAction.setArgumentValue("DesiredVolume", volume);
		tAction.setArgumentValue("CurrentPosition", volume);
		if (!tAction.postControlAction()) {
			DLog.e(tag, "setVolume-->" + tAction.getStatus().getDescription());
			throw new ActionPostErrorException(action, "RenderingControl");
		}
		// The method returns true whenever it returns at all; every failure arrives as an
		// exception, so callers need not test the result.
		return true;
	}

	/**
	 * 获取音量
	 * 
	 * @throws ActionNotFoundException
	 * @throws ActionPostErrorException
	 */
	public int getVolume(String InstanceID) 
			throws ActionNotFoundException, ActionPostErrorException {
		String action = "GetVolume";
		Action tAction = service.getAction(action);
		if (tAction == null) {
			throw new ActionNotFoundException(action, "RenderingControl");
		}
		tAction.setArgumentValue("InstanceID", InstanceID);
		tAction.setArgumentValue("Channel", "Master");
		if (!tAction.postControlAction()) {
			DLog.e(tag, "getVolume-->" + tAction.getStatus().getDescription());
			throw new ActionPostErrorException(action, "RenderingControl");
		}
		// Reads the CurrentVolume output that the post left on the action and converts it to an
		// int.
		int volume = tAction.getArgument("CurrentVolume").getIntegerValue();
		return volume;
	}

	/**
	 * 获取音量范围
	 * 
	 * @throws ActionNotFoundException
	 * @throws ActionPostErrorException
	 */
	public Map<String, Integer> getVolumeRange() throws ActionNotFoundException, 
			ActionPostErrorException {
		String action = "GetVolumeDBRange";
		Action tAction = service.getAction(action);
		if (tAction == null) {
			throw new ActionNotFoundException(action, "RenderingControl");
		}
		// Unlike the other two methods, this one fixes the instance at "0" instead of taking it
		// from the caller.
		tAction.setArgumentValue("InstanceID", "0");
		tAction.setArgumentValue("Channel", "Master");
		if (!tAction.postControlAction()) {
			DLog.e(tag, "getVolumeRange -->" + tAction.getStatus().getDescription());
			throw new ActionPostErrorException(action, "RenderingControl");
		}
		int minValue = tAction.getArgument("MinValue").getIntegerValue();
		int maxValue = tAction.getArgument("MaxValue").getIntegerValue();
		// A new map is built on each call, keyed by the output argument names. A reply of MinValue
		// 0 and MaxValue 100 yields {MinValue=0, MaxValue=100}.
		Map<String, Integer> volumeRange = new HashMap<String, Integer>();
		volumeRange.put("MinValue", minValue);
		volumeRange.put("MaxValue", maxValue);
		DLog.i("RenderingControl", "VolumeRange : "+minValue+"~"+maxValue);
		return volumeRange;
	}
}
