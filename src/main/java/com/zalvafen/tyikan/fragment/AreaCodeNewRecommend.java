/*
 * Loads a recommendation list for a path parameter in the background and shows it as a grid, and
 * pull-to-refresh reloads it. onCreateView shows the loading state and starts a RecommendLoadTask,
 * and onHeaderRefresh starts another task for the same path. The task returns a parsed
 * RecommendArea on success or a Response with a code and message on failure. onPostExecute sends
 * the first to showRecommend and the second to an error view. The recommendArea field that
 * showRecommend keeps is the list the item-click handler indexes into.
 */
package com.zalvafen.tyikan.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.adapter.Tv189Adapter;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AreaCodeNewRecommend extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView refreshView;
	private TelecomGridView gridView;
	/**
	 * Last loaded data; onItemClick reads it by grid position, so it must match the list given to
	 * the current adapter.
	 */
	private RecommendArea recommendArea;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View mainView;
		mainView = inflater.inflate(R.layout.fragment_new_recommend_layout,
				container, false);
		initStatusViews(mainView);

		refreshView = (PullToRefreshView) mainView.findViewById(R.id.pulltorefreshview);
		gridView = (TelecomGridView) mainView.findViewById(R.id.telecomgridview);
		bindRefreshViews(refreshView, gridView);
		refreshView.setOnHeaderRefreshListener(this);

		gridView.setOnItemClickListener(this);

		showLoading();
		// The first load runs off the main thread; the loading state shown just before is hidden
		// again in onPostExecute.
		new RecommendLoadTask().execute(getPathParam());

		return mainView;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	public void showRecommend( RecommendArea recommendArea) {

		// Clears any error view left by an earlier failed load before showing the new result.
		removeErrorView();
		this.recommendArea = recommendArea;
		// Ends the header refresh animation even when the result turns out to be empty.
		refreshView.onHeaderRefreshComplete();
		if(this.recommendArea != null && this.recommendArea.getData() != null){
			// 填充数据
			Tv189Adapter adapter = new Tv189Adapter(AppContext.getInstance().getContext(), this.recommendArea.getData());
			adapter.setIndex(getFragmentIndex());
			gridView.setAdapter(adapter);
		}else{
			// Any empty view from an earlier empty result is removed first, so repeated empty
			// loads do not stack extra views in the grid's grandparent.
			View oldEmptyView = gridView.getEmptyView();
			if (oldEmptyView != null) {
				((ViewGroup) gridView.getParent().getParent()).removeView(oldEmptyView);
			}
			// The empty message is the R.string.empty format filled with the path label.
			View emptyView = AppContext.getInstance().createEmptyView(StringUtils.format(AppContext.getInstance().getContext().getString(R.string.empty), getPathLabel()));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			((ViewGroup) gridView.getParent().getParent()).addView(emptyView,lp);
			// Registering it as the grid's empty view lets the grid show it while it has no items.
			gridView.setEmptyView(emptyView);
		}
	}
	
	
	/**
	 * 推荐数据加载
	 */
    public class RecommendLoadTask extends AsyncTask<Object, Object, Object> {


        /**
         * On success returns the RecommendArea parsed from the fetched JSON. For a missing path,
         * an ApiException or any other exception it returns a Response with an error code (-1
         * unless the ApiException supplies one) and the message.
         */
        @Override
        protected Object doInBackground(Object... params) {
            Object responseObject = null;
            // Guards against execute being called with no arguments.
            if (params == null || (params != null && params.length < 1)) {
            	Response response = new Response();
            	responseObject = response;
                response.setCode(-1);
				response.setMsg("请求参数不全");
            } else {// 调用api接口加载数据
				String path = (String)params[0];
                if (TextUtils.isEmpty(path)) {
                	Response response = new Response();
                    response.setCode(-1);
                    response.setMsg("请求参数 path无效,path = " + path);
                    responseObject = response;
                } else {
                    ApiClient apiClient = new ApiClient(AppContext.getInstance().getContext());
                    try {
                        String json = apiClient.fetchJson(AppContext.getInstance().getContext(), path);
                        Logger.info("LoadSwitchTabTask", "return json data :" + json);
                        // An empty body leaves the result null instead of a parsed object.
                        if (!TextUtils.isEmpty(json)) {

                            responseObject = new Gson().fromJson(json, RecommendArea.class);
                        }
                    } catch (ApiException e) {
                    	Response response = new Response();
						responseObject = response;
                        response.setCode(e.getCode());
                        response.setMsg(e.getMessage());
                    } catch (Exception e) {
                    	Response response = new Response();
						responseObject = response;
                        response.setCode(-1);
                        response.setMsg(e.getMessage());
                    }
                }
            }
            return responseObject;
        }

        
        @Override
        protected void onPostExecute(Object result) {
        	// The refresh header is stamped with the local completion time in yyyy-MM-dd HH:mm:ss
        	// form.
        	refreshView.onHeaderRefreshComplete(new SimpleDateFormat(
    				"yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        	hideLoading();
            // instanceof tells success from failure because doInBackground passes two unrelated
            // types through Object.
            if (result instanceof RecommendArea) {// 填充数据
            	showRecommend((RecommendArea)result);
            } else {// 错误处理
            	showResponseError((Response) result);
            }
        }
    }
    
    private void showResponseError(Response response){
    	// The R.string.error format receives the code first, then the message.
    	showErrorView(StringUtils.format(AppContext.getInstance().getContext().getString(R.string.error), response.getCode(),response.getMsg()));
    }
    
    
    @Override
	public void onHeaderRefresh(PullToRefreshView refreshView) {
		// Reloads the same path; the result replaces the adapter or shows the empty view.
		new RecommendLoadTask().execute(getPathParam());
	}


	/**
	 * position maps directly into recommendArea.getData() because the adapter was built from that
	 * list; the item is converted by AppUtils2.parseRecommend and then opened.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View artView, int position,
			long id) {
		// 跳转页面
    	RecommendViewUtil.openRecommendApp(AppContext.getInstance().getContext(), AppUtils2.parseRecommend(recommendArea.getData().get(position)));
	}

}
