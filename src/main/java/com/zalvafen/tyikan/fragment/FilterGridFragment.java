/*
 * Shows filtered videos in a pull-to-refresh grid and pages through them, but never fetches data
 * itself: every load is a request to the GridFilterListener, with a Bundle holding "pno" and
 * "psize". A header pull or a tap on the error view starts again at page 1. A footer pull asks for
 * the next page only while fewer videos are held than the reported total. Results come back
 * through showVideos or showError. decrementPage and resetState let the host adjust the shared
 * pageNo. Tapping a cell opens a detail screen after a free-product or login check.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.ZiXunDetailActivity;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.fragment.adapter.VideoListAdapter;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomGridView;

import java.util.ArrayList;
import java.util.List;

public class FilterGridFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Button clearButton;
	private TextView filterText;
	private PullToRefreshView refreshView;
	private TelecomGridView gridView;
	
	/**
	 * The same list instance is handed to the adapter at creation, and showVideos and clearVideos
	 * change it in place and then notify the adapter.
	 */
	private List<VideoBean> videoList = new ArrayList<VideoBean>();
	private VideoListAdapter adapter;
	/**
	 * Server-reported count of matching videos; compared with videoList.size() to decide whether
	 * more pages remain.
	 */
	private int total = 0;
	public static int pageSize = 18;
	/**
	 * Page last requested. onFooterRefresh raises it before the load answers, so a failed
	 * next-page load leaves it one ahead unless decrementPage is called.
	 */
	private int pageNo = 1;
	
	/**
	 * While null, refresh and retry requests are silently dropped.
	 */
	private GridFilterListener listener;
	
	/**
	 * In onLoadVideos, refresh is true for page-1 loads, whose results the host passes back to
	 * showVideos with clear set.
	 */
	public interface GridFilterListener{
		void onClearFilter();
		void onLoadVideos(Bundle params, boolean refresh);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.filter_grid_layout, null);
		initViews(view);
		initStatusViews(view);
		// initViews has already run, so the three fields passed here are set.
		setContentViews(clearButton, filterText, refreshView);
		
		return view;
	}
	
	private void initViews(View view){
		clearButton = (Button) view.findViewById(R.id.btn_clear_filter);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClearFilter();
				}
				
				// Clears the label locally after the listener has been told, whether or not a
				// listener is set.
				filterText.setText("");
			}
		});
		filterText = (TextView) view.findViewById(R.id.tv_filter);
		
		refreshView = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// Footer loading stays off until showVideos finds fewer items than the total.
		refreshView.disableFooterRefresh();
		
		gridView = (TelecomGridView) view.findViewById(R.id.gv_movie_list);
		gridView.setVerticalScrollBarEnabled(false);

		adapter = new VideoListAdapter(getActivity(), videoList);
		adapter.setLazyLoadImage(false);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				VideoBean videoBean = videoList.get(position);
				// categoryId must be a numeric string here; as in the list fragment, null is
				// mapped to "0".
				String categoryId = videoBean.getCategoryId() != null ? videoBean.getCategoryId() : "0";
				int clickParam = RecommendViewUtil.mapSourceType(Integer.parseInt(categoryId), videoBean.getContentType());
				// An empty product id becomes null before the free-product lookup.
				String productId = !TextUtils.isEmpty(videoBean.getProductId())? videoBean.getProductId() : null;
				
				// The same bundle feeds the login check and becomes the detail screen's extras, so
				// "contentId" and "clickParam" reach that screen as strings.
				Bundle authParams = new Bundle();
				authParams.putString("auth_action", "play_video");
				authParams.putString("clickParam", String.valueOf(clickParam));
				authParams.putInt("clickType", 0);
				authParams.putString("contentId", videoBean.getContentId());
				
				// A free product skips the auth check; otherwise checkLogin with authParams decides
				// whether to open the detail screen.
				boolean isAuth = FreeProductProvider.isFreeProductExist(getActivity(), productId);
				// checkLogin only runs when the product is not free. When neither check passes,
				// the tap does nothing here.
				if (isAuth || AppUtils2.checkLogin(getActivity(),authParams)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), VideoDetailNewActivity.class);
					// A clickParam of 5 opens ZiXunDetailActivity, and any other value opens
					// VideoDetailNewActivity, replacing the class set just above.
					if(clickParam!=5){
					intent.setClass(getActivity(), VideoDetailNewActivity.class);
					}else{
					intent.setClass(getActivity(), ZiXunDetailActivity.class);
					}
					intent.putExtras(authParams);
					startActivity(intent);
				}
			}
		});
		gridView.setOnScrollListener(null);
	}
	
	/**
	 * The null check covers calls made before onCreateView has built the views.
	 */
	public void setFilterText(String text){
		if(filterText!=null)
			filterText.setText(text);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// For example, a pull sends pno=1 and psize=18 with refresh=true, so the host replaces the
		// current list.
		pageNo = 1;
		Bundle params = new Bundle();
		params.putInt("pno", pageNo);
		params.putInt("psize", pageSize);
		if(listener!=null)
			listener.onLoadVideos(params, true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: with total 40 and 36 held, pageNo goes from 2 to 3 and page 3 is requested.
		// With 40 held, the pull sends nothing.
		if(videoList.size() < total){
			pageNo++;
			Bundle params = new Bundle();
			params.putInt("pno", pageNo);
			params.putInt("psize", pageSize);
			if(listener!=null)
				listener.onLoadVideos(params, false);
		}

	}
	public void showRefreshView(){
		if(refreshView!=null){
			refreshView.setVisibility(View.VISIBLE);
			refreshView.startHeaderRefresh();
		}
	}
	/**
	 * When clear is true the page replaces the list, otherwise it is appended. Both header and
	 * footer completion are signalled because either pull may be pending. Example: total 20 and a
	 * first page of 18 leaves footer loading on, and a second page of 2 makes the size 20, which
	 * turns it off.
	 */
	public void showVideos(VideoEntity videoEntity, boolean clear){
		if(clear)
			videoList.clear();
		List<VideoBean> list = videoEntity.getInfo().getData();
		videoList.addAll(list);
		total = videoEntity.getInfo().getTotal();
		if(adapter !=null){
			adapter.notifyDataSetChanged();
		}
		// refreshView is used without a null check, so this must only be called after
		// onCreateView.
		refreshView.setVisibility(View.VISIBLE);
		refreshView.onFooterRefreshComplete();
		refreshView.onHeaderRefreshComplete();
		refreshView.enableFooterRefresh();
		if(total == videoList.size()){
			refreshView.disableFooterRefresh();
		}
	}
	
	/**
	 * Rolls back the increment made by onFooterRefresh.
	 */
	public void decrementPage(){
		pageNo--;
	}

	/** A new filter load starts again from page 1. */
	public void resetState(){
		pageNo = 1;
	}

	/**
	 * Blocks further footer pulls. It needs the view to exist.
	 */
	public void showNoMoreData(){
		refreshView.disableFooterRefresh();
	}
	
	/**
	 * Hides the refresh view; showVideos or showRefreshView makes it visible again.
	 */
	public void clearVideos(){
		videoList.clear();
		if(adapter !=null){
			adapter.notifyDataSetChanged();
		}
		if(refreshView!=null)
			refreshView.setVisibility(View.GONE);
	}
	
	public void showError(Response resp){
		hideLoading();

		// The view returned by showErrorView becomes the retry target.
		View tv = showErrorView((StringUtils.format(getActivity().getString(R.string.error), "code=" + resp.getCode(), ";msg=" + resp.getMsg())));
		
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A retry always restarts from page 1 as a refresh, whichever page failed.
				pageNo = 1;
				Bundle params = new Bundle();
				params.putInt("pno", 1);
				params.putInt("psize", pageSize);
				if(listener!=null)
					listener.onLoadVideos(params, true);
			}
		});
	}

	public void setListener(GridFilterListener listener) {
		this.listener = listener;
	}
}
