/*
 * Single no-argument callback, invoked when some action occurs.
 */
package com.zalvafen.tyikan.callback;

/**
 *
*<p>行为回调</p>
*/

public interface ActionListener {

	void onAction();
	
}
