/*
 * Renderer device, such as a TV, loaded from its device-description URL exactly as MediaServer
 * loads one; it adds nothing of its own.
 */
package com.zalvafen.dlnalibaray.devices;

import java.io.IOException;
import java.net.MalformedURLException;

import org.cybergarage.upnp.device.InvalidDescriptionException;

/**
 * 渲染设备（电视）：与 MediaServer 一样从描述地址载入设备描述
 */
public class MediaRender extends MediaServer {

	public MediaRender(String devDescUrlStr) throws MalformedURLException, InvalidDescriptionException, IOException {
		super(devDescUrlStr);
	}
}
