/*
 * A Dialog with one constructor taking a theme and two taking attributes; the attribute forms end
 * in Dialog's context-only constructor, which receives neither attrs nor defStyle.
 */
package com.zalvafen.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;

import com.zalvafen.tyikan.R;

public class TelecomDialog  extends Dialog{

	public TelecomDialog(Context context,AttributeSet attr) {
		this(context,attr,R.attr.defaultDialogStyle);
	}
	
	public TelecomDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context);
	}
	
	public TelecomDialog(Context context, int theme) {
		super(context,theme);
	}
	
}
