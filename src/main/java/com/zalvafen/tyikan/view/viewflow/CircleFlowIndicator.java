/*
 * Draws a row of dots for the ViewFlow passed to setViewFlow. The dot count comes from
 * getIndicatorCount, and the highlighted dot comes from the selected position taken modulo that
 * count. Colours, styles, radii, spacing and centring come from styled attributes, with defaults
 * in density-scaled pixels. Until a ViewFlow is set, the view measures as padding plus one larger
 * diameter and draws nothing.
 */
package com.zalvafen.tyikan.view.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvafen.tyikan.StyleableIds;

/**
 * One circle per item of its ViewFlow, the circle of the shown item in the active colour. A type
 * of 0 draws a ring, 1 a filled circle.
 */
public class CircleFlowIndicator extends View {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float activeRadius;
	private float separation;
	private boolean centered;
	private ViewFlow viewFlow;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.CircleFlowIndicator);
		// Without attributes the active dot is opaque white and the others are partly transparent
		// white; the active dot is filled and the others are rings.
		activePaint.setColor(ta.getColor(StyleableIds.Styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		inactivePaint.setColor(ta.getColor(StyleableIds.Styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF));
		setStyle(activePaint, ta.getInt(StyleableIds.Styleable.CircleFlowIndicator_activeType, STYLE_FILL));
		setStyle(inactivePaint, ta.getInt(StyleableIds.Styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
		// Defaults build on each other: radius is 4 dp, the active radius copies radius, and
		// separation is three radii. At density 2 that means 8 px radii with centres 24 px apart.
		radius = ta.getDimension(StyleableIds.Styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = ta.getDimension(StyleableIds.Styleable.CircleFlowIndicator_activeRadius, radius);
		separation = ta.getDimension(StyleableIds.Styleable.CircleFlowIndicator_circleSeparation, 3 * radius);
		centered = ta.getBoolean(StyleableIds.Styleable.CircleFlowIndicator_centered, false);
		ta.recycle();
	}

	private static void setStyle(Paint paint, int type) {
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		// A new flow can change the count, so the view is measured again as well as redrawn.
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getIndicatorCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float big = Math.max(radius, activeRadius);
		// The width covers count separations plus one larger diameter: 5 dots 24 px apart with
		// radius 8 need 5*24 + 16 = 136 px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * separation + 2 * big);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * big + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float big = Math.max(radius, activeRadius);
		float left = getPaddingLeft() + big;
		if (centered) {
			// Centring ignores padding and places the middle of the row at the middle of the view.
			// With width 200 and 5 dots 24 px apart, the first centre is at (200 - 96) / 2 = 52.
			left = (getWidth() - (count - 1) * separation) / 2;
		}
		float y = getPaddingTop() + big;
		// The modulo folds a position past the count back into range, so position 7 with 3 dots
		// highlights dot 1.
		int active = viewFlow.getSelectedItemPosition() % count;
		for (int i = 0; i < count; i++) {
			if (i == active) {
				canvas.drawCircle(left + i * separation, y, activeRadius, activePaint);
			} else {
				canvas.drawCircle(left + i * separation, y, radius, inactivePaint);
			}
		}
	}
}
