/*
 * A compact weather widget: the two-argument constructor inflates an icon, temperature and
 * location layout, shows placeholders and the saved city name, and WeatherTask later fills in real
 * data. WeatherTask fetches in the background, refreshing an access token first when needed,
 * parses the reply into a Bundle and, on the UI thread, sets the icon and temperature or hides the
 * widget on an API error. The child views live in static fields, so the task writes to whichever
 * instance was inflated most recently.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.ResponseParser;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import org.json.JSONObject;

public class WeatherMini extends LinearLayout {

	public static final String TAG = WeatherMini.class.getSimpleName();
	
	// 基本view
	public static ImageView weatherImage;
	public static TextView temperatureText;
	public static TextView locationText;
	
	private static WeatherMini instance;
	
	private String cityId = "0101260102";//默认-上海

	public WeatherMini(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	private void initViews(final Context context, AttributeSet attrs) {
		// Inflated with no parent and then added, so the layout's root becomes a child of this
		// LinearLayout.
		View contentView = LayoutInflater.from(context).inflate(R.layout.weather_mini, null);
		weatherImage = (ImageView) contentView.findViewById(R.id.weather_mini_image);
		temperatureText = (TextView) contentView.findViewById(R.id.weather_mini_temperature);
		locationText = (TextView) contentView.findViewById(R.id.weather_mini_location);
		addView(contentView);
		
		// Mode 0 is Context.MODE_PRIVATE; the city name falls back to a built-in name when nothing
		// has been saved.
		SharedPreferences pref = context.getSharedPreferences("WEATHER", 0);
		pref.getString("now_city_id", cityId);
		String now_city_name = pref.getString("now_city_name", "上海");
		
		weatherImage.setImageResource(R.drawable.icon_weather_null);
		temperatureText.setText("--/--");
		locationText.setText(now_city_name);
	}

	public WeatherMini(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Lazily creates one shared instance under the class lock; it uses the one-argument
	 * constructor, which does not inflate the layout or set the static views.
	 */
	public synchronized static WeatherMini getInstance(Context context) {
		if (instance == null) {
			instance = new WeatherMini(context);
		}
		return instance;
	}

	/**
	 * 获取天气图标
	 */
	private int getWeatherIcon(String key) {
		int num = R.drawable.icon_weather_null;
		if (key != null && !"".equals(key)) {
			// Only the part before the first 转 decides the icon, e.g. "小雨转多云" uses "小雨", which
			// contains 雨 and gives the rain icon.
			String first_weather = key.split("转")[0];
			Logger.debug(TAG, "天气--first_weather="+first_weather);
			// Exact names are checked first, then substring tests in this order, so "雷阵雨" matches
			// 雨 before 雷 and gets the rain icon; anything unmatched keeps the null icon.
			if ("多云".equals(first_weather)) {
				num = R.drawable.icon_weather_cloudy;
			} else if ("阴".equals(first_weather)) {
				num = R.drawable.icon_weather_overcast;
			} else if ("晴".equals(first_weather)) {
				num = R.drawable.icon_weather_sun;
			} else if (first_weather.contains("雨")) {
				num = R.drawable.icon_weather_rain;
			} else if (first_weather.contains("雪")) {
				num = R.drawable.icon_weather_snow;
			} else if (first_weather.contains("雾")) {
				num = R.drawable.icon_weather_fog;
			} else if (first_weather.contains("雷")){
				num = R.drawable.icon_weather_lightning;
			}
		}

		return num;
	}

	
	
	/**
	 * 天气AsyncTask类
	 * 
	 */
	public class WeatherTask extends AsyncTask {
		private Context context;

		public WeatherTask(Context cxt) {
			context = cxt;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchWeather((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			updateView((Bundle) result);
		}

		/**
		 * 从API获取天气信息，此方法属于后台操作
		 * 
		 * @param params params[0] 为城市ID
		 * @return
		 */
		protected Bundle fetchWeather(String... params) {
			Bundle data = null;
			try {
				long exp = AppUtils2.getTokenExpiry(context);
				long now = System.currentTimeMillis();
				// Fetches a new token once the saved one expires within 60 s; e.g. exp
				// 1,000,000 and now 950,000 fetches, now 900,000 does not.
				if ((now + 60 * 1000 - exp) > 0) {
					ApiClient client = new ApiClient(context);
					String response = client.fetchToken();
					Logger.debug(TAG, "WeatherToken = "+response);
					JSONObject json = new JSONObject(response);
					// The token is stored only when res_code is 0; on any other code, or a missing
					// one read as -1, the old token stays and the weather request still runs.
					if (json.optInt("res_code", -1) == 0) {
						String access_token = json.optString("access_token", "");
						long expires_in = json.optLong("expires_in", 0);
						AppUtils2.saveAccessToken(context, access_token);
						// expires_in is taken as seconds, e.g. 7200 stores now + 7,200,000 ms.
						AppUtils2.saveTokenExpiry(context, now + expires_in * 1000);
					}
				}
				ApiClient client = new ApiClient(context);
				String httpResult = client.getWeather(context, params[0]);
				Logger.debug(TAG, httpResult);
				Logger.debug(TAG, "params[0]=" + params[0]);
				data = new ResponseParser().parse(httpResult);
				// An API error keeps its "error" key after the "--" defaults are added, which
				// makes updateView hide the widget.
				if (data.containsKey("error")) {
					Logger.error(TAG, "error " + data.getString("error"));
					setDefaultValues(data);
				}
			} catch (Exception e) {
				// Any failure instead yields a Bundle with only the "--" temperatures and no error
				// key, so updateView shows "--°/--°" and, with WEA absent, the null icon.
				data = new Bundle();
				setDefaultValues(data);
			}
			return data;
		}

		private void setDefaultValues(Bundle data) {
			data.putString("TMAX", "--");
			data.putString("TMIN", "--");
		}

		protected void updateView(Bundle data) {
			super.onPostExecute(data);
			
			if (data != null) {
                if (data.containsKey("error")) {
                    Logger.error(TAG, "error " + data.getString("error"));
                    setVisibility(View.GONE);
                } else {
                    Logger.debug(TAG, "data.getString(name)=" + data.getString("name"));
					Logger.debug(TAG, "温度=" + data.getString("TMAX") + "°/" + data.getString("TMIN")+"°");
                    Logger.debug(TAG, "天气data.getString(WEA)=" + data.getString("WEA"));
                    weatherImage.setImageResource(getWeatherIcon(data.getString("WEA")));
                    temperatureText.setText("" + data.getString("TMAX") + "°/" + data.getString("TMIN")+"°");
                }
            }
		}
	}
}
