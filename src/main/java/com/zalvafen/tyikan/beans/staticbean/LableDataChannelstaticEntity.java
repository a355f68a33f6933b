/*
 * Passes five type arguments to LableDataStaticEntity and adds a channels field typed by the
 * sixth.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class LableDataChannelstaticEntity<L1, L2, M, T, D, C> extends LableDataStaticEntity<L1, L2, M, T, D> {

	private C channels;

	public C getChannels() {
		return channels;
	}

	public void setChannels(C channels) {
		this.channels = channels;
	}
	
	
}
