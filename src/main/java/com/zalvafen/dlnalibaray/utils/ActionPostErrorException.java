/*
 * Checked exception thrown when posting a named action fails; its message names the action and the
 * service label given.
 */
package com.zalvafen.dlnalibaray.utils;

public class ActionPostErrorException extends Exception {
	private static final long serialVersionUID = -7169093674825642409L;

	public ActionPostErrorException(String action, String server) {
		super("ActionPostException : action " + action + " in server " + server+ " post error Exception ");
	}

}
