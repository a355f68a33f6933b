/*
 * Extends DataStaticEntity, passing the first type argument up, and adds a channels field typed by
 * the second.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class DataChannelStaticEntity<D, C> extends DataStaticEntity<D> {

	private C channels;
	public C getChannels() {
		return channels;
	}
	public void setChannels(C channels) {
		this.channels = channels;
	}
	
	
}
