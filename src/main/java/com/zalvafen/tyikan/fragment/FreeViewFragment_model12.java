/*
 * Shows one recommendation area as a grid of items. The area comes either from a key set with
 * setAreaKey and fetched on an AsyncTask, then parsed with Gson, or from a RecommendArea passed to
 * setArea. The key takes precedence, and either must be set before the view is created. While
 * loading, the task toggles the title, loading bar, error text and retry button. A failed or empty
 * load shows an error with a retry that reruns loadData. Item clicks rebuild the flattened child
 * data and open the chosen entry.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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

public class FreeViewFragment_model12 extends BaseFragment implements
		OnClickListener, OnItemClickListener {
	protected static String TAG = "FreeViewFragment_model_12";
	private View rootView;
	private ProgressBar loadingBar;
	private Button retryButton;
	private TextView errorText;
	private MyGridView gridView;
	private RelativeLayout titleLayout;

	/**
	 * When set, loadData fetches the area instead of using recommendArea.
	 */
	private String areaKey;
	/**
	 * Set by setArea or replaced by a successful fetch. onItemClick reads its children to resolve
	 * taps.
	 */
	private RecommendArea recommendArea;
	/**
	 * Filled by showArea with every child's data in order, and passed to the adapter.
	 */
	private List<RecommendData> items = new ArrayList<RecommendData>();

	/**
	 * Passed to bindCustomTitle whenever a title is bound.
	 */
	private TypeClickListener dataSource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.freeview_model, null);
		initViews();
		// Loading starts during view creation, so setAreaKey or setArea must already have been
		// called.
		loadData();
		return rootView;
	}

	private void showTitle(View view, RecommendArea mRecommendArea) {
		View mtitleview = view.findViewById(R.id.include1);
		try {
			// A null label hides the included title view. Any exception, such as a null area, is
			// only logged.
			if (mRecommendArea.getLabel() == null) {
				mtitleview.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.debug(TAG,"title Show: " + e.getMessage());
		}

	}

	private void loadData() {
		// If neither a key nor an area is set, nothing is loaded or shown.
		if (areaKey != null) {
			// The Activity is passed as the Context that loadArea uses for ApiClient.
			new AreaLoadTask().execute(areaKey, getActivity());
		} else if (areaKey == null && recommendArea != null) {
			RecommendViewUtil.bindCustomTitle(rootView, recommendArea,
					dataSource);
			showTitle(rootView, recommendArea);
			showArea(recommendArea);
		}
	}

	private void initViews() {

		loadingBar = (ProgressBar) rootView.findViewById(R.id.free_interact_loading);
		retryButton = (Button) rootView.findViewById(R.id.refresh_btfree);
		retryButton.setOnClickListener(this);
		errorText = (TextView) rootView.findViewById(R.id.NewErrInfo);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_free);
		gridView = (MyGridView) rootView.findViewById(R.id.freeview_grid);
	}

	public void showArea(RecommendArea mrecommendArea) {

		MyGridView gridview = (MyGridView) rootView.findViewById(R.id.freeview_grid);
		List<RecommendChildren> children = mrecommendArea.getChildren();
		List<RecommendData> list = mrecommendArea.getData();

		// Child data is flattened in child order. The area's own data list goes to the adapter as
		// a separate argument.
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				items.addAll(children.get(i).getData());
			}
		}
		RecommendAdapter2 adapter = new RecommendAdapter2(getActivity(),
				items, list, mrecommendArea.getAreaCode());
		// The index and the lazy-load flag come from BaseFragment.
		adapter.setIndex(getFragmentIndex());
		adapter.setLazyLoadImage(isLazyLoadImage());
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);

	}

	public void setAreaKey(String areaKey) {
		this.areaKey = areaKey;
	}

	public void setArea(RecommendArea mrecommendArea, TypeClickListener dataSource) {
		this.recommendArea = mrecommendArea;
		this.dataSource = dataSource;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<RecommendData> listData = new ArrayList<RecommendData>();
		// Position 0 is ignored. Position p maps to index p-1 of the child data, rebuilt in the
		// same order as in showArea; for example, position 3 selects the third child entry.
		if (position > 0) {
			List<RecommendChildren> children = recommendArea.getChildren();
			if (children != null && children.size() > 0) {
				for (int i = 0; i < children.size(); i++) {
					listData.addAll(children.get(i).getData());
				}
			}
			RecommendData recommend = listData.get(position - 1);
			RecommendViewUtil.openRecommendApp(getActivity(), AppUtils2.parseRecommend(recommend));
		}

	}

	/**
	 * Expects params[0] to be the area key string and params[1] a Context.
	 */
	public class AreaLoadTask extends AsyncTask<Object, String, RecommendArea> {
		public RecommendArea area;

		@Override
		protected RecommendArea doInBackground(Object... params) {
			return loadArea(params);
		}

		@Override
		protected void onPostExecute(RecommendArea result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// During loading, the title and progress bar show while the grid and error views are
			// hidden.
			titleLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			errorText.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
		}

		/**
		 * Returns null when params are short, the key is empty, the API throws ApiException,
		 * or the response cannot be parsed.
		 */
		protected RecommendArea loadArea(Object... params) {
			RecommendArea area = null;
			if (params != null && params.length >= 2) {
				String areaTag = (String) params[0];
				if (!TextUtils.isEmpty(areaTag)) {
					Context context = (Context) params[1];
					// A new ApiClient is built for each load from the passed Context.
					ApiClient api = new ApiClient(context);
					try {
						String json = api
								.fetchJson(context, areaTag);
						Gson gson = new Gson();
						area = gson.fromJson(json, RecommendArea.class);
					} catch (ApiException e) {
						Logger.debug(TAG,e.toString());
					} catch (JsonParseException e) {
						Logger.debug(TAG,e.toString());
					}
				}
			}

			return area;
		}

		protected void showResult(RecommendArea area) {
			// A null area, null children or empty children all count as empty, even when the
			// area's own data list has entries.
			if (area == null || (area != null && area.getChildren() != null && area.getChildren().size() == 0)
					|| (area != null && area.getChildren() == null)) {
				showEmpty(area);
			} else {
				// Stored so onItemClick resolves taps against the loaded children.
				recommendArea = area;
				RecommendViewUtil.bindCustomTitle(rootView, area, dataSource); // 绑定标题内容
				showTitle(rootView, area);
				showArea(area);
				// The title layout shows only while loading or empty, and is hidden once the grid
				// is shown.
				titleLayout.setVisibility(View.GONE);
				errorText.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Shows the error text and retry button and hides
	 * the grid and loading bar.
	 */
	public void showEmpty(RecommendArea area) {
		// Sets a fixed message whatever the cause, whether the fetch failed, parsing failed or no
		// children were returned.
		errorText.setText("返回数据为空");
		titleLayout.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Retry reruns loadData, which fetches again by key or rebinds the preset area.
		if (R.id.refresh_btfree == v.getId()) {
			loadData();
		}
	}

}
