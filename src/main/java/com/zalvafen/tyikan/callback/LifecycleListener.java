/*
 * Callback with three hooks for start, pause and stop events.
 */
package com.zalvafen.tyikan.callback;

/**
 *
*<p>生命回调</p>
*/

public interface LifecycleListener {

	void onStart();
	
	void onPause();
	
	void onStop();
	
}
