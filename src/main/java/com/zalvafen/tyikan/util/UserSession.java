package com.zalvafen.tyikan.util;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zalvafen.tyikan.net.NetworkRequester;

/**
 * 当前登录会话：token、用户与 Volley 请求队列
 */
public class UserSession {

	private static final UserSession instance = new UserSession();

	private String token;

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

	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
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
