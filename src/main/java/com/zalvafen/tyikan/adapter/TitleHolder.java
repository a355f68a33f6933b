/*
 * Package-private holder with one TextView field, visible only to adapters in this package.
 */
package com.zalvafen.tyikan.adapter;

import android.widget.TextView;

/**
 * 标题条目复用的 holder
 */
class TitleHolder{
	TextView title;
	
}
