/*
 * Holds playback state of a video as plain strings through getters and setters: position, track
 * metadata, relative time, volume and duration.
 */
package com.zalvafen.dlnalibaray.beans;

/**
 * 视频对象
 */
public class VideoBeans {
	
	
	/**
	 * Values are kept raw. Nothing here parses, validates or converts them, so callers handle
	 * format and null themselves.
	 */
	private String currentPosition;
	private String trackMetaData;
	private String RelTime;
	private String valume;
	private String videoduration;
	
	public String getVideoduration() {
		return videoduration;
	}
	public void setVideoduration(String videoduration) {
		this.videoduration = videoduration;
	}
	public String getCurrentPosition() {
		return currentPosition;
	}
	public void setCurrentPosition(String currentPosition) {
		this.currentPosition = currentPosition;
	}
	public String getTrackMetaData() {
		return trackMetaData;
	}
	public void setTrackMetaData(String trackMetaData) {
		this.trackMetaData = trackMetaData;
	}
	public String getRelTime() {
		return RelTime;
	}
	public void setRelTime(String relTime) {
		RelTime = relTime;
	}
	public String getValume() {
		return valume;
	}
	public void setValume(String valume) {
		this.valume = valume;
	}

}
