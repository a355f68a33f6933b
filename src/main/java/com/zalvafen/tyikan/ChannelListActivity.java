/*
 * Shows a grid of recommended items for one channel. onCreate reads title, clickParam and
 * recommendid from the launching intent and sets the title when it is present. It then starts
 * ChannelListActivityTask with clickParam and the id, or only shows a no-data toast when
 * clickParam is empty. loadChannels parses a JSON result with Gson into a RecommendArea and binds
 * its data list to the grid through a new RecommendDataAdapter; the back button finishes the
 * screen.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.tyikan.asynctasks.ChannelListActivityTask;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.view.adapter.RecommendDataAdapter;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ChannelListActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private TextView titleTextView;
	private TextView backButton;
	private MyGridView channelGridView;

	// 资源
	private RecommendArea recommendArea;
	private RecommendDataAdapter adapter;
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();

	@Override
	protected void setBaseValues() {
		// Runs inside super.onCreate, before setContentView, so it can set fields but cannot touch
		// views.
		TAG = ChannelListActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_list_activity);
		context = this;
		titleTextView = (TextView) findViewById(R.id.ty_title_tv);// title
		backButton = (TextView) findViewById(R.id.title_back_btn);// 返回按钮
		channelGridView = (MyGridView) findViewById(R.id.channel_list_activity_gv);// GridView
		backButton.setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		final String clickParam = getIntent().getStringExtra("clickParam");
		String recommendId = getIntent().getStringExtra("recommendid");
		if (!TextUtils.isEmpty(clickParam)) {

			new ChannelListActivityTask(context).execute(clickParam,
					recommendId);
		} else {
			new MessageDialog(context).showToast(
					context.getString(R.string.channel_no_data),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Each call replaces recommendList and creates a new adapter, so repeated results are not
	 * merged.
	 */
	public void loadChannels(String result) {
		Gson gson = new Gson();
		recommendArea = gson.fromJson(result, RecommendArea.class);
		recommendList = recommendArea.getData();
		adapter = new RecommendDataAdapter(context, recommendList);
		channelGridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		}
	}
}
