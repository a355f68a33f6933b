/*
 * Shows the user's subscribed products and recommended products in two lists, and a tap on a row
 * subscribes or unsubscribes after a confirmation dialog. onCreate builds the adapters and
 * listeners, then LoadSubscriptionsTask fetches both lists in the background and hands its Bundle
 * back to loadData, which fills the lists. SubscribeTask and UnsubscribeTask call the server. When
 * the result code is 0, they move the bean between the two shared lists, flip its type and refresh
 * the views. A bean's type, 0 for subscribed and 1 for recommended, decides which action a tap
 * takes.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.adapter.SubscriptionAdapter;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.SubscriptionBean;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubscriptionActivity extends BaseActivity {

	private Context context;
	private TextView backButton;
	private TextView titleView;
	private TextView noDataView;
	private TextView recommendTitleView;

	private ListView subscribedList;
	private ListView recommendList;
	/**
	 * Bundle keys that LoadSubscriptionsTask writes and loadData reads back, so both sides must
	 * use the same strings.
	 */
	private final String subscribedKey = "subscribed";
	private final String recommendKey = "recommend";
	/**
	 * These stay null until the load result arrives. The item listeners and task handlers index
	 * into them, and loadData replaces a null list from the result with an empty one.
	 */
	private ArrayList<SubscriptionBean> subscribedBeans = null;
	private ArrayList<SubscriptionBean> recommendBeans = null;
	private SubscriptionAdapter subscribedAdapter = null;
	private SubscriptionAdapter recommendAdapter = null;

	@Override
	public void setBaseValues() {
		TAG = SubscriptionActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription_layout);
		context = this;
		initViews();
		// A null bundle takes the setup branch of loadData, which creates the adapters and starts
		// the network load.
		loadData(null);
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(R.string.title_subscription));
		noDataView = (TextView) findViewById(R.id.subscription_nodata);
		recommendTitleView = (TextView) findViewById(R.id.subscription_recommend_tv);
		subscribedList = (ListView) findViewById(R.id.my_subscription_list);
		recommendList = (ListView) findViewById(R.id.subscription_recommend_list);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs twice per screen. The first call, with null, creates the adapters, listeners and load
	 * task. The second call gets the task's result Bundle and fills the lists. The filling branch
	 * relies on the adapters that the first call created.
	 */
	private void loadData(Bundle savedInstanceState) {
		if (null == savedInstanceState) {
			subscribedAdapter = new SubscriptionAdapter(this);
			recommendAdapter = new SubscriptionAdapter(this);

			subscribedList.setAdapter(subscribedAdapter);
			recommendList.setAdapter(recommendAdapter);

			subscribedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes the backing list directly, so the adapter rows must
					// stay in the same order as subscribedBeans.
					SubscriptionBean bean = subscribedBeans.get(position);

					((SubscriptionActivity) context).toggleSubscription(
							bean.getType(), bean);
				}
			});

			recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same lookup as above against the recommendation list; the bean's type then
					// routes the tap to subscribing.
					SubscriptionBean bean = recommendBeans.get(position);

					((SubscriptionActivity) context).toggleSubscription(
							bean.getType(), bean);
				}
			});

			LoadSubscriptionsTask task = new LoadSubscriptionsTask();
			task.execute();
		} else {
			subscribedBeans = savedInstanceState
					.getParcelableArrayList(subscribedKey);
			recommendBeans = savedInstanceState
					.getParcelableArrayList(recommendKey);

			// Types are reset according to the list a bean came from, so toggleSubscription later
			// picks unsubscribe for these beans and subscribe for the recommendations.
			if (null != subscribedBeans) {
				for (SubscriptionBean bean : subscribedBeans) {
					bean.setType(0);
				}
			} else {
				subscribedBeans = new ArrayList<SubscriptionBean>();
			}

			if (null != recommendBeans) {
				for (SubscriptionBean bean : recommendBeans) {
					bean.setType(1);
				}
			} else {
				recommendBeans = new ArrayList<SubscriptionBean>();
			}

			// drop recommendations that are already subscribed
			for (int i=recommendBeans.size()-1;i>=0; i--) {
				// The outer loop walks the recommendations from the end, so removing index i never
				// shifts an entry not yet visited. For example, recommend [A,B,C] against
				// subscribed [B] keeps C, removes B at index 1 and keeps A, which leaves [A,C].
				// The break stops after the first match.
				for (SubscriptionBean bean:subscribedBeans) {
					if (recommendBeans.get(i).getProductId().equals(bean.getProductId())) {
						recommendBeans.remove(i);
						break;
					}
				}
			}

			subscribedAdapter.setSubscriptions(subscribedBeans);
			recommendAdapter.setSubscriptions(recommendBeans);

			// List heights are recomputed after every change to either list, here and in both
			// subscription tasks.
			AppUtils2.setListViewHeight(subscribedList);
			AppUtils2.setListViewHeight(recommendList);

			updateEmptyViews();
		}
	}

	/**
	 * Shows the empty-state text when nothing is subscribed and hides the recommendation heading
	 * when there is nothing to recommend. A null list and an empty list count alike.
	 */
	private void updateEmptyViews() {
		if (null == subscribedBeans || 0 == subscribedBeans.size()) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}

		if (null == recommendBeans || 0 == recommendBeans.size()) {
			recommendTitleView.setVisibility(View.GONE);
		} else {
			recommendTitleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Type 1 subscribes, 0 unsubscribes, and any other value does nothing. Subscribing first
	 * checks the subscribed list for the same product id and only shows a notice if it finds one,
	 * so a duplicate request never reaches SubscribeTask.
	 */
	public void toggleSubscription(int type, final SubscriptionBean bean) {
		if (1 == type) { // to subscribe
			String id = bean.getProductId();
			boolean contains = false;
			// The scan does not stop at the first match; it only needs to know whether any id
			// matches.
			for (int i = 0; i < subscribedBeans.size(); i++) {
				if (id.equals(subscribedBeans.get(i).getProductId())) {
					contains = true;
				}
			}

			if (contains) {
				new MessageDialog(this).showOneButtonDialog("订阅提醒",
						"您已经订阅过: " + bean.getProductName()+"\n不需要重复订购！", "确定", null, true);
			} else {
				new MessageDialog(context).showOneButtonDialog("提示", "确定订阅："
						+ bean.getProductName() + "?", "确定",
						new MessageDialog.DialogButtonListener() {

							@Override
							public void btnRightClickListener(View v) {

							}

							@Override
							public void btnNeutralClickListener(View v) {

							}

							@Override
							public void btnLeftClickListener(View v) {
								// Only this callback starts the task. The other three do nothing,
								// so closing the dialog any other way leaves the lists unchanged.
								new SubscribeTask().execute(bean);
							}

							@Override
							public void btnCloseClickListener(View v) {

							}
						}, true);
			}
		} else if (0 == type) { // unsubscribe
			new MessageDialog(context).showOneButtonDialog("提示", "确定取消订阅："
					+ bean.getProductName() + "?",
					context.getString(R.string.ok), new MessageDialog.DialogButtonListener() {

						@Override
						public void btnRightClickListener(View v) {

						}

						@Override
						public void btnNeutralClickListener(View v) {

						}

						@Override
						public void btnLeftClickListener(View v) {
							// As with subscribing, only this callback starts the network call.
							new UnsubscribeTask().execute(bean);
						}

						@Override
						public void btnCloseClickListener(View v) {

						}
					}, true);
		}
	}

	/**
	 * Fetches the subscribed list and then the recommended list, and packs both into a Bundle
	 * under the shared keys. Cancelling the loading dialog cancels the task.
	 */
	class LoadSubscriptionsTask extends AsyncTask<Void, Void, Bundle> {
		LoadingDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = LoadingDialog.show(context, "", getResources()
					.getString(R.string.loading_data), true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			progressDialog.show();
		}

		@Override
		protected Bundle doInBackground(Void... params) {
			Bundle bundle = new Bundle();
			BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>> beansEntity = null;
			BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>> recommendEntity = null;
			ApiClient client = new ApiClient(context);
			// Each request has its own try block, so an ApiException on the subscribed list still
			// lets the recommendation request run.
			try {
				String jsonResult = client.getSubscribed(context);
				Logger.info(TAG, "getUserSubscdribed result: " + jsonResult);
				beansEntity = (BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>) JsonParser.getInstance().fromJson(
						jsonResult,
						new TypeToken<BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>>() {
						}.getType());
			} catch (ApiException e) {
				Logger.error(TAG, "getUserSubscdribed ERROR: " + e.getCode()
						+ "\n" + e.getMessage());
				// An empty entity is built when the call failed before assignment, and it carries
				// the error code and message instead of a list.
				if (null == beansEntity) {
					beansEntity = new BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>();
				}
				beansEntity.setCode(e.getCode());
				beansEntity.setMsg(e.getMessage());
			}
			// On error, this stores whatever list the empty entity holds; loadData treats a null
			// list as empty.
			bundle.putParcelableArrayList(subscribedKey, beansEntity.getInfo());

			try {
				String jsonResult = client.getRecommendSubscription(context);
				Logger.info(TAG, "getRecommednSubscription result: "
						+ jsonResult);
				recommendEntity = (BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>) JsonParser.getInstance().fromJson(
						jsonResult,
						new TypeToken<BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>>() {
						}.getType());
			} catch (ApiException e) {
				Logger.error(TAG, "getRecommednSubscription ERROR: "
						+ e.getCode() + "\n" + e.getMessage());
				if (null == recommendEntity) {
					recommendEntity = new BaseGateWayInterfaceEntity<ArrayList<SubscriptionBean>>();
				}
				recommendEntity.setCode(e.getCode());
				recommendEntity.setMsg(e.getMessage());
			}
			bundle.putParcelableArrayList(recommendKey, recommendEntity.getInfo());
			return bundle;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			onDataLoaded(result);
		}

		/**
		 * Closes the dialog, then passes the result to loadData. Because the result is non-null,
		 * loadData takes its filling branch.
		 */
		protected void onDataLoaded(Bundle result) {
			super.onPostExecute(result);
			if (null != progressDialog) {
				progressDialog.cancel();
			}

			loadData(result);
		}

		@Override
		protected void onCancelled() {
			// onPostExecute does not run for a cancelled AsyncTask, so the dialog has to be closed
			// here.
			if (null != progressDialog) {
				progressDialog.cancel();
			}
			super.onCancelled();
		}
	}

	/**
	 * Subscribes one bean on a worker thread and returns the parsed server result as a map.
	 * currentBean is stored in doInBackground and read back in onSubscribeResult.
	 */
	class SubscribeTask extends AsyncTask<SubscriptionBean, Void, Map<String,String>> {
		LoadingDialog progressDialog;
		SubscriptionBean currentBean;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = LoadingDialog.show(context, "正在为您订阅，请稍后...");
			progressDialog.show();
		}

		@Override
		protected Map<String,String> doInBackground(SubscriptionBean... values) {
			Map<String,String> rltMap = null;
			try {
				currentBean = values[0];
				ApiClient client = new ApiClient(context);
				String result = client.subscribe(context, currentBean.getProductId());
				Logger.info(TAG, "userSubsription result: "+result);
				rltMap = JsonParser.getInstance().parseResult(result);
			} catch (ApiException e) {
				Logger.error(
						TAG,
						"userSubsription ERROR: " + e.getCode() + "\n"
								+ e.getMessage());
				if (null == rltMap) {
					rltMap = new HashMap<String, String>();
				}
				// The error code is stored as text, so success and failure share one map format
				// that the result handler parses with Integer.valueOf.
				rltMap.put("code", ""+e.getCode());
				rltMap.put("msg", e.getMessage());
			}
			return rltMap;
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			onSubscribeResult(result);
		}

		protected void onSubscribeResult(Map<String,String> result) {
			super.onPostExecute(result);
			if (null != progressDialog) {
				progressDialog.cancel();
			}
			
			String msg="";
			// Code 0 is success. Code -1 shows only the code, as "ErrorCode : -1". Any other code
			// shows the code and message, so code 5 with msg "x" gives "5 : x".
			if (Integer.valueOf(result.get("code"))==0) {
				msg = "您已成功订阅："+currentBean.getProductName();
				// Moves each recommended bean with this product id into the subscribed list with
				// type 0. Walking backwards keeps removals from skipping entries.
				for (int i=recommendBeans.size()-1;i>=0; i--) {
					if (currentBean.getProductId().equals(recommendBeans.get(i).getProductId())) {
						recommendBeans.get(i).setType(0);
						subscribedBeans.add(recommendBeans.get(i));
						recommendBeans.remove(i);
					}
				}
				subscribedAdapter.notifyDataSetChanged();
				recommendAdapter.notifyDataSetChanged();
				AppUtils2.setListViewHeight(subscribedList);
				AppUtils2.setListViewHeight(recommendList);
				updateEmptyViews();
			} else {
				if (-1==Integer.valueOf(result.get("code"))) {
					msg = "ErrorCode : "+result.get("code");
				}else {
					msg = result.get("code")+" : "+result.get("msg");
				}
			}
			
			new MessageDialog(context).showToast(msg,0);
		}

		@Override
		protected void onCancelled() {
			if (null != progressDialog) {
				progressDialog.cancel();
			}
			super.onCancelled();
		}
	}

	/**
	 * Works like SubscribeTask but for unsubscribing, except that its loading dialog can be
	 * cancelled, which also cancels the task.
	 */
	class UnsubscribeTask extends AsyncTask<SubscriptionBean, Void, Map<String,String>> {
		LoadingDialog progressDialog;
		SubscriptionBean currentBean;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = LoadingDialog.show(context,
					"", context.getString(R.string.unsubscription_loading), true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			progressDialog.show();
		}

		@Override
		protected Map<String,String> doInBackground(SubscriptionBean... params) {
			Map<String,String> rltMap = null;
			try {
				currentBean = params[0];
				ApiClient client = new ApiClient(context);
				String result = client.unsubscribe(context, currentBean
						.getProductId());
				Logger.info(TAG, "userUnSubsription result: " + result);
				rltMap = JsonParser.getInstance()
						.parseResult(result);
			} catch (ApiException e) {
				Logger.error(TAG, "userUnSubsription ERROR: " + e.getCode()
						+ "\n" + e.getMessage());
				if (null == rltMap) {
					rltMap = new HashMap<String, String>();
				}
				rltMap.put("code", "" + e.getCode());
				rltMap.put("msg", e.getMessage());
			}
			return rltMap;
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			onUnsubscribeResult(result);
		}

		protected void onUnsubscribeResult(Map<String,String> result) {
			super.onPostExecute(result);
			if (null != progressDialog) {
				progressDialog.cancel();
			}
			String msg="";
			if (Integer.valueOf(result.get("code"))==0) {
				msg = "您已成功取消订阅: "+currentBean.getProductName();
				// Moves matching beans back to the recommendations with type 1, so a later tap
				// offers subscribing again. Walking backwards keeps removal from skipping entries.
				for (int i=subscribedBeans.size()-1; i>=0; i--) {
					if (currentBean.getProductId().equals(subscribedBeans.get(i).getProductId())) {
						subscribedBeans.get(i).setType(1);
						recommendBeans.add(subscribedBeans.get(i));
						subscribedBeans.remove(i);
					}
				}
				subscribedAdapter.notifyDataSetChanged();
				recommendAdapter.notifyDataSetChanged();
				AppUtils2.setListViewHeight(subscribedList);
				AppUtils2.setListViewHeight(recommendList);
				updateEmptyViews();
			} else {
				// Same message rules as subscribing: -1 shows only the code, and any other
				// non-zero code shows the code and message.
				if (-1==Integer.valueOf(result.get("code"))) {
					msg = "ErrorCode : "+result.get("code");
				}else {
					msg = result.get("code")+" : "+result.get("msg");
				}
			}
			
			new MessageDialog(context).showToast(msg,0);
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
