/*
 * Checked exception for a service that could not be obtained; its message joins the service name
 * with the cause text.
 */
package com.zalvafen.dlnalibaray.utils;

public class ServiceException extends Exception {

	private static final long serialVersionUID = -7506488876889957798L;

	public ServiceException(String service, String s) {

		super("Failed to obtain " + service + " service: " + s);
	}

}
