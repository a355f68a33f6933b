/*
 * Single no-argument callback, invoked once something has completed.
 */
package com.zalvafen.tyikan.callback;

/**
 *
*<p>完成回调</p>
*/

public interface CompletionCallback {

	void onComplete();
	
}
