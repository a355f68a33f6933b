/*
 * Shows the watch history in a list and lets the user open an entry or clear the whole history.
 * onCreate builds the views, then LoadHistoryTask requests page 0 off the main thread and passes
 * the parsed entity to showHistory, which appends it to historyList and creates or refreshes the
 * adapter. A tap opens live detail for content types "2" and "3" or VideoDetailNewActivity for any
 * other type. The clear button asks for confirmation, then ClearHistoryTask sends one delete
 * request per category "3", "2" and "1" and empties the list only if all three return code 0.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.adapter.HistoryAdapter;
import com.zalvafen.tyikan.asynctasks.LiveDetailAsyncTask;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.HistoryBean;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 观看历史
 *
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private TextView emptyView;
	private Button backButton, clearButton;
	/**
	 * Stays null until a response with non-null info arrives; updateEmptyState treats null the
	 * same as an empty list.
	 */
	private ArrayList<HistoryBean> historyList;
	/**
	 * Sent as pageNum in onCreate; nothing in this class changes it, so only page 0 is requested.
	 */
	private int currentPage = 0;
	
	private HistoryAdapter adapter;

	/**
	 * Kept so the anonymous listeners and inner tasks can reach the activity for dialogs, API
	 * clients and intents.
	 */
	private Context context;
	
	@Override
	public void setBaseValues() {
		// TAG labels the Logger output written by both tasks.
		this.TAG = HistoryActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recently_watch_layout);
		context = this;
		initViews();
		
		// LoadHistoryTask reads pageNum from params[0], so exactly one Bundle must be passed to
		// execute.
		Bundle params = new Bundle();
		params.putString("pageNum", String.valueOf(currentPage));
		new LoadHistoryTask().execute(params);
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.recently_watch_back);
		clearButton = (Button) findViewById(R.id.recently_watch_clear);
		emptyView = (TextView) findViewById(R.id.recently_watch_nodata);
		listView = (ListView) findViewById(R.id.recently_watch_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes historyList directly, which relies on the adapter showing that
				// same list in the same order.
				HistoryBean historyBean = historyList.get(position);
				// Content types "3" and "2" go through LiveDetailAsyncTask with playType "3"; any
				// other value, including null, takes the detail-activity branch.
				if ("3".equals(historyBean.getContentType()) || "2".equals(historyBean.getContentType())) {
					Bundle params = new Bundle();
					params.putString("contentId", historyBean.getContentId());
					params.putString("playType", "3");
					params.putString("title", historyBean.getTitle());

					LiveDetailAsyncTask task = new LiveDetailAsyncTask(context);
					task.execute(params);
				} else {
					Intent playActivityIntent = new Intent(context, VideoDetailNewActivity.class);
					// 非空判断
					String sourceTypeStr = historyBean.getContentType();
					// clickParam is only added for a non-empty type; Integer.parseInt is not
					// guarded, so a non-numeric type throws here.
					if (!TextUtils.isEmpty(sourceTypeStr)) {
						int sourceTypeInt = RecommendViewUtil.mapSourceType(0, Integer.parseInt(sourceTypeStr));
						playActivityIntent.putExtra("clickParam", sourceTypeInt != 0 ? sourceTypeInt : 0);
					}
					
					Bundle bundle = new Bundle();
					bundle.putString("auth_action", "play_video");
					playActivityIntent.putExtras(bundle);
					playActivityIntent.putExtra("contentId", historyBean.getContentId());
					context.startActivity(playActivityIntent);
				}
			}
		});

		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}
	
	/**
	 * When the entity or its info is null the list is left as it is, but the adapter and empty
	 * state are still set up, so a failed load ends with the empty view showing.
	 */
	private void showHistory(BaseGateWayInterfaceEntity<ArrayList<HistoryBean>> history) {
		if (null != history && null != history.getInfo()) {
			if (null == historyList) {
				historyList = new ArrayList<HistoryBean>();
			}
			historyList.addAll(history.getInfo());
		}

		// The adapter is created once, on the first load; later loads only notify it of the
		// appended items.
		if (null == adapter) {
			adapter = new HistoryAdapter(this, historyList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		updateEmptyState();
	}

	/**
	 * Disabling the clear button while the list is empty keeps the clear dialog from opening with
	 * nothing to clear.
	 */
	private void updateEmptyState() {
		// 判断是否为空状态
		if (null == historyList || 0 == historyList.size()) {
			emptyView.setVisibility(View.VISIBLE);
			clearButton.setEnabled(false);
		} else {
			emptyView.setVisibility(View.GONE);
			clearButton.setEnabled(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recently_watch_back:
				finish();
				break;
			case R.id.recently_watch_clear:
				// Only the left button starts the clear; the other three callbacks do nothing, so
				// the dialog simply closes.
				MessageDialog.DialogButtonListener dialogButtonListener = new MessageDialog.DialogButtonListener() {
					@Override
					public void btnRightClickListener(View dialog) {
					}

					@Override
					public void btnNeutralClickListener(View dialog) {
					}

					@Override
					public void btnLeftClickListener(View dialog) {
						new ClearHistoryTask().execute();
					}

					@Override
					public void btnCloseClickListener(View dialog) {
					}
				};
				
				MessageDialog dialog = new MessageDialog(this);
				dialog.showOneButtonDialog("信息提示", "您确定清空最近观看记录？", "确定", dialogButtonListener, true);
				break;
		}
	}
	
	/**
	 * Runs the three category deletes on a background thread and reports them together in
	 * onPostExecute.
	 */
	class ClearHistoryTask extends AsyncTask<Void, Void, Map<String, Bundle>> {

		LoadingDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = LoadingDialog.show(context, "", context.getString(R.string.clear_history), true);
			progressDialog.show();
		}
		
		@Override
		protected Map<String, Bundle> doInBackground(Void... params) {
			return clearAllCategories(params);
		}
		
		protected Map<String, Bundle> clearAllCategories(Void... params) {
			Map<String, Bundle> bundles = new HashMap<String, Bundle>();
			// The requests run one after another in this order; each result Bundle holds "code"
			// and "msg" under its category id.
			bundles.put("3", clearCategory("3"));
			bundles.put("2", clearCategory("2"));
			bundles.put("1", clearCategory("1"));
			return bundles;
		}

		/**
		 * On ApiException the code and message come from the exception; otherwise the code string
		 * from the parsed response is converted with Integer.valueOf.
		 */
		private Bundle clearCategory(String categoryId) {
			Bundle result = new Bundle();
			try {
				ApiClient client = new ApiClient(context);
				String jsonStrResult = client.deleteHistory(context, "", categoryId);
				
				Logger.debug(TAG, categoryId + " clearHitory result: " + jsonStrResult);
				
				Map<String, String> jsonData = JsonParser.getInstance().parseResult(jsonStrResult);
				result.putInt("code", Integer.valueOf(jsonData.get("code")));
				result.putString("msg", jsonData.get("msg"));
			} catch (ApiException ae) {
				result.putInt("code", ae.getCode());
				result.putString("msg", ae.getMessage());
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Map<String, Bundle> bundles) {
			showClearResult(bundles);
		}
		
		protected void showClearResult(Map<String, Bundle> bundles) {
			super.onPostExecute(bundles);
			if (null != progressDialog) {
				progressDialog.cancel();
			}
			
			Logger.debug(TAG, "clearHistoryList result: " + bundles.toString());
			
			String msg = "";
			// All three codes must be 0 for success; for example codes 0, 0 and 5 leave the list
			// untouched and show the per-category errors.
			if (0 == bundles.get("3").getInt("code") && 0 == bundles.get("2").getInt("code") && 0 == bundles.get("1").getInt("code")) {
				msg = context.getString(R.string.toast_clear_history_success);
				
				// 恢复空列表状态
				historyList.clear();
				// The adapter shares historyList, so clearing it and notifying empties the visible
				// list without another request.
				adapter.notifyDataSetChanged();
				updateEmptyState();
			} else {
				Bundle result = bundles.get("1");
				// The error text lists categories in the order 1, 2, 3, one line each as "id :
				// msg(code)".
				msg = "1 : " + result.getString("msg") + "(" + result.getInt("code") + ")";
				result = bundles.get("2");
				msg += "\n2 : " + result.getString("msg") + "(" + result.getInt("code") + ")";
				result = bundles.get("3");
				msg += "\n3 : " + result.getString("msg") + "(" + result.getInt("code") + ")";
			}
			MessageDialog messageDialog = new MessageDialog(context);
			messageDialog.showToast(msg, 0);
		}
		
		@Override
		protected void onCancelled() {
			// Dismisses the loading dialog if the task is cancelled, since onPostExecute does not
			// run then.
			if (null != progressDialog) {
				progressDialog.cancel();
			}
			super.onCancelled();
		}
	}
	
	class LoadHistoryTask extends AsyncTask<Bundle, Void, BaseGateWayInterfaceEntity<ArrayList<HistoryBean>>> {

		LoadingDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = LoadingDialog.show(context, "", getResources().getString(R.string.loading_data), true);
			// Cancelling the loading dialog cancels the task, so AsyncTask calls onCancelled
			// instead of onPostExecute and showHistory is skipped.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LoadHistoryTask.this.cancel(true);
				}
			});
			progressDialog.show();
		}
		
		@Override
		protected BaseGateWayInterfaceEntity<ArrayList<HistoryBean>> doInBackground(Bundle... params) {
			BaseGateWayInterfaceEntity<ArrayList<HistoryBean>> result = new BaseGateWayInterfaceEntity<ArrayList<HistoryBean>>();
			String pageNumStr = params[0].getString("pageNum");
			// The empty entity created above is always replaced by the value from
			// requestHistoryPage.
			result = requestHistoryPage(pageNumStr);
			return result;
		}
		
		private BaseGateWayInterfaceEntity<ArrayList<HistoryBean>> requestHistoryPage(String pageNumStr) {
			BaseGateWayInterfaceEntity<ArrayList<HistoryBean>> result = null;
			try {
				ApiClient client = new ApiClient(context);
				// The string array is passed to getHistoryList as given, together with the page
				// number and "20".
				String jsonStrResult = client.getHistoryList(context, pageNumStr, "20", new String[] {"length",  "himgM7"});
				
				Logger.debug(TAG, "getHistoryList result: " + jsonStrResult);
				
				// TypeToken keeps the full generic type so the JSON parser can build the nested
				// list of HistoryBean rather than untyped objects.
				Type type = new TypeToken<BaseGateWayInterfaceEntity<ArrayList<HistoryBean>>>() {}.getType();
				result = (BaseGateWayInterfaceEntity<ArrayList<HistoryBean>>) JsonParser.getInstance().fromJson(jsonStrResult, type);
			} catch (ApiException ae) {
				Logger.debug(TAG, "getHistoryList Error: " + ae.getCode() + "\n" + ae.getMessage());
				// The assignment above is the try block's last step, so on an exception result is
				// still null and a fresh entity carries the error code and message.
				if (null == result) {
					result = new BaseGateWayInterfaceEntity<ArrayList<HistoryBean>>();
				}
				result.setCode(ae.getCode());
				result.setMsg(ae.getMessage());
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(BaseGateWayInterfaceEntity<ArrayList<HistoryBean>> commentResultEntity) {
			deliverResult(commentResultEntity);
		}
		
		protected void deliverResult(BaseGateWayInterfaceEntity<ArrayList<HistoryBean>> result) {
			// The loading dialog is closed before showHistory updates the list.
			super.onPostExecute(result);
			if (null != progressDialog) {
				progressDialog.cancel();
			}
			
			showHistory(result);
		}
		
		@Override
		protected void onCancelled() {
			if (null != progressDialog) {
				progressDialog.cancel();
			}
			super.onCancelled();
		}
		
	}
}
