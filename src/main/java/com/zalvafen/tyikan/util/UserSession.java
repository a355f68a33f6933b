/*
 * Holds the process-wide login state in one instance created when the class loads: token, user id,
 * a logged-in flag, the last network type and a screen stamp. The plain getters and setters take
 * no lock; only needsRestart and getRequestQueue synchronize on the instance. The Volley queue is
 * created on its first request and reused after that.
 */
package com.zalvafen.tyikan.util;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zalvafen.tyikan.beans.UserBean;
import com.zalvafen.tyikan.net.NetworkRequester;

/**
 * 当前登录会话：token、用户与 Volley 请求队列
 */
public class UserSession {

	private static final UserSession instance = new UserSession();

	private String token;

	private String uid;

	/**
	 * Changed only through setLoggedIn; setUserBean leaves it as it is.
	 */
	private boolean loggedIn;

	/** 上次见到的网络类型（NetworkUtils.getNetworkType），-1 为未知 */
	private int networkType = -1;

	/** 会话建立时的界面标记（AppUtils2.getSessionStamp），0 为尚未记录 */
	private float sessionStamp;

	private RequestQueue requestQueue;

	private UserSession() {
	}

	public static UserSession getInstance() {
		return instance;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isLogin() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/** 登录应答：取其 token 与用户 id */
	public void setUserBean(UserBean userBean) {
		if (userBean == null) {
			return;
		}
		// A field for which StringUtils.isEmpty holds leaves the stored token or id unchanged.
		if (!StringUtils.isEmpty(userBean.getToken())) {
			token = userBean.getToken();
		}
		if (!StringUtils.isEmpty(userBean.getUid())) {
			uid = userBean.getUid();
		}
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	/**
	 * 界面标记与本会话记下的不同时（字体或密度变了）需要重启；第一次调用只记下标记
	 */
	public synchronized boolean needsRestart(float stamp) {
		// A stamp of 0 means nothing is recorded. The first nonzero stamp is stored and returns
		// false; later calls compare exactly, so storing 1.5 and then passing 2.0 returns true.
		if (sessionStamp == 0) {
			sessionStamp = stamp;
			return false;
		}
		return sessionStamp != stamp;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// The queue is built with the application context, and the HurlStack passes every
			// request url through NetworkRequester.rewriteUrl before sending it.
			requestQueue = Volley.newRequestQueue(AppContext.getInstance().getContext(),
					new HurlStack(new HurlStack.UrlRewriter() {
						@Override
						public String rewriteUrl(String originalUrl) {
							return NetworkRequester.rewriteUrl(originalUrl);
						}
					}));
		}
		return requestQueue;
	}
}
