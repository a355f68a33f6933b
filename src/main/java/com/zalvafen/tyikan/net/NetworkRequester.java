package com.zalvafen.tyikan.net;

import android.content.Context;

import com.zalvafen.tyikan.util.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;

/**
 * Blocking HTTP for the app's own servers: GET when there are no parameters, else a POST form.
 */
public class NetworkRequester {

	/** Java system property naming the base (e.g. http://127.0.0.1:8090) that replaces the app's server hosts. */
	public static final String SERVER_PROPERTY = "tyikan.server";

	/** The server hosts that the app's code names. */
	private static final Set<String> SERVER_HOSTS = new HashSet<String>(Arrays.asList(
			"api.video.example", "api.video-service.example", "api.stats.example",
			"push.video-service-cn.example", "m.video.example", "portal.example", "share.example",
			"img.example", "images.example", ApiClient.WEATHER_HOST, "www.moviebook.com.cn",
			"msp.alipay.com"));

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private static NetworkRequester instance;

	private NetworkRequester() {
	}

	public synchronized static NetworkRequester getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkRequester();
		}
		return instance;
	}

	/**
	 * When the property tyikan.server is set, a URL on one of the app's server hosts is sent to
	 * that base instead, its path and query kept; any other URL, or every URL while the property
	 * is unset, is returned as it is.
	 */
	public static String rewriteUrl(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		start += 3;
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String host = url.substring(start, end);
		host = host.substring(host.lastIndexOf('@') + 1);
		if (host.indexOf(':') >= 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		if (!SERVER_HOSTS.contains(host.toLowerCase(Locale.US))) {
			return url;
		}
		String rest = url.substring(end);
		if (!rest.startsWith("/")) {
			rest = "/" + rest;
		}
		return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
	}

	public String request(String url, List<NameValuePair> params) throws ApiException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(rewriteUrl(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (params != null && !params.isEmpty()) {
				byte[] body = encode(params).getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ApiException(status, "HTTP " + status + " " + conn.getResponseMessage());
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			throw new ApiException(-1, e.toString(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair nv : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(nv.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(nv.getValue() == null ? "" : nv.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
