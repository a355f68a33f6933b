/*
 * Shows filtered search results in a pull-to-refresh list and asks a ListFilterListener to load
 * each page, with a Bundle holding "pno" and "psize". A header pull or an error-view tap resets to
 * page 1 with refresh=true. A footer pull requests the next page only while fewer videos are held
 * than the reported total. The host answers through showVideos or showError and may roll the page
 * back with decrementPage. Tapping a row opens the video detail screen when the product is free or
 * the user is logged in.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.zalvafen.tyikan.adapter.SearchResultAdapter;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomListView;

import java.util.ArrayList;
import java.util.List;

public class FilterListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	protected static String TAG = "FilterListFragment";
	
	private Button clearButton;
	public TextView filterText;
	private PullToRefreshView refreshView;
	public TelecomListView listView;
	private SearchResultAdapter adapter;

	/**
	 * Handed to the adapter at creation and changed in place by showVideos and clearVideos,
	 * followed by a notify.
	 */
	private List<VideoBean> videos = new ArrayList<VideoBean>();
	/**
	 * Incremented before a next-page request is answered; decrementPage undoes it.
	 */
	private int pageNo = 1;
	public static int pageSize = 18;
	private ListFilterListener listener;
	/**
	 * Server-reported result count. Footer loading stays enabled only while videos.size() differs
	 * from it.
	 */
	private int total = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.filter_list_layout, null);
		initStatusViews(view);
		// Runs before setContentViews so clearButton, filterText and listView are already set.
		initViews(view);
		setContentViews(clearButton, filterText, listView);
		return view;
	}
	public void showRefreshView(){
		if(refreshView!=null){
			refreshView.setVisibility(View.VISIBLE);
			refreshView.startHeaderRefresh();
		}
	}
	
	private void initViews(View view){
		clearButton = (Button) view.findViewById(R.id.btn_clear_filter);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClearFilter();
				}
				
				filterText.setText("");
			}
		});
		filterText = (TextView) view.findViewById(R.id.tv_filter);
		refreshView = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// Footer loading stays off until a loaded page shows more results remain.
		refreshView.disableFooterRefresh();
		listView = (TelecomListView) view.findViewById(R.id.search_result_list);
		adapter = new SearchResultAdapter(getActivity(), videos);
		adapter.setLazyLoadImage(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The bounds check ignores taps whose position is past the held list.
				if(videos.size()>position){
					VideoBean recommend = videos.get(position);
					// A null category id is parsed as "0". A non-numeric id makes parseInt throw
					// NumberFormatException.
					int clickParam = RecommendViewUtil.mapSourceType(Integer.parseInt(recommend.getCategoryId() == null ? "0" : recommend.getCategoryId()), recommend.getContentType());
					Intent intent = new Intent();
					String productId = recommend.getProductId();
					// The product id is passed as-is, without mapping empty to null.
					boolean isAuth = FreeProductProvider.isFreeProductExist(getActivity(), productId);
					// Only a logged-in check is made here. If the product is not free and the user
					// is not logged in, the tap does nothing.
					if (isAuth || AppUtils2.isLoggedIn(getActivity())) {
						intent.setClass(getActivity(), VideoDetailNewActivity.class);
						intent.putExtra("contentId", recommend.getContentId());
						// clickParam goes into the extras as an int and contentId as a string.
						intent.putExtra("clickParam", clickParam);
						getActivity().startActivity(intent);
					}
				}
			}

		});
	}
	
	public void setFilterText(String text){
		if(filterText!=null)
			filterText.setText(text);
	}

	/**
	 * isNew true replaces the list, false appends the page. Example: total 30 and pages of 18 then
	 * 12 reach 30, which disables footer loading.
	 */
	public void showVideos(VideoEntity videoEntity, boolean isNew){
		if(isNew){
			videos.clear();
		}
		List<VideoBean> list = videoEntity.getInfo().getData();
		videos.addAll(list);
		total = videoEntity.getInfo().getTotal();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		// Uses refreshView without a null check, so it must be called after onCreateView.
		refreshView.setVisibility(View.VISIBLE);
		refreshView.onHeaderRefreshComplete();
		refreshView.onFooterRefreshComplete();
		refreshView.enableFooterRefresh();
		if(total == videos.size()){
			refreshView.disableFooterRefresh();
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With total 30 and 18 held, pageNo goes from 1 to 2 and page 2 is requested.
		if(videos.size() < total){
			pageNo++;
			Bundle params = new Bundle();
			params.putInt("pno", pageNo);
			params.putInt("psize", pageSize);
			if(listener != null)
				listener.onLoadVideos(params, false);
		}
	}
	
	public void decrementPage(){
		pageNo--;
	}

	/** A new filter load starts again from page 1. */
	public void resetState(){
		pageNo = 1;
	}

	/**
	 * Needs the view to exist; stops further footer pulls.
	 */
	public void showNoMoreData(){
		refreshView.disableFooterRefresh();
	}
	
	/**
	 * Hides the refresh view until showVideos or showRefreshView shows it again.
	 */
	public void clearVideos(){
		videos.clear();
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		if(refreshView!=null)
			refreshView.setVisibility(View.GONE);
	}
	
	public void showError(Response resp){
		hideLoading();
		showErrorView(StringUtils.format(getActivity().getString(R.string.error), "code=" + resp.getCode(), ";msg=" + resp.getMsg()))
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry ignores the page that failed and reloads from page 1 as a refresh.
					pageNo = 1;
					Bundle params = new Bundle();
					params.putInt("pno", 1);
					params.putInt("psize", pageSize);
					if(listener != null)
						listener.onLoadVideos(params, true);
				}
			});
	}

	/**
	 * In onLoadVideos, refresh is true only for page-1 loads whose results should replace the
	 * list.
	 */
	public interface ListFilterListener{
		void onClearFilter();
		void onLoadVideos(Bundle params, boolean refresh);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNo = 1;
		Bundle params = new Bundle();
		params.putInt("pno", 1);
		params.putInt("psize", pageSize);
		if(listener != null)
			listener.onLoadVideos(params, true);

	}

	public void setListener(ListFilterListener listener) {
		this.listener = listener;
	}
}
