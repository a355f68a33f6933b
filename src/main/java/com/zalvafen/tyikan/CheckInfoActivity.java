/*
 * Shows diagnostic values as red text: the Logger flags, fixed service endpoints and the home and
 * channel index URLs from AppConfig. onCreate binds the views first. It then reloads
 * Logger.debugEnabled from a string resource, so the flag shown is the one the resource sets.
 */
package com.zalvafen.tyikan;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.util.Logger;

public class CheckInfoActivity extends BaseActivity{
	private TextView test;
	private TextView inunittest;
	private TextView isnetdug;
	private TextView urlbase;
	private TextView url_actionreport;
	private TextView urlpushnew;
	private TextView isdebug;

	private TextView home_page;
	private TextView channel_address;
	private TextView interactive_address;

	@Override
	public void setBaseValues() {
		TAG = CheckInfoActivity.class.getSimpleName();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_info);
		bindViews();
		try {
			// Boolean.valueOf(String) gives true only for "true" in any case, and false for any
			// other text. A missing resource throws, and the catch falls back to false. This
			// assigns the process-wide Logger flag, so leaving this screen keeps the new value.
			Logger.debugEnabled = Boolean.valueOf(getResources().getString(R.string.system_debug_on));
		} catch (Exception e) {
			Logger.debugEnabled = false;
		}
		// Concatenating with "" turns the boolean into the text "true" or "false".
		test.setText(Logger.debugEnabled+"");
		inunittest.setText(Logger.inUnitTest+"");
		isnetdug.setText(Logger.netDebug+"");
		urlbase.setText("https://api.video-service.example/v2");
		url_actionreport.setText("https://api.video-service.example/service/log/clientActionLog?");
		urlpushnew.setText("http://push.video-service-cn.example:8087/pushService/push/clientreceive.msp");
		// Shows the same flag as the test view.
		isdebug.setText(Logger.debugEnabled+"");
		// Each address is shown after a ":" prefix.
		home_page.setText(":"+AppConfig.syIndexUrl);
		channel_address.setText(":"+AppConfig.pdIndexUrl);
		interactive_address.setText(":/clt4/home/clt4/hd/hd201311/index.json");
	}

	/**
	 * Must run before onCreate sets any text. No findViewById result is null-checked, so every id
	 * must exist in the check_info layout.
	 */
	public void bindViews() {
		test = (TextView) findViewById(R.id.testdata);
		inunittest = (TextView) findViewById(R.id.inunittest);
		isnetdug = (TextView) findViewById(R.id.isnetdug);
		urlbase = (TextView) findViewById(R.id.urlbase);
		url_actionreport = (TextView) findViewById(R.id.url_actionreport);
		urlpushnew = (TextView) findViewById(R.id.urlpushnew);
		isdebug = (TextView) findViewById(R.id.isdebug);
		home_page = (TextView)findViewById(R.id.home_page);;
		channel_address = (TextView)findViewById(R.id.channel_address);
		interactive_address = (TextView)findViewById(R.id.interactive_address);
		test.setTextColor(Color.RED);
		inunittest.setTextColor(Color.RED);
		isnetdug.setTextColor(Color.RED);
		urlbase.setTextColor(Color.RED);
		url_actionreport.setTextColor(Color.RED);
		urlpushnew.setTextColor(Color.RED);
		isdebug.setTextColor(Color.RED);
		home_page.setTextColor(Color.RED);
		channel_address.setTextColor(Color.RED);
		interactive_address.setTextColor(Color.RED);
	}

	@Override
	public void onStart() {
		// Logs before calling super.onStart.
		Logger.info(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

}
