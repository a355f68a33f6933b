/*
 * Stand-in for the movie-book maker SDK's picture screen, which can't be had here. The maker SDK
 * picks photos and renders the movie on the maker's servers; without it nothing can be made, so
 * this screen answers at once with RESULT_OK and "result" 0 (making failed), the answer the
 * caller (MovieBookDetailActivity) already handles.
 */
package com.moviebooksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PictureGetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("result", 0));
		finish();
	}
}
