/*
 * A ProgressBar with a white text label drawn centred, 3 pixels right, over the bar. The label
 * comes only from setText, so setProgress leaves it unchanged and callers set both.
 */
package com.zalvafen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zalvafen.tyikan.R;

public class VerticalTextProgressBar extends ProgressBar {

	private Paint paint;
	private String text;
	private Context context;

	public VerticalTextProgressBar(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public VerticalTextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaint();
	}

	public VerticalTextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}
	
	@Override
	public void setProgress(int pk) {
		super.setProgress(pk);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		// Bounds are relative to the baseline origin; subtracting their centre from the view
		// centre centres the glyphs rather than the baseline.
		paint.getTextBounds(this.text, 0, this.text.length(), rect);
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(this.text, x+3, y, paint);
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		paint.setTextSize(context.getResources().getDimension(R.dimen.pk_vote_count_size));
	}
	
	public void setText(String text)
	{
		// Stores the label without invalidating; it appears on the next draw.
		this.text = text;
	}
}
