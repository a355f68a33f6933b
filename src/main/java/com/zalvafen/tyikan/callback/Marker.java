package com.zalvafen.tyikan.callback;

/**
 *
*<p>标识</p>
*/

public interface Marker {
}
