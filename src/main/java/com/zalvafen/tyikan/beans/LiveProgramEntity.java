/*
 * Pairs one channel id with its list of LiveScheduleInfo programmes.
 */
package com.zalvafen.tyikan.beans;

import java.util.ArrayList;

/**
 * 一个直播频道的节目单，JSON {"liveid":"...","programs":[...]}
 */
public class LiveProgramEntity {
	/**
	 * liveid has only a setter here, so nothing in this class reads it back.
	 */
	private String liveid;
	private ArrayList<LiveScheduleInfo> programs;

	public ArrayList<LiveScheduleInfo> getPrograms() {
		return programs;
	}

	public void setPrograms(ArrayList<LiveScheduleInfo> programs) {
		this.programs = programs;
	}

	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}
}
