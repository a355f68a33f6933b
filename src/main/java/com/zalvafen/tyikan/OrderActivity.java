/*
 * Lists the user's subscriptions in two ListViews inside one ScrollView. LoadOrdersTask fetches
 * and parses them off the UI thread, handleOrderResult sorts them by purchase type into
 * monthOrders and timesOrders, and refreshLists hands each list to its adapter or shows its
 * empty-state text. Tapping a month order not yet unsubscribed asks for confirmation and then runs
 * the month adapter's UnsubscribeTask for that row. onDestroy cancels a load still running.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.adapter.OrderAdapter;
import com.zalvafen.tyikan.adapter.OrderByTimesAdapter;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.OrderBean;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ************************************************************ 我的订购界面
 * ***********************************************************
 */
public class OrderActivity extends BaseActivity {
	private Button backBtn;// 返回按钮
	private ScrollView scrollView;// 订购列表的滚动容器
	private ListView timesList;// 按次列表
	private ListView monthList;// 包月列表
	private Context appContext;// 上下文
	/**
	 * Filled by handleOrderResult with purchase type 0 orders; the item click indexes it with the
	 * tapped row position.
	 */
	private List<OrderBean> monthOrders;// 包月订购集合
	/**
	 * Filled with purchase type 3 orders.
	 */
	private List<OrderBean> timesOrders;// 按次订购集合
	private OrderAdapter monthAdapter; // 适配器
	private OrderByTimesAdapter timesAdapter;// 适配器
	private TextView monthEmptyText;
	private TextView timesEmptyText;
	/**
	 * Kept so onDestroy can cancel a load still in progress.
	 */
	private LoadOrdersTask loadOrdersTask;

