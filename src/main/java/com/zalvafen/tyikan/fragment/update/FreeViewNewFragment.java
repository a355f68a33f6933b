/*
 * Loads recommendation data for a server path, stores a successful result in entity and hands it
 * to bindData(). bindData() flattens the data lists of all the non-null children, in order, into
 * the list the grid adapter shows. onItemClick() repeats the same flattening from entity to find
 * the tapped item, so the two walks must stay in step. refreshData() is the single entry point:
 * onCreateView() calls it once, and it runs again from the error view's click.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendAdapter2;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of recommendations loaded from the server path returned by getPathParam(). With no path, it
 * rebinds the entity it already holds. It also handles clicks on the error view by retrying.
 */
public class FreeViewNewFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener  {

    protected static String TAG = "FreeViewNewFragment";
	private GridView gridView;
	private View rootView;
	/**
	 * Loader for the current request. Each requestData() call replaces it with a new one.
	 */
	private RequestFactory<LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,
				List<RecommendData>,List<RecommendChildren>>> entityLoader;
	private LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,
	List<RecommendData>,List<RecommendChildren>> entity;
	/**
	 * Flattened items that are handed to the adapter. bindData() appends to this list and does not
	 * replace it.
	 */
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();
	private boolean lazyLoad = false;
	
	public void setLazyLoad(boolean lazyLoad) {
		this.lazyLoad = lazyLoad;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.freeview_model_viewstub, null);
		rootView = view;
		gridView = (GridView) rootView.findViewById(R.id.freeview_grid);
		initStatusViews(view); 
		// The grid is registered as the content view before refreshData() runs, because
		// refreshData() hides the content view and shows loading straight away.
		setContentViews(new View[] { gridView});

		refreshData();
		return view;
	}

	private void requestData() {
		// The TypeToken below gives Gson the full nested generic type, which a plain Class object
		// could not carry. The response is parsed into that type before it reaches onSuccess().
		entityLoader = new RequestFactory<>(
				new RequestFactory.ResponseListener<LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,
				List<RecommendData>,List<RecommendChildren>>>() {
					@Override
					public void onSuccess(
							LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,
							List<RecommendData>,List<RecommendChildren>> result){	
						hideLoading();
						// A null result is treated as empty data: the grid is hidden, any error
						// view is removed and an empty view is shown in its place.
						if (result != null) {
							entity = result;
							showContentView();
							bindData(result);
						} else {
							hideContentView();
							removeErrorView();
							hideLoading();
							showEmptyView();
						}
					}

					@Override
					public void onError(Response response) {
						hideLoading();
						hideContentView();
						clearRefreshState();
						AppContext appContext = AppContext.getInstance();
						// The message is the R.string.error template filled with the response code
						// and message. Because this fragment becomes the error view's click
						// listener, a tap on it goes to onClick() and retries.
						appContext.showErrorView(rootView,
								StringUtils.format(appContext.getContext().getString(R.string.error),
										response.getCode(), response.getMsg()))
								.setOnClickListener(FreeViewNewFragment.this);
					}
				});
		// The server path is the only parameter, and buildOmsPathUrl() builds the request URL from
		// this map.
		Map<String, String> map = new HashMap<>();
		map.put("path", getPathParam());
		UserSession.getInstance()
				.getRequestQueue()
				.add(entityLoader.getJson(
						ApiRequestBuilder.getInstance().buildOmsPathUrl(map),
						new TypeToken<LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,
						List<RecommendData>,List<RecommendChildren>>>() {
						}));
	}	
	
	private void showEmptyView() {
		AppContext appContext = AppContext.getInstance();
		// The message is the R.string.empty template with getPathLabel() filled in.
		View view = appContext
				.createEmptyView(StringUtils.format(AppContext.getInstance().getContext().getString(R.string.empty), getPathLabel()));
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		((ViewGroup) gridView.getParent()).addView(view, layoutParams);
		gridView.setEmptyView(view);
	}
	
	private void refreshData() {
		// With a path, data always comes from the network. Without one, the entity from an earlier
		// success is rebound. If neither exists, nothing is loaded or shown.
		if (getPathParam() != null) {
			hideContentView();
			showLoading();
			requestData();
		}else if(getPathParam() == null && entity != null){
			bindData(entity);
		}
	}

	/**
	 * Builds the label area only when a label is present, then appends each non-null child's data
	 * list in order. The adapter also gets the entity's own data list, its area code, the fragment
	 * index and the lazy-image flag. Taps on grid items come back to onItemClick().
	 */
	public void bindData(LableDataChildrenStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,
			List<RecommendData>,List<RecommendChildren>> result) {
		if(result != null){
			List<RecommendChildren> children = result.getChildren();
			if(result.getLabel() != null) {
				initLabelView(rootView,result);
			}	
			if(!CollectionUtils.isEmpty(children)){
				for(int i = 0; i < children.size(); i++){
					if(children.get(i) != null){
						recommendList.addAll(children.get(i).getData());
					}
				}
			}			
			RecommendAdapter2 adapter = new RecommendAdapter2(getActivity(), recommendList,result.getData(), result.getAreaCode());
			adapter.setIndex(getFragmentIndex());
			adapter.setLazyLoadImage(isLazyLoadImage());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A fresh local list is rebuilt from entity, so the index follows entity's children in
		// order. For example, position 3 maps to element 2 of the flattened list. Clicks before
		// any successful load, while entity is still null, do nothing.
		List<RecommendData> recommendList = new ArrayList<RecommendData>();
		// item 0 has no entry in the children list
		if( position > 0 && entity != null){
			List<RecommendChildren> children = entity.getChildren();
			if(!CollectionUtils.isEmpty(children)){
				for(int i = 0; i < children.size(); i++){
					if(children.get(i) != null){
						recommendList.addAll(children.get(i).getData());
					}
				}
			}	
		    Bundle bundle = AppUtils2.toClickBundle(recommendList.get(position - 1));
		    RecommendViewUtil.dealWithClickType(getActivity(), bundle);	
		}
	}

	@Override
	public void onClick(View v) {
		// Removes the error view that triggered this click, then reloads or rebinds through
		// refreshData().
		removeErrorView();
		refreshData();		
	}
}
