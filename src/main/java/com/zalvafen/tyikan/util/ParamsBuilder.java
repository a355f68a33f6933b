/*
 * Turns request parameters into Apache NameValuePair lists and query strings, and checks whether a
 * string can be used as an image url. fromMap keeps the map's iteration order, and toQueryString
 * then writes the pairs in list order.
 */
package com.zalvafen.tyikan.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamsBuilder {

	public static List<NameValuePair> fromMap(Map<String, String> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// A null map gives an empty list, not null.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return list;
	}

	/**
	 * "k=v&k=v"; encode: values URL-encoded (UTF-8)
	 */
	public static String toQueryString(List<NameValuePair> params, boolean encode) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair nv : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is written as an empty one, giving "k=".
			String value = nv.getValue() == null ? "" : nv.getValue();
			if (encode) {
				try {
					// Only values are encoded; names are written as given. URLEncoder turns spaces
					// into "+", so "a b" becomes "a+b".
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
			sb.append(nv.getName()).append('=').append(value);
		}
		return sb.toString();
	}

	/**
	 * An http(s) URL or a path on the image host ("/...")
	 */
	public static boolean isValidUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			return false;
		}
		try {
			URI uri = new URI(url.trim());
			String scheme = uri.getScheme();
			if (scheme == null) {
				// Without a scheme only an absolute path passes: "/img/1.jpg" is accepted and
				// "img/1.jpg" is not.
				return uri.getPath() != null && uri.getPath().startsWith("/");
			}
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null;
		} catch (URISyntaxException e) {
			return false;
		}
	}
}
