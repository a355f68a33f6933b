package com.zalvafen.tyikan.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableStaticArea;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TabPageIndicator;

import java.util.List;

/**
 * Base of the app's fragments: the page data the host gives (index on the page, path, label), and
 * the status views (loading, error, empty) laid over the content views inside the root given to
 * initStatusViews.
 */
public abstract class BaseFragment extends Fragment {

	private int fragmentIndex;
	private int position;
	private boolean lazyLoadImage;
	private String pathParam;
	private String pathLabel;

	private ViewGroup statusRoot;
	private View[] contentViews;
	private PullToRefreshView refreshView;
	private View loadingView;
	private View errorView;
	private View emptyView;

	public void setFragmentIndex(int fragmentIndex) {
		this.fragmentIndex = fragmentIndex;
	}

	/**
	 * The position of this fragment on its page; image requests of the fragment use it.
	 */
	public int getFragmentIndex() {
		return fragmentIndex;
	}

	/**
	 * The tab position of this fragment in its pager.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * With lazy loading, image views only register and load when their list shows them.
	 */
	public void setLazyLoad(boolean lazyLoadImage) {
		this.lazyLoadImage = lazyLoadImage;
	}

	public boolean isLazyLoadImage() {
		return lazyLoadImage;
	}

	/**
	 * The path of the page data this fragment loads.
	 */
	public void setPathParam(String pathParam) {
		this.pathParam = pathParam;
	}

	public String getPathParam() {
		return pathParam;
	}

	public void setIndexUrl(String url) {
		setPathParam(url);
	}

	/**
	 * The name of the page, shown in empty and error messages.
	 */
	public void setPathLabel(String pathLabel) {
		this.pathLabel = pathLabel;
	}

	public String getPathLabel() {
		return pathLabel;
	}

	public void setTitle(String title) {
		setPathLabel(title);
	}

	/**
	 * Binds the area's label, tags, "more" and link to the title bar inside view.
	 */
	@SuppressWarnings("unchecked")
	protected void initLabelView(View view, LableStaticArea<?, ?, ?, ?> area) {
		RecommendViewUtil.bindCustomTitleList(view, (List<RecommendData>) area.getTags(), (RecommendData) area.getMore(),
				(RecommendData) area.getLink(), (RecommendData) area.getLabel(), area.getAreaCode());
	}

	/**
	 * Binds the tab row to the pager; the tabs follow its adapter.
	 */
	protected void setupIndicator(TabPageIndicator indicator, ViewPager pager) {
		indicator.setViewPager(pager);
	}

	/**
	 * The status views go into root, which must be a ViewGroup for them to show.
	 */
	protected void initStatusViews(View root) {
		statusRoot = root instanceof ViewGroup ? (ViewGroup) root : null;
	}

	/**
	 * The views hidden while loading or showing an error; without them the refresh view is the
	 * content.
	 */
	protected void setContentViews(View... views) {
		contentViews = views;
	}

	protected void bindRefreshViews(PullToRefreshView refreshView, View listView) {
		this.refreshView = refreshView;
		if (contentViews == null) {
			contentViews = new View[] { refreshView != null ? refreshView : listView };
		}
	}

	/**
	 * Ends the pull-to-refresh states of the bound refresh view.
	 */
	protected void clearRefreshState() {
		if (refreshView != null) {
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}
	}

	public void showLoading() {
		removeErrorView();
		clearEmptyView();
		hideContentView();
		if (loadingView == null) {
			FrameLayout frame = new FrameLayout(getStatusContext());
			frame.addView(new ProgressBar(getStatusContext()), new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			loadingView = frame;
		}
		addStatusView(loadingView);
	}

	public void hideLoading() {
		removeStatusView(loadingView);
	}

	public void showContentView() {
		setContentVisibility(View.VISIBLE);
	}

	public void hideContentView() {
		setContentVisibility(View.GONE);
	}

	private void setContentVisibility(int visibility) {
		if (contentViews != null) {
			for (View view : contentViews) {
				if (view != null) {
					view.setVisibility(visibility);
				}
			}
		}
	}

	/**
	 * Shows message in place of the content; the returned view takes a click listener for a
	 * retry.
	 */
	public View showErrorView(String message) {
		hideLoading();
		removeErrorView();
		clearEmptyView();
		hideContentView();
		errorView = createMessageView(message);
		addStatusView(errorView);
		return errorView;
	}

	public void removeErrorView() {
		removeStatusView(errorView);
		errorView = null;
	}

	public void showEmpty(String message) {
		hideLoading();
		clearEmptyView();
		hideContentView();
		emptyView = createMessageView(message);
		addStatusView(emptyView);
	}

	public void clearEmptyView() {
		removeStatusView(emptyView);
		emptyView = null;
	}

	/**
	 * A short message that leaves the views as they are.
	 */
	public void showMessage(String message) {
		new MessageDialog(getStatusContext()).showToast(message, 0);
	}

	private TextView createMessageView(String message) {
		TextView view = new TextView(getStatusContext());
		view.setGravity(Gravity.CENTER);
		view.setPadding(20, 40, 20, 40);
		view.setTextColor(getStatusContext().getResources().getColor(R.color.text_dark));
		view.setText(message);
		return view;
	}

	private Context getStatusContext() {
		return statusRoot != null ? statusRoot.getContext() : getActivity();
	}

	private void addStatusView(View view) {
		if (statusRoot == null || view.getParent() == statusRoot) {
			return;
		}
		if (statusRoot instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			statusRoot.addView(view, params);
		} else {
			statusRoot.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private void removeStatusView(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
