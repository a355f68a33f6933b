/*
 * Icon-and-label view inflated from a layout, whose first text, icon background and label colors
 * come from the ImageText styled attributes. While a touch is down it marks both the icon and the
 * label selected, so their state-based drawables and color lists show a pressed look. It clears
 * that state on release or cancel.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.StyleableIds;
import com.zalvafen.tyikan.util.Logger;

public class MyImageTextView extends LinearLayout {
	private final String TAG = "MyImageTextView";
	private ImageView icon;
	private TextView label;
	private String text;
	private int backgroundRes;
	  private ColorStateList textColors;

	public MyImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_image_text, this);
		icon = (ImageView) findViewById(R.id.iv);
		label = (TextView) findViewById(R.id.tv);
		// Attributes are read by index: 0 is the label text, 1 is the icon background resource (0
		// if unset) and 2 is the label color list.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableIds.Styleable.ImageText);
		text = ta.getString(0);
		backgroundRes = ta.getResourceId(1, 0);
		// Index 2 is imageTextColor, which the layout must set.
		textColors=ta.getColorStateList(2);

		ta.recycle();

		icon.setBackgroundResource(backgroundRes);
		label.setText(text);
		label.setTextColor(textColors);
	}

	public void setImageBackgroundRes(int backgroundRes) {
		icon.setBackgroundResource(backgroundRes);
	}

	public void setImageText(String title) {
		label.setText(title);
	}

	public void setImageTextColor(ColorStateList color) {
		label.setTextColor(color);
	}

	/**
	 * Other actions, such as move, leave the selected state as it is.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 按下与松开时切换选中状态

		Logger.log(TAG, "event = " + event.getAction());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Logger.log(TAG, "ACTION_DOWN");
			icon.setSelected(true);
			label.setSelected(true);
			break;
		case MotionEvent.ACTION_UP:
			Logger.log(TAG, "ACTION_UP");
			icon.setSelected(false);
			label.setSelected(false);

			break;
		case MotionEvent.ACTION_CANCEL:
			Logger.log(TAG, "ACTION_CANCEL");
			icon.setSelected(false);
			label.setSelected(false);
			break;
		default:
			break;
		}

		// Returning the superclass result keeps the normal click and press handling alongside the
		// selected-state changes.
		return super.onTouchEvent(event);
	}
}
