/*
 * Extends StaticBean with an int subClickType and a String subClickParam, both stored and returned
 * unchanged; nothing here ties a type value to a parameter format.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class Static4GBean extends StaticBean{
	
	private int subClickType;
	private String subClickParam;
	public int getSubClickType() {
		return subClickType;
	}
	public void setSubClickType(int subClickType) {
		this.subClickType = subClickType;
	}
	public String getSubClickParam() {
		return subClickParam;
	}
	public void setSubClickParam(String subClickParam) {
		this.subClickParam = subClickParam;
	}
	

	
	

}
