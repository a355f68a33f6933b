/*
 * Base for the area types: a settable integer code and name, inherited by DataStaticEntity,
 * TabStaticEntity and others.
 */
package com.zalvafen.tyikan.beans.staticbean;

/**
 * 静态区块的公共头：区块编号与名称
 */
public class StaticArea {
	private int areaCode;
	private String areaName;

	public int getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
