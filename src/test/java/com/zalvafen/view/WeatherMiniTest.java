/*
 * Runs WeatherMini's WeatherTask against StubServer by calling fetchWeather and updateView
 * directly on the test thread, with no asynchronous run. It then expects the view to be visible
 * and the static text views to be filled, with the temperature as a low/high pair such as
 * "-3°/12°".
 */
package com.zalvafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zalvafen.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherMiniTest {

	@Test
	public void fetchesATokenThenShowsTheForecast() throws Exception {
		StubServer.start();
		try {
			Activity activity = Robolectric.setupActivity(Activity.class);
			WeatherMini mini = new WeatherMini(activity, Robolectric.buildAttributeSet().build());
			WeatherMini.WeatherTask task = mini.new WeatherTask(activity);

			// The fetched result goes straight into updateView, so the assertions below see its
			// effect at once.
			task.updateView(task.fetchWeather("0101260102"));

			assertEquals(View.VISIBLE, mini.getVisibility());
			assertTrue(WeatherMini.temperatureText.getText().toString(),
					WeatherMini.temperatureText.getText().toString().matches("-?\\d+°/-?\\d+°"));
			assertEquals("上海", WeatherMini.locationText.getText().toString());
		} finally {
			StubServer.stop();
		}
	}
}
