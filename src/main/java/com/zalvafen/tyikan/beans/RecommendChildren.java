/*
 * Describes one sub-column or tab of a recommend block: display names, icon, click target, area
 * type, data path and its list of RecommendData items. Every field is read-only after parsing.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 推荐区块的子栏目/标签页（Gson 按字段名填充）
 */
public class RecommendChildren {
	private String name;
	private String icon;
	private String indexname;
	private String columnname;
	private String categoryname;
	/**
	 * clickType is an int while clickParam is a String, so the click codes compare as numbers and
	 * their parameters as text.
	 */
	private int clickType;
	private String clickParam;
	private int areaType;
	private String path;
	private List<RecommendData> data;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getIndexname() {
		return indexname;
	}

	public String getColumnname() {
		return columnname;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public int getClickType() {
		return clickType;
	}

	public String getClickParam() {
		return clickParam;
	}

	public int getAreaType() {
		return areaType;
	}

	public String getPath() {
		return path;
	}

	public List<RecommendData> getData() {
		return data;
	}
}
