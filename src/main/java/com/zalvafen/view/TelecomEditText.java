/*
 * An EditText whose one- and two-argument constructors fall back to the theme's
 * defaultEditTextStyle attribute, so a theme can style every such field at once.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalvafen.tyikan.R;

public class TelecomEditText extends EditText{

	public TelecomEditText(Context context,AttributeSet attr){
		this(context,attr,R.attr.defaultEditTextStyle);
	}
	
	public TelecomEditText(Context context) {
		this(context,null,R.attr.defaultEditTextStyle);
	}

	public TelecomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
}