	@Override
	public void setBaseValues() {
		TAG = OrderActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_layout);
		appContext = this;
		initView2();
		initData2();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(TAG, "--> onResume()");
	}

	private void initView2() {
		Logger.info(TAG, "--> initView()");

		backBtn = (Button) findViewById(R.id.order_back);
		scrollView = (ScrollView) findViewById(R.id.order_layout_sv);
		monthEmptyText = (TextView) findViewById(R.id.order_by_month_nodata);
		timesEmptyText = (TextView) findViewById(R.id.order_by_times_nodata);
		monthList = (ListView) findViewById(R.id.order_by_month_list);
		timesList = (ListView) findViewById(R.id.order_by_times_list);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public void initData2() {
		Logger.info(TAG, "--> initData()");

		// monthOrders doubles as a first-run flag: lists, adapters and listeners are built once,
		// while every call starts a new load.
		if (null == monthOrders) {
			monthOrders = new ArrayList<OrderBean>();
			timesOrders = new ArrayList<OrderBean>();
			monthAdapter = new OrderAdapter(this);
			timesAdapter = new OrderByTimesAdapter(this);

			monthList.setAdapter(monthAdapter);
			monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					// Only orders whose unsubscribed flag is 0 react to a tap; any other value
					// does nothing.
					if (monthOrders.get(position).getUnsubscribed() == 0) {
						new MessageDialog(appContext)
								.showOneButtonDialog(appContext
												.getString(R.string.dialog_net_remian),
										appContext
												.getString(R.string.user_center_unOrder_before)
												+ "\""
												+ monthOrders
														.get(position)
														.getProductName()
												+ "\""
												+ appContext
														.getString(R.string.user_center_unOrder_after),
										appContext
												.getString(R.string.ok),
										new MessageDialog.DialogButtonListener() {
											@Override
											public void btnRightClickListener(
													View v) {
											}
											@Override
											public void btnNeutralClickListener(
													View v) {
											}
											@Override
											public void btnLeftClickListener(
													View v) {
												// The left button confirms: the adapter's inner
												// UnsubscribeTask receives the tapped position.
												monthAdapter.new UnsubscribeTask()
														.execute(position);
											}
											@Override
											public void btnCloseClickListener(
													View v) {
											}
										});
					}
				}
			});

			timesList.setAdapter(timesAdapter);
		}
		loadOrdersTask = new LoadOrdersTask();
		loadOrdersTask.execute();
	}

	private void handleOrderResult(Map<String, Object> orderResultMap) {
		// The cast matches fetchOrders, which stores this entity under "order" on success and on
		// ApiException alike.
		BaseGateWayInterfaceEntity<ArrayList<OrderBean>> orderResult = (BaseGateWayInterfaceEntity<ArrayList<OrderBean>>) orderResultMap
				.get("order");
		ArrayList<OrderBean> orderBeans = orderResult.getInfo();

		// After an ApiException the entity carries no info, so nothing is added and refreshLists
		// shows the empty texts for lists still empty.
		if (orderBeans != null && orderBeans.size() != 0) {
			// Items are appended to the existing lists; e.g. types 0, 3, 3, 1 add one month order
			// and two times orders, and type 1 is dropped.
			for (int i = 0; i < orderBeans.size(); i++) {
				OrderBean oItem = orderBeans.get(i);
				if (0 == oItem.getPurchaseType()) {
					monthOrders.add(oItem);

				} else if (3 == oItem.getPurchaseType()) {
					timesOrders.add(oItem);
				}
			}
		}
		refreshLists();
	}

	private void refreshLists() {
		if (timesOrders.size() != 0) {
			timesEmptyText.setVisibility(View.GONE);
			timesAdapter.setOrders(timesOrders);
			// Sized after setOrders, so the height is computed from the new rows.
			AppUtils2.setListViewHeight(timesList);

		} else {// 无数据时显示
			timesEmptyText.setVisibility(View.VISIBLE);
		}

		if (monthOrders.size() != 0) {
			monthEmptyText.setVisibility(View.GONE);
			monthAdapter.setOrders(monthOrders);
			AppUtils2.setListViewHeight(monthList);

		} else {// 无数据时显示
			monthEmptyText.setVisibility(View.VISIBLE);
		}

		// Returns the scroll view to the top after the list heights change.
		scrollView.scrollTo(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger.info(TAG, "-->onDestroy()");
		if (null != loadOrdersTask) {
			// cancel(true) makes onCancelled run instead of onPostExecute, so no result reaches
			// the destroyed views.
			loadOrdersTask.cancel(true);
		}
	}

	class LoadOrdersTask extends
			AsyncTask<Void, Void, Map<String, Object>> {

		/**
		 * Shown in onPreExecute; when the user cancels it, the task is cancelled too.
		 */
		LoadingDialog progressDialog;

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			return fetchOrders(params);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			showOrders(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = LoadingDialog.show(appContext, "", getResources()
					.getString(R.string.loading_data), true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					cancel(true);
				}
			});
			progressDialog.show();
			super.onPreExecute();
		}

		protected Map<String, Object> fetchOrders(Void... params) {
			Map<String, Object> resultMap = new HashMap<String, Object>();
			BaseGateWayInterfaceEntity<ArrayList<OrderBean>> resultMesMap = null;
			try {
				String jsonResult = null;
				ApiClient apiClient = new ApiClient(appContext);
				// Runs on the background thread, so the network call never blocks the UI.
				jsonResult = apiClient.getUserSubscription(appContext);
				Logger.info(TAG, "getUserSubscription jsonResult = "
						+ jsonResult);
				if (null == resultMesMap) {
					resultMesMap = (BaseGateWayInterfaceEntity<ArrayList<OrderBean>>) JsonParser
							.getInstance()
							.fromJson(jsonResult,
									new TypeToken<BaseGateWayInterfaceEntity<ArrayList<OrderBean>>>() {
									}.getType());
				}
			} catch (ApiException e) {
				// Errors become an entity carrying the exception's code and message, so showOrders
				// always gets a map holding "order".
				if (null == resultMesMap) {
					resultMesMap = new BaseGateWayInterfaceEntity<ArrayList<OrderBean>>();
				}
				resultMesMap.setCode(e.getCode());
				resultMesMap.setMsg(e.getMessage());
			}
			resultMap.put("order", resultMesMap);
			return resultMap;
		}

		protected void showOrders(Map<String, Object> result) {
			if (null != progressDialog) {
				progressDialog.cancel();
			}
			// The loading dialog is closed before the lists are filled.
			handleOrderResult(result);
			super.onPostExecute(result);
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
