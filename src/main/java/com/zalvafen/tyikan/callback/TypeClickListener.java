/*
 * Callback that receives a click type's arguments packed in a Bundle.
 */
package com.zalvafen.tyikan.callback;

import android.os.Bundle;

/**
 *
*<p>点击类型回调</p>
*/

public interface TypeClickListener {

	void onClickType(Bundle args);
	
}
