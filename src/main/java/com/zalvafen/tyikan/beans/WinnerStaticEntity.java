/*
 * Pairs an area name with a winners value of the caller-chosen type argument; both are stored and
 * returned unchanged.
 */
package com.zalvafen.tyikan.beans;

public class WinnerStaticEntity<T> {

	private String areaName;
	
	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public T getWinners() {
		return winners;
	}

	public void setWinners(T winners) {
		this.winners = winners;
	}

	private T winners;
	
	
}
