/*
 * Shows the signed-in user's consumption records. On creation it binds an empty order list to an
 * OrderByMonthAdapter and starts a background task. That task fetches the subscription JSON
 * through ApiClient, parses it with Gson and hands the result back on the UI thread, where the
 * shared list is refilled and the adapter notified. When no user is logged in, no request is made
 * and a not-logged-in message appears as the list's empty view.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.adapter.OrderByMonthAdapter;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.OrderBean;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消费记录
 */
public class OrderListActivity extends BaseActivity {

    private TextView backButton;
    private TextView titleText;
    
    private Context activityContext;
    
    BaseEntity<List<OrderBean>> orderEntity = null;
    public TextView noDataView = null;
    public ListView orderListView = null;
    public OrderByMonthAdapter orderAdapter = null;
    /**
     * Backing list handed to the adapter; showOrders refills this same instance in place rather
     * than assigning a new list.
     */
    List<OrderBean> orders = null;
    
    @Override
    public void setBaseValues() {
    	TAG = OrderListActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_layout_new);
        activityContext = OrderListActivity.this;
        initView3();
    }

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(TAG, "--> onResume()");
	}

    private void initView3() {
    	Logger.info(TAG, "--> initView()");
        backButton = (TextView) findViewById(R.id.title_back_btn);
        titleText = (TextView) findViewById(R.id.ty_title_tv);
        titleText.setText(activityContext.getResources().getString(R.string.title_order));
        noDataView = (TextView) findViewById(R.id.order_by_month_nodata);
        orderListView = (ListView) findViewById(R.id.order_by_month_list);
        
        // Only a logged-in user gets an adapter and a request; otherwise orderAdapter stays null
        // and the not-logged-in text is shown as the empty view.
        if (AppUtils2.isLoggedIn(activityContext)) {
        	orders = new ArrayList<OrderBean>();
        	orderAdapter = new OrderByMonthAdapter(activityContext, orders);
        	orderListView.setAdapter(orderAdapter);
			new LoadOrdersTask().execute(new Void[0]);
		} else {
			noDataView.setText(getResources().getString(R.string.user_center_not_login_nodata));
			orderListView.setEmptyView(noDataView);
		}
        
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    
    
    class LoadOrdersTask extends AsyncTask {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// execute is called with a Void[] array, so the raw Object[] params is that very array
			// and the cast holds.
			return loadOrders((Void[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread with the map from loadOrders, which always holds a non-null
			// entity under "order".
			showOrders((Map<String, Object>)result);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * load orders
		 */
		protected Map<String, Object> loadOrders(Void... params) {
			BaseEntity<List<OrderBean>> entity = null;
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				// Network call on the background thread; an ApiException is turned into an entity
				// carrying its code and message instead of propagating.
				String jsonResult = new ApiClient(activityContext).getUserSubscription(activityContext);
				Logger.info(TAG, "getUserSubscription jsonResult = "+jsonResult);
				Gson gson = new Gson();
				entity = gson.fromJson(jsonResult, new TypeToken<BaseEntity<List<OrderBean>>>(){}.getType());
			} catch (ApiException e) {
				entity = (entity != null ? entity : new BaseEntity<List<OrderBean>>());
				entity.setCode(e.getCode());
				entity.setMsg(e.getMessage());
			}
			// Gson yields null for empty input, so this blank entity keeps showOrders from ever
			// reading a null entity.
			if (entity == null)
				entity = new BaseEntity<List<OrderBean>>();
			map.put("order", entity);
			return map;
		}
		
		/**
		 * show orders in listview
		 */
		protected void showOrders(Map<String, Object> map) {
			super.onPostExecute(map);
			BaseEntity<List<OrderBean>> entity = (BaseEntity<List<OrderBean>>)map.get("order");
			List<OrderBean> tmpOrders = entity.getInfo();
			// A null or empty info list leaves the current rows untouched and shows noDataView as
			// the empty view; a non-empty one replaces all rows.
			if (tmpOrders != null && tmpOrders.size() != 0) {
				if (orders == null)
					orders = new ArrayList<OrderBean>();
				orders.clear();
				orders.addAll(tmpOrders);
			} else {
				orderListView.setEmptyView(noDataView);
			}
			// Called on both branches, so the list view redraws whether rows were replaced or not.
			orderAdapter.notifyDataSetChanged();
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG,"-->onDestroy()");
    }

}
