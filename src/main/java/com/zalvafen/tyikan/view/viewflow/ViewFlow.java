package com.zalvafen.tyikan.view.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.zalvafen.tyikan.StyleableIds;

/**
 * Shows the adapter's view at the selected position, filling this view. A swipe sideways moves to
 * the next or previous position; startFlow moves on by itself every few seconds. The indicator
 * shows the position among sideBuffer items (the adapter's count when it is not set), so an
 * endless adapter can repeat a few items.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Time a view is shown before startFlow moves on. */
	private static final long FLOW_INTERVAL = 4000;

	private Adapter adapter;
	private int currentPosition;
	private int sideBuffer;
	private CircleFlowIndicator indicator;
	private boolean flowing;
	private float downX;
	private boolean dragging;
	private final int touchSlop;

	private final Runnable flowStep = new Runnable() {
		@Override
		public void run() {
			if (adapter != null && adapter.getCount() > 0) {
				setSelection((currentPosition + 1) % adapter.getCount());
			}
			postDelayed(this, FLOW_INTERVAL);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.ViewFlow);
		sideBuffer = ta.getInt(StyleableIds.Styleable.ViewFlow_sidebuffer, 0);
		ta.recycle();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Keeps a position set before the adapter when the adapter has it, else starts at 0.
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		if (adapter == null || currentPosition >= adapter.getCount()) {
			currentPosition = 0;
		}
		showCurrent();
	}

	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/**
	 * A position outside the adapter is ignored; before the adapter is set it is kept for it.
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null) {
			currentPosition = Math.max(position, 0);
		} else if (position >= 0 && position < adapter.getCount()) {
			currentPosition = position;
			showCurrent();
		}
	}

	@Override
	public int getSelectedItemPosition() {
		return currentPosition;
	}

	/**
	 * The number of items the indicator shows.
	 */
	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	int getIndicatorCount() {
		if (sideBuffer > 0) {
			return sideBuffer;
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	/**
	 * Moves to the next position every few seconds while this view is on screen.
	 */
	public void startFlow() {
		flowing = true;
		removeCallbacks(flowStep);
		postDelayed(flowStep, FLOW_INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (flowing) {
			startFlow();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(flowStep);
		super.onDetachedFromWindow();
	}

	private void showCurrent() {
		removeAllViewsInLayout();
		if (adapter != null && adapter.getCount() > 0) {
			addViewInLayout(adapter.getView(currentPosition, null, this), 0,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		if (indicator != null) {
			indicator.invalidate();
		}
		requestLayout();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A sideways move is a swipe; a tap still reaches the item's click listener.
			if (Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				setSelection(dx < 0 ? currentPosition + 1 : currentPosition - 1);
				if (flowing) {
					// A swipe shows its view for a full interval.
					startFlow();
				}
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() > 0) {
			getChildAt(0).layout(0, 0, right - left, bottom - top);
		}
	}

	/**
	 * Type of the screens that follow the switches of a flow's views.
	 */
	public interface OnViewSwitchListener {
		void onViewSwitched(int position, int count);
	}
}
