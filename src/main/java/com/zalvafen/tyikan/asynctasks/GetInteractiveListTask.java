/*
 * Fetches the interactive page from the fixed INTERACTIVE_PATH and parses it into a tabbed wrapper
 * of InteractiveListEntity lists. On the UI thread, it passes the result to InteractiveActivity.
 * The result reaches the page only when the context is that activity.
 */
package com.zalvafen.tyikan.asynctasks;

import java.util.ArrayList;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.InteractiveActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.InteractiveEntity.InteractiveListEntity;
import com.zalvafen.tyikan.beans.staticbean.TabStaticEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

/**
 * 互动页的数据：两个标签页（0 热门活动，1 中奖名单），交给 InteractiveActivity.setTabEntity；失败时为 null。
 */
public class GetInteractiveListTask extends AsyncTask<Void, Void, TabStaticEntity<ArrayList<InteractiveListEntity>>> {

	private static final String TAG = GetInteractiveListTask.class.getSimpleName();

	/** 互动页的索引路径（CheckInfoActivity 显示的同一地址） */
	public static final String INTERACTIVE_PATH = "/clt4/home/clt4/hd/hd201311/index.json";

	private Context context;

	public GetInteractiveListTask(Context context) {
		this.context = context;
	}

	@Override
	protected TabStaticEntity<ArrayList<InteractiveListEntity>> doInBackground(Void... params) {
		try {
			String json = new ApiClient(context).fetchJson(context, INTERACTIVE_PATH);
			// The TypeToken keeps the nested generic type, so each tab's entries are read as
			// InteractiveListEntity items.
			return JsonParser.getInstance().fromJson(json,
					new TypeToken<TabStaticEntity<ArrayList<InteractiveListEntity>>>() {
					}.getType());
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(TabStaticEntity<ArrayList<InteractiveListEntity>> result) {
		// There is no early return after the failure toast, so setTabEntity still runs with null.
		if (result == null) {
			new MessageDialog(context).showToast(context.getString(R.string.getData_failure), Toast.LENGTH_SHORT);
		}
		// A context of another type gets the toast on failure but never receives data.
		if (context instanceof InteractiveActivity) {
			((InteractiveActivity) context).setTabEntity(result);
		}
	}
}
