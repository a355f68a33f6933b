package com.zalvafen.tyikan.net;

import android.content.Context;

import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Blocking calls to the app's servers; each returns the answer's text and throws ApiException on
 * a network or HTTP failure.
 */
public class ApiClient {

	public static final String WEATHER_HOST = "api.weather.example";
	private static final String WEATHER_TOKEN_URL = "http://" + WEATHER_HOST + "/oauth/token";
	private static final String WEATHER_URL = "http://" + WEATHER_HOST + "/weather/forecast";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	private Context context;

	public ApiClient(Context context) {
		this.context = context;
	}

	/**
	 * 获取天气服务的access token: {res_code, access_token, expires_in}
	 */
	public String fetchToken() throws ApiException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", "client_credentials"));
		params.add(new BasicNameValuePair("app_id", APP_ID));
		params.add(new BasicNameValuePair("app_secret", APP_SECRET));
		return NetworkRequester.getInstance(context).request(WEATHER_TOKEN_URL, params);
	}

	/**
	 * 获取城市天气, 使用已保存的access token
	 */
	public String getWeather(Context context, String cityId) throws ApiException {
		String url = WEATHER_URL + "?city_id=" + encode(cityId) + "&app_id=" + APP_ID
				+ "&access_token=" + encode(AppUtils2.getAccessToken(context));
		return NetworkRequester.getInstance(context).request(url, null);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
