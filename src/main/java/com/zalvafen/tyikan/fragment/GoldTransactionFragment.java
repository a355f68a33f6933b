/*
 * Lists a user's gold transactions from one of two endpoints chosen by tabType (0x50 or 0x51),
 * which with emptyText must be set before onCreateView because loading starts there. loadData
 * builds a Volley request through RequestFactory, tags it "CancelRequest" and adds it to the
 * shared queue; the listener callbacks switch between the loading, empty, error and content views
 * and install a new adapter. A pull-down refresh posts a delayed handler message that reloads the
 * data, and tapping an error view calls onClick, which clears the error and empty views and
 * reloads. onDestroy cancels the tagged requests and pending messages.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.AcctBookLogAdapter;
import com.zalvafen.tyikan.adapter.TradRecordAdapter;
import com.zalvafen.tyikan.beans.AcctBookLogBean;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.TradRecordBean;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GoldTransactionFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * 交易明细列表
	 */
	private View rootView;
	/**
	 * Pull-to-refresh container; its header and footer listeners are this fragment.
	 */
	private PullToRefreshView refreshView;
	private TelecomListView listView;
	private AcctBookLogAdapter acctBookAdapter;
	private TradRecordAdapter tradRecordAdapter;

	private RequestFactory<AcctBookLogBean> acctBookRequest;
	private RequestFactory<TradRecordBean> tradRecordRequest;
	/**
	 * Inserted into the R.string.empty format when a list has no entries.
	 */
	private String emptyText;
	/**
	 * Selects the endpoint in loadData; any value other than 0x50 or 0x51 sends no request.
	 */
	private int tabType;
	private List<AcctBookLogBean> acctBookLogs = new ArrayList<AcctBookLogBean>();
	/**
	 * Reused in place: each successful trade response clears and refills it.
	 */
	private List<TradRecordBean.TransactionDetailsBean> tradRecords = new ArrayList<TradRecordBean.TransactionDetailsBean>();

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	public void setTabType(int type) {
		tabType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gold_layout_list, container, false);
		// The status views are set up before loading is shown and loadData runs.
		initStatusViews(rootView);
		initViews(rootView);
		bindRefreshViews(refreshView, listView);
		AppContext.getInstance().attachStateView(rootView);
		// Stays visible until one of the request callbacks calls hideLoading.
		showLoading(); // 显示Loading
		loadData();
		return rootView;
	}

	private void initViews(View view) {
		refreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_toRefresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView = (TelecomListView) view.findViewById(R.id.listview_fragment);
	}

	private void loadData() {
		switch (tabType) {
		case 0x50:// 交易记录
			tradRecordRequest = new RequestFactory<TradRecordBean>(
					new RequestFactory.ResponseListener<TradRecordBean>() {

						@Override
						public void onSuccess(TradRecordBean response) {
							hideLoading();
							// An empty result list is treated like a missing response and shows
							// the empty view.
							if (response == null || response.getInfo() == null
									|| CollectionUtils.isEmpty(response.getInfo().getResult())) {
								showEmpty(StringUtils.format(getActivity().getString(
										R.string.empty), emptyText));
								return;
							}

							showContentView();
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
							// Current time, shown by the header as the last refresh time.
							String label = dateFormat.format(new Date());
							refreshView.onHeaderRefreshComplete(label);
							tradRecords.clear();
							tradRecords.addAll(response.getInfo().getResult());
							// A new adapter is created on each successful response rather than
							// notifying the old one.
							tradRecordAdapter = new TradRecordAdapter(
									getActivity(), tradRecords);
							listView.setAdapter(tradRecordAdapter);
							// Both refresh directions are re-enabled after data is shown.
							refreshView.enableHeaderRefresh();
							refreshView.onFooterRefreshComplete();
							refreshView.enableFooterRefresh();
						}

						@Override
						public void onError(Response response) {
							hideLoading();
							// A null error response shows a generic message; otherwise the code
							// and message fill the R.string.error format and tapping the view
							// retries through onClick.
							if (response == null) {
								showErrorView(getActivity()
										.getString(R.string.unknow));
								return;
							} else {
								AppContext
										.getInstance()
										.showErrorView(rootView,
												StringUtils.format(
														getActivity().getString(
																R.string.error),
														response.getCode(),
														response.getMsg()))
										.setOnClickListener(
												GoldTransactionFragment.this);
								return;
							}
						}
					});
			Request<TradRecordBean> tradRequest = tradRecordRequest
					.getJson(ApiRequestBuilder.getInstance().buildRedExchangeDetailUrl(
							getActivity(),
							1, 30),
							new TypeToken<TradRecordBean>() {
							});
			// The tag lets onDestroy cancel this request together with the account request.
			tradRequest.setTag("CancelRequest");
			UserSession.getInstance().getRequestQueue()
					.add(tradRequest);

			break;

		case 0x51:// 账本记录
			acctBookRequest = new RequestFactory<AcctBookLogBean>(
					new RequestFactory.ResponseListener<AcctBookLogBean>() {

						@Override
						public void onSuccess(AcctBookLogBean response) {
							hideLoading();
							if (response == null || response.getInfo() == null) {
								showEmpty(StringUtils.format(getActivity().getString(
										R.string.empty), emptyText));
								return;
							} else {
								showContentView();
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss",
										Locale.CHINA);
								String label = dateFormat.format(new Date());
								refreshView.onHeaderRefreshComplete(label);
								acctBookLogs.clear();
								// The list reference is replaced by the response's own list, so
								// the filtering below changes that list.
								acctBookLogs = response.getInfo();

								// Walks backwards so a removal does not shift entries not yet
								// visited, keeping only non-null entries whose opType is "1"; null
								// entries are kept. Example: opTypes 1, 2, 1 leave two entries.
								for (int i = acctBookLogs.size() - 1; i >= 0; i--) {
									AcctBookLogBean bean = acctBookLogs
											.get(i);
									if ((bean != null)
											&& (!bean.getOpType().equals("1"))) {
										acctBookLogs.remove(bean);
									}
								}
								// When filtering removes every entry the empty view is shown, yet
								// the empty adapter is still set below.
								if (acctBookLogs.size() == 0) {
									showLoading();
									showEmpty(StringUtils.format(getActivity()
											.getString(R.string.empty), emptyText));
								}

								acctBookAdapter = new AcctBookLogAdapter(
										getActivity(),
										acctBookLogs);
								listView.setAdapter(acctBookAdapter);
								refreshView.enableHeaderRefresh();
								refreshView.onFooterRefreshComplete();
								refreshView.enableFooterRefresh();
								return;
							}
						}

						@Override
						public void onError(Response response) {
							hideLoading();
							if (response == null) {
								showErrorView(getActivity()
										.getString(R.string.unknow));
								return;
							} else {
								AppContext.getInstance()
										.showErrorView(rootView,
												StringUtils.format(getActivity()
														.getString(
																R.string.error),
														response.getCode(),
														response.getMsg()))
										.setOnClickListener(
												GoldTransactionFragment.this);
								return;
							}
						}
					});

			// Requests the account log for a fixed start and end string passed to the URL builder.
			Request<AcctBookLogBean> acctRequest = acctBookRequest
					.getJson(ApiRequestBuilder.getInstance()
							.buildRedAccountDetailUrl(getActivity(),
									"20100417155901",
									"20380101000000"),
					new TypeToken<AcctBookLogBean>() {
					});
			acctRequest.setTag("CancelRequest");
			UserSession.getInstance().getRequestQueue()
					.add(acctRequest);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) { // 加载失败后重新请求接口
		// Clears both failure views before reloading so they do not stay over the new result.
		removeErrorView();
		clearEmptyView();

		loadData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Delays the reload by one second through message 0 of the handler below.
		messageHandler.sendEmptyMessageDelayed(0, 1000L);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged "CancelRequest" in the shared queue, covering both tab
		// types.
		UserSession.getInstance().getRequestQueue().cancelAll("CancelRequest");
		// Drops a pending refresh message so loadData is not run after the fragment is destroyed.
		messageHandler.removeCallbacksAndMessages(null);
	}

	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下拉刷新
			case 0:
				// Ends the running refresh animations before starting a new load.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				loadData();
				break;
			// 获取数据失败
			case 1:
				// Message 1 stops the refresh, stamps the current time and shows a data-failure
				// toast.
				refreshView.onFooterRefreshComplete();
				String label = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.CHINA)
						.format(new Date()); // 刷新完成后获取刷新时间的
				refreshView.onHeaderRefreshComplete(label);
				MessageDialog msgDialog = new MessageDialog(getActivity());
				msgDialog.showToast(getActivity().getResources().getString(
						R.string.getData_failure), 0);
				break;
			default:
				break;
			}
		}
	};
}
