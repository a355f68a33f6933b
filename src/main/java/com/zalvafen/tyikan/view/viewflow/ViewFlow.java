package com.zalvafen.tyikan.view.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows the adapter's view at the selected position, filling this view.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter adapter;
	private int currentPosition;

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		currentPosition = 0;
		showCurrent();
	}

	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/**
	 * A position outside the adapter is ignored.
	 */
	@Override
	public void setSelection(int position) {
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			currentPosition = position;
			showCurrent();
		}
	}

	private void showCurrent() {
		removeAllViewsInLayout();
		if (adapter != null && adapter.getCount() > 0) {
			addViewInLayout(adapter.getView(currentPosition, null, this), 0,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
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
}
