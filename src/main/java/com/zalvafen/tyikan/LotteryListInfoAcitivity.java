/*
 * Activity that lists lottery winners grouped by prize level. With a non-empty "url" extra,
 * LoadLotteryTask fetches the whole list in the background. With only an activity id,
 * GetLotteryListInfoBatchAsyncTask requests numbered pages, and scrolling requests the next page.
 * Fetched rows go to showResult, which inserts a group header row wherever the level changes and
 * appends everything to the list the adapter shows. The paging state is static and shared, so
 * onCreate resets it, and LoadLotteryTask fills levelNames before showResult reads it.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.adapter.LotteryListAdapter;
import com.zalvafen.tyikan.asynctasks.GetLotteryListInfoBatchAsyncTask;
import com.zalvafen.tyikan.beans.LotteryListItem;
import com.zalvafen.tyikan.beans.LotteryListItemStatic;
import com.zalvafen.tyikan.beans.WinnerStaticEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LotteryListInfoAcitivity extends BaseActivity {
	private Button backButton;
	private TextView titleView;
	private ListView listView;
	private LotteryListAdapter adapter;
	private Context context = this;
	private List<LotteryListItem> items = new ArrayList<LotteryListItem>();
	/**
	 * Total reported by the server, or -1 while unknown; showResult sets it only once, from the
	 * first result whose "total" is nonzero.
	 */
	private static int totalCount = -1;
	private View footerView;
	/**
	 * Last page number requested; the scroll listener pre-increments it, so after the initial page
	 * 1 the first scroll request asks for page 2.
	 */
	private static int currentPage = 1;
	private static int pageSize = 10;
	/**
	 * Level of the most recent header; it is kept across pages, so a level that carries on into
	 * the next page gets no second header.
	 */
	private static String lastLevelName = "";
	/**
	 * Distinct level names in the order they were first seen; showResult adds a header only for a
	 * level found in this list.
	 */
	public static List<String> levelNames = new ArrayList<String>();
	/**
	 * Header rows that were inserted into items, handed to the adapter together with the data.
	 */
	private List<LotteryListItem> groupHeaders = new ArrayList<LotteryListItem>();

	@Override
	public void setBaseValues() {
		TAG = LotteryListInfoAcitivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_list_info);
		// The paging state is static; a newly opened list starts from the beginning.
		totalCount = -1;
		currentPage = 1;
		lastLevelName = "";
		levelNames.clear();

		initViews();

		// Extras must be present; a non-empty "url" wins over an activity id, and with neither,
		// nothing is loaded.
		if (!TextUtils.isEmpty(getIntent().getExtras().getString(
				"url"))) {
			new LoadLotteryTask().execute(getIntent().getExtras());
		} else {
			if (null != getIntent().getExtras()
					.getString("Keys.KEY_ACTIVITYID_UPPERCASE")) {
				Bundle bundle = new Bundle();
				bundle.putString("activityID", getIntent().getExtras()
						.getString("Keys.KEY_ACTIVITYID_UPPERCASE"));
				bundle.putInt("page", currentPage);
				bundle.putInt("psize", pageSize);
				new GetLotteryListInfoBatchAsyncTask(context)
						.execute(bundle);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the activity; repeats from a held key go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initViews() {
		backButton = (Button) findViewById(R.id.lottery_list_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LotteryListInfoAcitivity.this.finish();
			}
		});

		titleView = (TextView) findViewById(R.id.lottery_title);
		titleView.setText(getIntent().getExtras().getString("title"));
		listView = (ListView) findViewById(R.id.lottery_list);
		footerView = LayoutInflater.from(context).inflate(
				R.layout.refresh_footer, null);
		((TextView)footerView.findViewById(R.id.pull_to_load_updated_at)).setText(new SimpleDateFormat("yyyy/MM/dd HH:mm")
		.format(new Date(System.currentTimeMillis())));
		listView.addFooterView(footerView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops in a paged list (started with an activity id) and
				// either the last row (the footer) is visible or fewer items are held than the
				// reported total.
				final String activityID = getIntent().getExtras().getString("Keys.KEY_ACTIVITYID_UPPERCASE");
				if (scrollState == SCROLL_STATE_IDLE && activityID != null
						&& ((view.getLastVisiblePosition() == view.getCount() - 1) || (totalCount > items
								.size()))) {
					Bundle bundle = new Bundle();
					bundle.putString("activityID", activityID);
					bundle.putInt("page", ++currentPage);
					bundle.putInt("psize", pageSize);
					new GetLotteryListInfoBatchAsyncTask(context).execute(
							bundle);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void showResult(Bundle result) {
		if (null != result) {
			// This local shadows the field, which is why the field is reached as this.items below.
			ArrayList<LotteryListItem> items = result
					.getParcelableArrayList("result");
			if (null != items) {
				// A total of 0 leaves totalCount at -1, and later pages cannot change a total once
				// it is set.
				if (-1 == totalCount && result.getInt("total") != 0) {
					totalCount = result.getInt("total");
				}

				List<LotteryListItem> itemList = result
						.getParcelableArrayList("result");

				// Insert a group header item where a new prize level begins
				for (int i = 0; i < itemList.size(); i++) {
					String levelName = itemList.get(i).getLevelName();
					for (int j = 0; j < levelNames.size(); j++) {
						if (levelName.equalsIgnoreCase(levelNames.get(j))) {
							if (!lastLevelName.equalsIgnoreCase(levelNames
									.get(j))) {
								LotteryListItem mGroupItem = new LotteryListItem();
								mGroupItem.setGroupName(levelNames.get(j));
								lastLevelName = levelNames.get(j);
								groupHeaders.add(mGroupItem);
								itemList.add(i, mGroupItem);
							}
						}
					}
				}

				// Rows are appended to the same list the adapter holds, so later pages need only
				// notifyDataSetChanged.
				this.items.addAll(itemList);

				if (null == adapter) {
					adapter = new LotteryListAdapter(this.items, context);
					adapter.setGroupHeaders(groupHeaders);
					listView.setAdapter(adapter);
				} else {
					adapter.setGroupHeaders(groupHeaders);
					adapter.notifyDataSetChanged();
				}

				// The size of this.items includes header rows. The footer goes when that size
				// equals the total, when no total is known, or when the total fits in one page.
				if (totalCount == this.items.size() || -1 == totalCount || totalCount <= pageSize) {
					// 数据全部加载完毕，则不添加Footer
					listView.removeFooterView(footerView);
					new MessageDialog(context).showToast("数据全部加载完毕", 
							0);
				}
			}
		}
	}

	/**
	 * One-shot fetch of the full winner list from the "url" extra; its result Bundle is the input
	 * Bundle with either "result" or "Error" added.
	 */
	class LoadLotteryTask extends AsyncTask<Bundle, Void, Bundle> {
		LoadingDialog loadingDialog;

		public LoadLotteryTask() {
			// The loading dialog appears when the task is constructed on the UI thread, before
			// execute is called.
			loadingDialog = LoadingDialog.show(context,
					context.getString(R.string.loading_data));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bundle doInBackground(Bundle... params) {
			return fetchLotteryList(params);
		}

		protected Bundle fetchLotteryList(Bundle... bundle) {
			Bundle params = bundle[0];
			// A missing url becomes an "Error" entry, and deliverResult shows that message and
			// calls showResult(null), which changes nothing.
			if (null == params.getString("url")) {
				params.putString("Error", "nullPoint path");
			} else {
				ApiClient apiClient = new ApiClient(context);
				try {
					String apiName = params.getString("url");
					String result = apiClient.fetchJson(context, apiName);

					Logger.debug(TAG, "result-->" + result);
					// An empty response adds neither key, so deliverResult shows nothing and
					// showResult is not called.
					if (!TextUtils.isEmpty(result)) {
						JsonParser mJsonParser = JsonParser.getInstance();
						// The JSON is read as a WinnerStaticEntity whose winners are
						// LotteryListItemStatic groups, each with one level and its data entries.
						WinnerStaticEntity winnerStatic = (WinnerStaticEntity) mJsonParser
								.fromJson(
										result,
										new TypeToken< WinnerStaticEntity<ArrayList<LotteryListItemStatic>>>() {
										}.getType());
						ArrayList<LotteryListItemStatic> listItems = new ArrayList<LotteryListItemStatic>();
						if (null == winnerStatic.getWinners()) {
							Logger.error(TAG, "Server did not return data~");
							params.putString("Error", context.getString(R.string.server_return_error));
						} else {
							listItems.addAll((Collection) winnerStatic.getWinners());
							List<LotteryListItem> lists = new ArrayList<LotteryListItem>();
							
							// Flattens the groups into one row per data entry, carrying its
							// group's level, the winner as mobile, and the prize. Each new level
							// is recorded in levelNames in first-seen order.
							for (int i = 0; i < listItems.size(); i++) {
								for(int j = 0; j < listItems.get(i).getData().size(); j++) {
									LotteryListItem mLotteryListItem = new LotteryListItem();
									if(!levelNames.contains(listItems.get(i)
											.getLevel())) {
										levelNames.add(listItems.get(i)
												.getLevel());
									}
									mLotteryListItem.setLevelName(listItems
											.get(i).getLevel());
									mLotteryListItem.setMobile(listItems.get(i).getData().get(j).getWinner());
									mLotteryListItem.setPrizeName(
											listItems.get(i).getData().get(j).getPrize());
									lists.add(mLotteryListItem);
								}
							}
							params.putParcelableArrayList("result",
									(ArrayList<LotteryListItem>) lists);
						}
					}
				} catch (ApiException e) {
					e.printStackTrace();
					params.putString("Error", e.getMessage());
				}

			}
			return params;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			deliverResult(result);
		}

		protected void deliverResult(Bundle result) {
			super.onPostExecute(result);
			// "Error" is checked first, so a Bundle holding both keys is treated as a failure.
			if (null != result && result.containsKey("Error")) {
				new MessageDialog(context).showToast(result.getString("Error"), 0);
				((LotteryListInfoAcitivity) context).showResult(null);
			} else if (null != result && result.containsKey("result")) {
				((LotteryListInfoAcitivity) context).showResult(result);
				// Invokes the cancellation hook directly after showing results; this runs the
				// callback only and does not cancel the task.
				onCancelled();
			}

		}
	}
}
