/*
 * Checked exception thrown when a service lacks a named UPnP action; its message names the action
 * and the service label.
 */
package com.zalvafen.dlnalibaray.utils;

public class ActionNotFoundException extends Exception {

	private static final long serialVersionUID = -7577319121145917590L;

	public ActionNotFoundException(String action, String server) {
		super("ActionNotFoundException : Do not found action " + action + " in " + server);
	}

}
