/*
 * A Button whose one- and two-argument constructors fall back to the theme's defaultButtonStyle
 * attribute, so a theme can style every such button at once.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalvafen.tyikan.R;

public class TelecomButton extends Button{

	public TelecomButton(Context context,AttributeSet attr){
		this(context,attr,R.attr.defaultButtonStyle);
	}
	
	public TelecomButton(Context context) {
		this(context,null,R.attr.defaultButtonStyle);
	}
	
	public TelecomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
}
