/*
 * Builds a scrolling page out of a list of paths. A first request fetches the path list. Then each
 * path's content is fetched one at a time and added to a FragmentNavigator as a new fragment, and
 * each reply starts the next request. A header pull starts again from the list. A footer pull only
 * restarts the chain when it is idle. The callbacks share currentIndex, pathCount, pageLoading and
 * loadGeneration, and loadGeneration lets a reload discard replies to requests sent before it.
 */
package com.zalvafen.tyikan.fragment.update;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.beans.staticbean.JsonPath;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.FragmentNavigator;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.VerticalScrollView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollLoadFragment extends BaseFragment
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView pullRefreshView;
	private VerticalScrollView scrollView;
	private FragmentNavigator pageAdapter;
	private Context context;
	/**
	 * Position in paths of the next page to request; it only grows until loadPathList sets it back
	 * to zero.
	 */
	private int currentIndex = 0;
	private int pathCount = 0;
	/**
	 * Bumped by each list reload; page callbacks compare it with the copy they captured to spot
	 * stale replies.
	 */
	private int loadGeneration = 0;
	/**
	 * True while a page request is out, so a footer pull cannot start a second request for the
	 * same index.
	 */
	private boolean pageLoading = false;
	private List<JsonPath> paths;
	private RequestFactory<String> pageRequest;
	private RequestFactory<DataStaticEntity<List<JsonPath>>> pathListRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_home_layout, container, false);

		initStatusViews(layout);

		pullRefreshView = (PullToRefreshView) layout.findViewById(R.id.pulltorefreshview);
		scrollView = (VerticalScrollView) layout.findViewById(R.id.verticalscrollview);

		context = AppContext.getInstance().getContext();
		pageAdapter = new FragmentNavigator(getFragmentManager());

		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);

		// The loading indicator stays up until the path-list request answers, on success or on
		// error.
		showLoading();
		loadPathList();

		return layout;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadPathList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pages normally load back to back on their own. For example, with pathCount 3,
		// currentIndex 1 and nothing pending, this requests paths[1].
		if (currentIndex < pathCount && !pageLoading) {
			loadPage(paths.get(currentIndex));
		}
	}

	private void loadPathList() {
		pullRefreshView.resetFooterState();
		pullRefreshView.enableFooterRefresh();

		// Zeroing the count and index before the request makes footer pulls during the fetch do
		// nothing, since 0 < 0 fails.
		pathCount = 0;
		currentIndex = 0;
		// A page reply still pending from the previous list now sees a different generation and
		// returns without touching the index or the adapter.
		loadGeneration++;
		pageLoading = false;

		Map<String, String> params = new HashMap<String, String>();
		params.put("path", getPathParam());

		pathListRequest = new RequestFactory<DataStaticEntity<List<JsonPath>>>(
				new RequestFactory.ResponseListener<DataStaticEntity<List<JsonPath>>>() {

					@Override
					public void onSuccess(DataStaticEntity<List<JsonPath>> response) {
						hideLoading();
						// A null reply or an empty path list shows the empty message with the page
						// label and ends the refresh without loading any page.
						if (response == null || CollectionUtils.isEmpty(response.getData())) {
							showErrorView(StringUtils.format(context.getString(R.string.empty), getPathLabel()));
							pullRefreshView
									.onHeaderRefreshComplete(DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
							return;
						}

						showContentView();
						// On an empty reply paths keeps the old list, but pathCount stays 0, so
						// nothing reads it.
						paths = response.getData();
						pathCount = paths.size();
						pullRefreshView
								.onHeaderRefreshComplete(DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
						// currentIndex is 0 here, so this starts the chain at the first path.
						loadPage(paths.get(currentIndex));
					}

					@Override
					public void onError(Response response) {
						hideLoading();
						pullRefreshView
								.onHeaderRefreshComplete(DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
						// After a failed list fetch pathCount is still 0, and the footer is
						// switched off as well.
						pullRefreshView.disableFooterRefresh();
						if (response == null) {
							showMessage(context.getString(R.string.unknow));
						} else {
							showMessage(StringUtils.format(context.getString(R.string.error), response.getCode(),
									response.getMsg()));
						}
					}
				});

		UserSession.getInstance().getRequestQueue().add(
				pathListRequest.getJson(ApiRequestBuilder.getInstance().buildOmsPathUrl(params),
						new TypeToken<DataStaticEntity<List<JsonPath>>>() {
						}));
	}

	private void loadPage(JsonPath path) {
		scrollView.stopScroll();
		// A path with no value gets a placeholder fragment carrying the lost_param message and the
		// fixed code -9999, and no request is sent.
		if (path == null || StringUtils.isEmpty(path.getPath())) {
			// With pathCount 3 and currentIndex 2 this slot is the last, so the footer is closed
			// and marked complete.
			boolean isLast = currentIndex == pathCount - 1;
			if (isLast) {
				pullRefreshView.disableFooterRefresh();
				pullRefreshView.markLoadCompleted();
			}
			pageAdapter.addFragment(isLast, -9999, StringUtils.format(context.getString(R.string.lost_param),
					"path", path == null ? "" : path.getPath()));
			Logger.error(getString(R.string.lost_param), "path", path == null ? "" : path.getPath());
			currentIndex++;
			if (currentIndex < pathCount) {
				// The skip recurses synchronously, one level for each empty path in a row.
				loadPage(paths.get(currentIndex));
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("path", path.getPath());

			// Captured so both callbacks can tell whether a reload happened while this request was
			// out.
			final int generation = loadGeneration;
			pageLoading = true;
			pageRequest = new RequestFactory<String>(new RequestFactory.EmptyStringListener() {

				@Override
				public void onSuccess(String response) {
					if (generation != loadGeneration) {
						return;
					}
					pageLoading = false;
					try {
						// The index is read when the reply arrives; pageLoading has kept it
						// unchanged since the request was sent.
						boolean isLast = currentIndex == pathCount - 1;
						boolean isFirst = currentIndex == 0;
						if (isLast) {
							pullRefreshView.disableFooterRefresh();
							pullRefreshView.markLoadCompleted();
						}
						// Fragments from before a refresh are cleared only when the first new page
						// arrives, so they stay visible until then.
						if (isFirst) {
							pageAdapter.clear();
						}
						pullRefreshView
								.onFooterRefreshComplete(DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
						// The body must be a JSON object with an integer areaCode. Otherwise the
						// exception is logged and no fragment is added, but the index below still
						// advances.
						JSONObject jso = new JSONObject(response);
						int areaCode = jso.getInt("areaCode");
						pageAdapter.addFragment(isLast, areaCode, response);
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.error("non json object. response=%s", response);
					}
					// 下标加1
					currentIndex++;
					if (currentIndex < pathCount) {
						loadPage(paths.get(currentIndex));
					}
				}

				@Override
				public void onError(Response response) {
					// A failed page is skipped: the index advances and the next path is requested,
					// so one bad path does not stop the rest.
					super.onError(response);
					if (generation != loadGeneration) {
						return;
					}
					pageLoading = false;
					currentIndex++;
					if (currentIndex < pathCount) {
						loadPage(paths.get(currentIndex));
					}
				}
			});

			UserSession.getInstance().getRequestQueue()
					.add(pageRequest.getString2(ApiRequestBuilder.getInstance().buildOmsPathUrl(params)));
		}
	}
}
