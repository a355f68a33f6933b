/*
 * A ProgressBar that draws its progress number with a fixed suffix, in black, centred over the
 * bar; setProgress rebuilds the label and onDraw draws it after the bar.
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

public class TextProgressBar extends ProgressBar {

	private Paint paint;
	private String text;
	private Context context;

	public TextProgressBar(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaint();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}
	
	@Override
	public void setProgress(int progress) {
		// Building the label first keeps it current before the superclass stores the value and
		// redraws.
		setVoteText(progress);
		super.setProgress(progress);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		paint.getTextBounds(this.text, 0, this.text.length(), rect);
		// Bounds are relative to the baseline origin, e.g. a 40x20 box (top -20) in a 100x50 view
		// gives x = 50-20 = 30 and baseline y = 25+10 = 35.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(this.text, x, y, paint);
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff000000);
		paint.setTextSize(context.getResources().getDimension(R.dimen.music_vote_count_size));
	}

	private void setVoteText(int progress) {
		this.text = progress + "\u7968";
	}
}
