/*
 * Shows a grid of recommended items for one area, taken either from an area object passed to
 * setArea or from JSON fetched at areaUrl. onCreateView inflates the layout, caches the views and
 * calls loadData, so setArea or setAreaUrl must be called before the view is created. A URL takes
 * precedence and is loaded by AreaLoadTask, which switches the views to a loading state, then to
 * an empty state or a bound title and grid. Items from every child of the area are flattened into
 * one list, and a grid click maps its position onto that list offset by one.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendAdapter2;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class FreeViewFragment_model345 extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Shared with the inner task, which logs fetch results and errors under it.
	 */
	protected static String TAG = "FreeViewFragment_345";

	private ProgressBar loadingBar;
	private RelativeLayout titleLayout;
	private Button refreshButton;
	private GridView gridView;
	private TextView errorText;
	private View rootView;
	/**
	 * Area currently shown; replaced by the fetched result when a URL load succeeds.
	 */
	private RecommendArea area;
	private String areaUrl;
	/**
	 * Passed to the custom-title binding together with the area.
	 */
	private TypeClickListener areaBinder;
	/**
	 * Flattened items of all children, handed to the grid adapter; bindGrid appends to it.
	 */
	private List<RecommendData> recommendData = new ArrayList<RecommendData>();

	private boolean lazyLoad = false;

	public void setLazyLoad(boolean lazy) {
		this.lazyLoad = lazy;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.freeview_model, null);
		// Must run before loadData, because the task's onPreExecute and showEmptyState use the
		// cached views.
		this.initViews();
		loadData();
		return rootView;
	}

	/**
	 * Hides include1 only when the label is null and otherwise leaves it unchanged; a null area or
	 * a missing view throws inside the try and is only logged.
	 */
	private void updateTitleVisibility(View root, RecommendArea area) {
		View include1 = root.findViewById(R.id.include1);
		try {
			if (area.getLabel() == null) {
				include1.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.error(TAG, "title Show: " + e.getMessage());
		}
	}

	/**
	 * When both areaUrl and area are null, nothing is loaded and the views keep their inflated
	 * state.
	 */
	private void loadData() {
		if (areaUrl != null) {
			// The URL and the activity become params[0] and params[1], the order fetchArea casts
			// them in.
			new AreaLoadTask().execute(areaUrl, this.getActivity());
		} else if (areaUrl == null && area != null) {
			RecommendViewUtil.bindCustomTitle(rootView, area, areaBinder);
			updateTitleVisibility(rootView, area);
			bindGrid(area);
		}
	}

	private void initViews() {
		loadingBar = (ProgressBar) rootView
				.findViewById(R.id.free_interact_loading);
		refreshButton = (Button) rootView.findViewById(R.id.refresh_btfree);
		refreshButton.setOnClickListener(this);
		errorText = (TextView) rootView.findViewById(R.id.NewErrInfo);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_free);
		gridView = (GridView) rootView.findViewById(R.id.freeview_grid);
	}

	public void bindGrid(RecommendArea area) {
		// Looks the grid up again as MyGridView, so the layout's freeview_grid must be that class
		// or the cast fails.
		MyGridView gridView = (MyGridView) rootView
				.findViewById(R.id.freeview_grid);

		List<RecommendChildren> children = area.getChildren();
		if (children != null) {
			if (children.size() > 0) {
				// Example: two children holding 3 and 2 items add 5 entries, in child order.
				for (int i = 0; i < children.size(); i++) {
					Log.i("aa", i + "次数chilirenSize" + children.size());
					recommendData.addAll(children.get(i).getData());
				}
			}
		}
		// The adapter gets the flattened children, the area's own data and its area code.
		RecommendAdapter2 adapter = new RecommendAdapter2(getActivity(),
				recommendData, area.getData(), area.getAreaCode());
		adapter.setIndex(getFragmentIndex());
		adapter.setLazyLoadImage(isLazyLoadImage());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	public void setArea(RecommendArea area, TypeClickListener l) {
		this.area = area;
		areaBinder = l;
	}

	public void setAreaUrl(String areaUrl) {
		this.areaUrl = areaUrl;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<RecommendData> datas = new ArrayList<RecommendData>();
		// Position 0 is ignored; a position p above 0 selects entry p - 1 of the flattened list,
		// so position 3 opens the third item.
		if (position > 0) {
			// Rebuilds the flattened list from the current area on each click, so the area must be
			// non-null here.
			List<RecommendChildren> children = area.getChildren();
			if (children != null) {
				if (children.size() > 0) {
					for (int i = 0; i < children.size(); i++) {
						datas.addAll(children.get(i).getData());
					}
				}
			}
			RecommendViewUtil.dealWithClickType(this.getActivity(),
					AppUtils2.toClickBundle(datas.get(position - 1)));
		}
	}

	// 显示空数据接口
	public void showEmptyState(RecommendArea area) {
		// Only a null area or one with null or empty children changes the views; otherwise this
		// method does nothing.
		if (area == null || area.getChildren() == null || area.getChildren().isEmpty()) {
			// Shows the error text and refresh button and hides the loading bar and grid, the
			// reverse of the success layout.
			errorText.setText("返回数据为空");
			titleLayout.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.refresh_btfree == v.getId()) {
			// The refresh button reloads through the same path as the first load, URL first.
			loadData();
		}
	}

	public class AreaLoadTask extends AsyncTask<Object, Void, RecommendArea> {
		/**
		 * Holds the last parsed area; left unchanged when the fetch or parse fails.
		 */
		public RecommendArea result;

		@Override
		protected RecommendArea doInBackground(Object... params) {
			return fetchArea(params);
		}

		@Override
		protected void onPostExecute(RecommendArea result) {
			showArea(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			titleLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			errorText.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
		}

		/**
		 * Returns null when fewer than two params are given or the URL is empty; API and JSON
		 * parse errors are logged and the task still returns result.
		 */
		protected RecommendArea fetchArea(Object... params) {
			if (params != null && params.length >= 2) {
				String url = (String) params[0];
				if (TextUtils.isEmpty(url)) {
					return null;
				}

				Context ctx = (Context) params[1];

				ApiClient client = new ApiClient(ctx);
				try {
					String json = client.fetchJson(ctx, url);
					// Gson maps the JSON text straight onto RecommendArea; malformed text raises
					// JsonParseException, caught below.
					result = new Gson().fromJson(json, RecommendArea.class);
					Logger.verbose(TAG, "获得" + json);
				} catch (ApiException e) {
					Logger.error(TAG, e.toString());
				} catch (JsonParseException e) {
					Logger.error(TAG, e.toString());
				}
				return result;
			}
			return null;
		}

		protected void showArea(RecommendArea result) {
			// True for a null result or an empty child list; together with the null-children
			// check, only a result with at least one child is bound.
			boolean flag = result == null
					|| (null != result && null != result.getChildren() && (result
							.getChildren().size() == 0));

			if (flag || (null != result && null == result.getChildren())) {
				showEmptyState(result);
			} else {
				// Storing the fetched area lets later grid clicks read its children.
				area = result;
				RecommendViewUtil.bindCustomTitle(rootView, area, areaBinder);
				updateTitleVisibility(rootView, area);
				bindGrid(area);
				updateTitleVisibility(rootView, area);
				// On success the title layout is hidden and only the grid stays visible.
				titleLayout.setVisibility(View.GONE);
				errorText.setVisibility(View.GONE);
				refreshButton.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
		}
	}
}
