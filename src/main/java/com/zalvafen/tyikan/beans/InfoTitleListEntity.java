/*
 * Wraps the notice list read from the JSON data array; getData returns that same list reference,
 * not a copy.
 */
package com.zalvafen.tyikan.beans;

import java.util.ArrayList;

/**
 * 直播公告列表，JSON 形如 {"data":[{title,clickParam}]}
 */
public class InfoTitleListEntity {

	private ArrayList<InfoTitle> data;

	public ArrayList<InfoTitle> getData() {
		return data;
	}
}
