/*
 * Fetches one page of a lottery winner list on a background thread and sends it to the screen that
 * started the task. doInBackground calls the API, parses the reply into a generic entity and packs
 * either an "Error" string or the items plus total into one Bundle. onPostExecute branches only on
 * whether that key is present. The constructor's context serves both as the network context and as
 * the UI target, so results are shown only when it is the winner-list activity.
 */
package com.zalvafen.tyikan.asynctasks;

import java.util.ArrayList;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.LotteryListInfoAcitivity;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.LotteryListInfoEntity;
import com.zalvafen.tyikan.beans.LotteryListItem;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

/**
 * 中奖名单的一页：参数 Bundle{activityID, page, psize}；结果 Bundle{"result": 这一页的中奖者,
 * "total": 总数} 交给 LotteryListInfoAcitivity.showResult。失败时只提示。
 */
public class GetLotteryListInfoBatchAsyncTask extends AsyncTask<Bundle, Void, Bundle> {

	private static final String TAG = GetLotteryListInfoBatchAsyncTask.class.getSimpleName();

	private Context context;

	public GetLotteryListInfoBatchAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		Bundle args = params[0];
		Bundle result = new Bundle();
		try {
			// psize is read as an int and sent as text, while page stays an int; a missing key
			// reads as 0, so psize becomes "0".
			String json = new ApiClient(context).getLotteryList(context, args.getString("activityID"),
					String.valueOf(args.getInt("psize")), args.getInt("page"));
			BaseEntity<LotteryListInfoEntity> entity = JsonParser.getInstance().fromJson(json,
					new TypeToken<BaseEntity<LotteryListInfoEntity>>() {
					}.getType());
			// Three failure cases share one branch: no parsed entity, a non-zero code, or a
			// missing info object.
			if (entity == null || entity.getCode() != 0 || entity.getInfo() == null) {
				// A null entity gives an empty message; otherwise msg and code are joined, e.g.
				// msg "busy" with code 3 gives "busy(3)".
				result.putString("Error", entity == null ? "" : entity.getMsg() + "(" + entity.getCode() + ")");
			} else {
				// putParcelableArrayList needs an ArrayList, so the items are copied into one, and
				// a null data list still yields an empty list for showResult.
				ArrayList<LotteryListItem> items = new ArrayList<LotteryListItem>();
				if (entity.getInfo().getDataList() != null) {
					items.addAll(entity.getInfo().getDataList());
				}
				result.putParcelableArrayList("result", items);
				result.putInt("total", entity.getInfo().getTotal());
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
			result.putString("Error", e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		// The Error key is checked first, so a Bundle holding it never reaches showResult even if
		// other keys were set.
		if (result.containsKey("Error")) {
			new MessageDialog(context).showToast(result.getString("Error"), Toast.LENGTH_SHORT);
		} else if (context instanceof LotteryListInfoAcitivity) {
			((LotteryListInfoAcitivity) context).showResult(result);
		}
	}
}
