/*
 * Callback that receives a progress value as an int percent.
 */
package com.zalvafen.tyikan.callback;

/**
 *
*<p>进度变化回调</p>
*/

public interface ProgressListener {

     void onProgress(int percent);
	
}
