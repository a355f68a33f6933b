/*
 * Wraps the ConnectionManager:1 UPnP service of a MediaRender and exposes two of its actions. The
 * constructor looks the service up and rewrites its control, event and description URLs into
 * absolute ones against the renderer's host. Both action methods rely on the service field the
 * constructor fills. Each action call fetches the action by name, sets its inputs, posts it and
 * reads the outputs. A missing action throws ActionNotFoundException, and a failed post logs the
 * renderer's status and throws ActionPostErrorException.
 */
package com.zalvafen.dlnalibaray.services;

import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.dlnalibaray.utils.ActionNotFoundException;
import com.zalvafen.dlnalibaray.utils.ActionPostErrorException;
import com.zalvafen.dlnalibaray.utils.DLog;
import com.zalvafen.dlnalibaray.utils.ServiceException;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Service;

public class ConnectionManager {

	private MediaRender         mediaRender;

	private Service              service;

	private String               TAG = ConnectionManager.class.getSimpleName();

	public ConnectionManager(MediaRender mediaRender) throws ServiceException {
		this.mediaRender = mediaRender;
		this.setService();
	}

	public Service getService() {
		return service;
	}

	private Boolean setService() throws ServiceException {
		try {
			service = mediaRender.getService(
					"urn:schemas-upnp-org:service:ConnectionManager:1");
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
			DLog.e(TAG, "ConnectionManager setService-->" + e.getMessage());
			throw new ServiceException("ConnectionManager", e.getMessage());
		}
		return true;
	}

	public String getCurrentConnectionIDs() throws ActionNotFoundException,
			ActionPostErrorException {
		String action = "GetCurrentConnectionIDs";
		Action tAction = service.getAction(action);
		if (tAction == null) {
			throw new ActionNotFoundException(action, "ConnerctionManager");
		}
		// A false result means the call failed. The status description is logged first because the
		// exception carries only the action and service names.
		if (!tAction.postControlAction()) {
			DLog.e(TAG,"stop-->"+tAction.getStatus().getDescription());
			throw new ActionPostErrorException(action,"ConnerctionManager");
		}
		return tAction.getArgumentValue("ConnectionIDs");
	}
	
	public ArgumentList getCurrentConnectionInfoArgumentList(String instanceID)
			throws ActionNotFoundException, ActionPostErrorException {
		String action = "GetCurrentConnectionInfo";
		Action tAction = service.getAction(action);
		if (tAction == null) {
			throw new ActionNotFoundException(action, "ConnerctionManager");
		}
		tAction.setArgumentValue("ConnectionID", instanceID);
		if (!tAction.postControlAction()) {
			DLog.e(TAG,"getVideoArgumentList-->"+tAction.getStatus().getDescription());
			throw new ActionPostErrorException(action,"ConnerctionManager");
		}
		// The whole argument list, inputs included, is returned after the post, so callers pick
		// the outputs they need by name.
		ArgumentList argList = tAction.getArgumentList();
		return argList;
	}
}
