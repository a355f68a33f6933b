package com.zalvafen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows as many whole lines as its height holds and ends the last one with an
 * ellipsis.
 */
public class DynamicTextView extends TextView {

	public DynamicTextView(Context context) {
		super(context);
	}

	public DynamicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int lineHeight = getLineHeight();
		if (lineHeight > 0 && h > 0) {
			setMaxLines(Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / lineHeight));
			setEllipsize(TextUtils.TruncateAt.END);
		}
	}
}
