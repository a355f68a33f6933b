package com.zalvafen.stub;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.zalvafen.tyikan.LiveNewActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.GetChannelsFromOMSTask;
import com.zalvafen.tyikan.asynctasks.GetFreeliveFromOMSTask;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.net.ApiClient;

import org.json.JSONObject;

/**
 * The live-TV tests' own steps (beside AppTesting's): the channel tables that the launcher's
 * start-up tasks fill, the live tab, the programme on air, and a phone-sized layout.
 */
public final class LiveTesting {

	private LiveTesting() {
	}

	/** AppTesting.start(), and the channel tables that the launcher's start-up tasks fill. */
	public static Context start() throws Exception {
		AppTesting.start();
		Context ctx = AppTesting.context();
		final AsyncTask<?, ?, ?> channels = new GetChannelsFromOMSTask(ctx).execute();
		final AsyncTask<?, ?, ?> free = new GetFreeliveFromOMSTask(ctx).execute();
		AppTesting.await("channels saved", () -> channels.getStatus() == AsyncTask.Status.FINISHED
				&& free.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(3, LiveChannelsProvider.queryLiveChannels(ctx).size());
		return ctx;
	}

	/** The live tab as MainActivity shows it, once its channel rows are in, laid out. */
	public static LiveNewActivity openLiveTab() throws Exception {
		final LiveNewActivity live = AppTesting.open(LiveNewActivity.class, null);
		AppTesting.await("channel rows", () -> {
			ListView list = (ListView) live.findViewById(R.id.live_lv_channel_body);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 3;
		});
		layout(live.getWindow().getDecorView());
		return live;
	}

	/** The programme the server says is on air on a channel: title, startTime, endTime. */
	public static JSONObject onAir(Context ctx, String liveId) throws Exception {
		return new JSONObject(new ApiClient(ctx).fetchLiveNow(ctx, liveId)).getJSONArray("info").getJSONObject(0);
	}

	/** Measures and lays a view out at a phone screen's size. */
	public static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}
}
