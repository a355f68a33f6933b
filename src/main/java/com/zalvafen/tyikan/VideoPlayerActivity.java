/*
 * Empty activity shell in which setBaseValues and the click handler do nothing.
 */
package com.zalvafen.tyikan;

import android.view.View;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void setBaseValues() {
	}

	@Override
	public void onClick(View view) {
	}
}
