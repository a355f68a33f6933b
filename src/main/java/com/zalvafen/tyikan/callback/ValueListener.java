/*
 * Callback with three hooks, for an int, a boolean and an index.
 */
package com.zalvafen.tyikan.callback;

/**
 *
*<p>数值变化回调</p>
*/
public interface ValueListener {

    void onIntValue(int value);

    void onBooleanValue(boolean boo);

    void onIndexChanged(int index);
	
}
