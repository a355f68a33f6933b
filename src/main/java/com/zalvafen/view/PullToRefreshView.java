/*
 * Every pull is done by changing one number, the header's top margin. A margin of minus the header
 * height hides the header above the top edge. Larger values pull the header into view, and smaller
 * ones lift the content and footer. onInterceptTouchEvent and onTouchEvent share lastY and
 * pullDirection: once startPull picks a direction, the rest of the gesture moves the margin. The
 * header and footer states decide what happens on release and also block new pulls while a refresh
 * runs.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.tyikan.R;

/**
 * Vertical layout that wraps one scrolling child (a list, grid or scroll view) between a header
 * and a footer. Pulling down at the top shows the header and, released past its height, starts a
 * header refresh; pulling up at the bottom does the same with the footer. The listener is told
 * once per refresh, and the caller ends it with onHeaderRefreshComplete or
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * While either side is REFRESHING no new pull can start.
	 */
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private View headerView;
	private View footerView;
	private TextView headerText;
	private TextView headerUpdatedText;
	private ProgressBar headerProgress;
	private TextView footerText;
	private TextView footerUpdatedText;
	private ProgressBar footerProgress;
	/**
	 * Measured once in setup, in pixels. They set the hidden margin and the release thresholds.
	 */
	private int headerHeight;
	private int footerHeight;

	private int headerState = STATE_PULL;
	private int footerState = STATE_PULL;
	private boolean headerEnabled = true;
	private boolean footerEnabled = true;
	/**
	 * While true, footer pulls are refused and the footer shows the end text.
	 */
	private boolean loadCompleted;

	/** 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise. */
	private int pullDirection;
	/**
	 * Set only on ACTION_DOWN, so each dy is the total distance since the finger went down.
	 */
	private float lastY;
	/**
	 * Moves shorter than this leave the touch to the content.
	 */
	private final int touchSlop;

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setup();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer goes after the children given in the layout.
		if (footerView != null && indexOfChild(footerView) != getChildCount() - 1) {
			removeView(footerView);
			addView(footerView);
		}
	}

	/**
	 * Adds the header and footer if they are not there yet; calling it again changes nothing.
	 */
	public void setup() {
		if (headerView != null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		headerHeight = measureHeight(headerView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// The header starts fully hidden above the top edge.
		params.topMargin = -headerHeight;
		addView(headerView, 0, params);

		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerUpdatedText = (TextView) footerView.findViewById(R.id.pull_to_load_updated_at);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		footerHeight = measureHeight(footerView);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		showHeaderState(STATE_PULL);
		showFooterState(STATE_PULL);
	}

	private static int measureHeight(View view) {
		// Without this, the height would be 0. Both specs are UNSPECIFIED, so the layout's own
		// height is measured before this view has any size.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the child, so the later moves
			// reach onTouchEvent.
			return startPull(event.getRawY() - lastY);
		default:
			break;
		}
		return false;
	}

	/**
	 * Starts pulling the header (down at the top) or the footer (up at the bottom) when the
	 * finger has moved far enough and no refresh runs.
	 */
	private boolean startPull(float dy) {
		if (headerState == STATE_REFRESHING || footerState == STATE_REFRESHING || Math.abs(dy) < touchSlop) {
			return false;
		}
		// The direction then holds until the next ACTION_DOWN, or until ACTION_UP or CANCEL.
		if (dy > 0 && headerEnabled && isContentAtTop()) {
			pullDirection = 1;
		} else if (dy < 0 && canLoadMore() && isContentAtBottom()) {
			pullDirection = -1;
		}
		return pullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true keeps the following moves coming here when no child took the touch.
			lastY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getRawY() - lastY;
			// Reached when the content did not take the touch, so no intercept started the pull.
			if (pullDirection == 0) {
				startPull(dy);
			}
			// A move back past the starting point leaves the margin where it was.
			if (pullDirection == 1 && dy > 0) {
				// The header follows half of the finger's distance.
				int margin = setHeaderMargin((int) (dy / 2) - headerHeight);
				// Example with headerHeight 100: dy 200 gives a margin of 0 and RELEASE; dy 150
				// gives -25 and PULL.
				showHeaderState(margin >= 0 ? STATE_RELEASE : STATE_PULL);
			} else if (pullDirection == -1 && dy < 0) {
				// Here dy is negative, so the margin drops below -headerHeight and lifts the
				// content and footer. Example with header 100 and footer 80: dy -160 gives a
				// margin of -180, and 180 >= 180 gives RELEASE.
				int margin = setHeaderMargin((int) (dy / 2) - headerHeight);
				showFooterState(-margin >= headerHeight + footerHeight ? STATE_RELEASE : STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Letting go in RELEASE starts the refresh; otherwise the view springs back to the
			// resting margin.
			if (pullDirection == 1) {
				if (headerState == STATE_RELEASE) {
					headerRefreshing();
				} else {
					setHeaderMargin(-headerHeight);
				}
			} else if (pullDirection == -1) {
				if (footerState == STATE_RELEASE) {
					footerRefreshing();
				} else {
					setHeaderMargin(-headerHeight);
				}
			}
			pullDirection = 0;
			return true;
		default:
			// Other actions are handled by LinearLayout.
			return super.onTouchEvent(event);
		}
	}

	private boolean canLoadMore() {
		// A footer hidden by hideFooter also stops pulls up.
		return footerEnabled && !loadCompleted && footerView.getVisibility() == VISIBLE;
	}

	private View getContentView() {
		// If no such child exists, the result is null, which counts as both at the top and at the
		// bottom.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	private boolean isContentAtTop() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			// An empty list counts as at the top.
			if (list.getChildCount() == 0) {
				return true;
			}
			// The first row must sit at or below the top padding; a partly scrolled first row does
			// not count.
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() == 0;
		}
		// Any other kind of content always counts as at the top.
		return true;
	}

	private boolean isContentAtBottom() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			int count = list.getChildCount();
			if (count == 0) {
				return true;
			}
			// The last item must be visible and its bottom must lie within the bottom padding.
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (content instanceof ScrollView) {
			ScrollView scroll = (ScrollView) content;
			return scroll.getChildCount() == 0
					|| scroll.getChildAt(0).getMeasuredHeight() <= scroll.getScrollY() + scroll.getHeight();
		}
		return true;
	}

	private int setHeaderMargin(int margin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = margin;
		// Assigning the params again makes the new margin take effect in the next layout.
		headerView.setLayoutParams(params);
		return margin;
	}

	private void headerRefreshing() {
		// A margin of 0 shows the whole header.
		setHeaderMargin(0);
		showHeaderState(STATE_REFRESHING);
		if (headerListener != null) {
			// The listener is told once. The header stays REFRESHING, and pulls stay blocked,
			// until onHeaderRefreshComplete.
			headerListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		// The header stays hidden and the content is lifted by footerHeight, so the footer stays
		// in view.
		setHeaderMargin(-(headerHeight + footerHeight));
		showFooterState(STATE_REFRESHING);
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	private void showHeaderState(int state) {
		headerState = state;
		headerProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		headerText.setText(state == STATE_REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: state == STATE_RELEASE ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
	}

	private void showFooterState(int state) {
		footerState = state;
		footerProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		// The end text replaces the state text, but the progress bar still follows the state.
		if (loadCompleted) {
			footerText.setText(R.string.pull_to_load_end);
		} else {
			footerText.setText(state == STATE_REFRESHING ? R.string.pull_to_refresh_refreshing_label
					: state == STATE_RELEASE ? R.string.pull_to_load_release : R.string.pull_to_load_pull);
		}
	}

	/**
	 * Shows the header as refreshing without telling the listener; the caller loads by itself.
	 */
	public void startHeaderRefresh() {
		// onHeaderRefreshComplete is still needed to end this.
		setHeaderMargin(0);
		showHeaderState(STATE_REFRESHING);
	}

	public void onHeaderRefreshComplete() {
		// The same resting margin as in setup.
		setHeaderMargin(-headerHeight);
		showHeaderState(STATE_PULL);
	}

	/**
	 * Ends the header refresh and shows lastUpdated as the time of the last update.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// Set before the header hides, so it shows on the next pull.
		setLastUpdated(headerUpdatedText, lastUpdated);
		onHeaderRefreshComplete();
	}

	private void setLastUpdated(TextView view, CharSequence lastUpdated) {
		// Null hides the line.
		view.setVisibility(lastUpdated == null ? GONE : VISIBLE);
		view.setText(getContext().getString(R.string.refresh_at) + lastUpdated);
	}

	public void onFooterRefreshComplete() {
		// A footer pull moves only the header's margin, so this restores the same resting value.
		setHeaderMargin(-headerHeight);
		showFooterState(STATE_PULL);
	}

	public void onFooterRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(footerUpdatedText, lastUpdated);
		onFooterRefreshComplete();
	}

	public void enableHeaderRefresh() {
		headerEnabled = true;
	}

	public void enableFooterRefresh() {
		footerEnabled = true;
	}

	public void disableFooterRefresh() {
		footerEnabled = false;
	}

	public void showFooter() {
		footerView.setVisibility(VISIBLE);
	}

	public void hideFooter() {
		footerView.setVisibility(GONE);
	}

	/**
	 * Everything is loaded: the footer says so and pulling up loads nothing until
	 * resetFooterState.
	 */
	public void markLoadCompleted() {
		loadCompleted = true;
		// Shows the current state again so the end text appears at once.
		showFooterState(footerState);
	}

	public void resetFooterState() {
		loadCompleted = false;
		showFooterState(STATE_PULL);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
