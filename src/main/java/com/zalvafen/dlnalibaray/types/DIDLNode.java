/*
 * Wraps a content item node in a DIDL-Lite root that carries the standard namespaces. It gives
 * AVTransport.setAVTransportURI the playback address from the item's res child and the metadata
 * text from the serialized root.
 */
package com.zalvafen.dlnalibaray.types;

import org.cybergarage.xml.Node;

/**
 * 把一个 item 节点包进 DIDL-Lite，给出播放地址（res）和元数据文本
 */
public class DIDLNode {

	private Node root;
	private Node item;

	public DIDLNode(Node item) {
		this.item = item;
		root = new Node("DIDL-Lite");
		root.addAttribute("xmlns", "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/");
		root.addAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
		root.addAttribute("xmlns:upnp", "urn:schemas-upnp-org:metadata-1-0/upnp/");
		// The item becomes a child of the root, so getMetaData serializes the item inside the
		// DIDL-Lite wrapper.
		root.addNode(item);
	}

	/**
	 * item 的 res 值，没有时为 ""
	 */
	public String getResUrl() {
		Node res = item.getNode("res");
		// Both a missing res node and a res without a value give "".
		return res == null || res.getValue() == null ? "" : res.getValue();
	}

	/**
	 * DIDL-Lite 文本
	 */
	public String getMetaData() {
		return root.toString();
	}
}
