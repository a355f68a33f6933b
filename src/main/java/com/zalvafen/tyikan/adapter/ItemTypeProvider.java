/*
 * Lets a caller ask which item type sits at a list position.
 */
package com.zalvafen.tyikan.adapter;

public interface ItemTypeProvider {
    int getItemType(int position);
}
