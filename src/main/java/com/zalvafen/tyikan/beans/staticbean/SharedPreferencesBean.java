/*
 * Two string keys for the user invite code in SharedPreferences; being non-final, reassigning one
 * changes it for every reader.
 */
package com.zalvafen.tyikan.beans.staticbean;

public class SharedPreferencesBean {
	//用户邀请码数据key
	public static String SHAREDPREFERENCES_USER_INVITECODE = "USER_INVITECODE";
	public static String SHAREDPREFERENCES_KEY_INVITECODE = "Invitecode";
	
}
