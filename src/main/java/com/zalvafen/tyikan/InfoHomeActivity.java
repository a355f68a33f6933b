/*
 * Shows a titled screen whose pager is filled from a JSON block fetched in the background.
 * onCreate sets the optional title and the back button, then starts LoadInfoTask with the "path"
 * extra. The task parses the reply with Gson off the main thread. Back on the main thread it
 * either hands the pages to the pager adapter or shows a failure toast.
 */
package com.zalvafen.tyikan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.tyikan.adapter.InfoFragmentAdapter;
import com.zalvafen.tyikan.beans.InfoStatic;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

/**
 * 资讯首页（extras: title, path）：按路径取资讯区块（InfoStatic），每页一个 InfoFragment
 */
public class InfoHomeActivity extends BaseActivity {

	private ViewPager pager;

	@Override
	protected void setBaseValues() {
		TAG = InfoHomeActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_home_activity);
		pager = (ViewPager) findViewById(R.id.viewpager);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.ty_title_tv)).setText(title);
		}
		findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The pager has no adapter until this task finishes, so it stays empty while loading.
		new LoadInfoTask().execute(getIntent().getStringExtra("path"));
	}

	private class LoadInfoTask extends AsyncTask<String, Void, InfoStatic> {

		@Override
		protected InfoStatic doInBackground(String... params) {
			try {
				// Any exception from the fetch or the parse is logged and turned into null, which
				// onPostExecute reports as a failure.
				return new Gson().fromJson(new ApiClient(InfoHomeActivity.this).fetchJson(InfoHomeActivity.this,
						params[0]), InfoStatic.class);
			} catch (Exception e) {
				Logger.error(TAG, "load info exception: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(InfoStatic result) {
			// The task can outlive the activity, so it touches no views once the activity is
			// finishing.
			if (isFinishing()) {
				return;
			}
			// A missing result and a result without a page list end in the same toast, and the
			// pager keeps no adapter.
			if (result == null || result.getPages() == null) {
				new MessageDialog(InfoHomeActivity.this).showToast(getString(R.string.getData_failure), Toast.LENGTH_SHORT);
				return;
			}
			pager.setAdapter(new InfoFragmentAdapter(getSupportFragmentManager(), result.getPages()));
		}
	}
}
