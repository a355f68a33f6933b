/*
 * Builds a UPnP device from the description XML fetched at a given URL and keeps that URL so
 * callers can get the server's scheme and authority.
 */
package com.zalvafen.dlnalibaray.devices;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.InvalidDescriptionException;

public class MediaServer extends Device {

	private URL locationURL;

	public MediaServer(String devDescUrlStr) throws MalformedURLException, InvalidDescriptionException, IOException {
		// A malformed string throws MalformedURLException and an unreachable one throws
		// IOException before any field is set.
		super(new URL(devDescUrlStr).openStream());
		this.locationURL = new URL(devDescUrlStr);
	}

	public String getCompleteHost() {
		return new StringBuilder().append(locationURL.getProtocol()).append("://").append(locationURL.getAuthority()).toString();
	}
}
