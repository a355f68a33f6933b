/*
 * Stores the navigation column list in the titleitem table behind a content provider and reads it
 * back. saveNavigation replaces all rows and stores each item's list position as its sortId.
 * loadNavigation reads the rows ordered by that sortId, so a saved list comes back in the same
 * order. Both methods log an exception instead of passing it on.
 */
package com.zalvafen.tyikan.database;

import java.util.ArrayList;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvafen.tyikan.beans.TitleItemBeans;
import com.zalvafen.tyikan.util.Logger;

/**
 * 导航栏目的保存与读取（titleitem 表，按 sortId 排序）。
 */
public class NavigationHelper {

	private static final String TAG = "NavigationHelper";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.zalvafen.tyikan.provider.RichMediaProvider/titleitem");

	/** 保存的栏目，按 sortId 排序；没有时为空列表 */
	public static ArrayList<TitleItemBeans> loadNavigation(Context context) {
		ArrayList<TitleItemBeans> items = new ArrayList<TitleItemBeans>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CONTENT_URI,
					new String[] { "name", "type", "clickType", "clickParam", "sortId" }, null, null, "sortId ASC");
			Gson gson = new Gson();
			// The query may return null, which leaves the list empty.
			while (cursor != null && cursor.moveToNext()) {
				// Each row becomes a JSON object keyed by column name, and Gson fills a
				// TitleItemBeans from those keys.
				JsonObject row = new JsonObject();
				row.addProperty("name", cursor.getString(0));
				row.addProperty("type", cursor.getInt(1));
				row.addProperty("clickType", cursor.getInt(2));
				row.addProperty("clickParam", cursor.getString(3));
				row.addProperty("sortId", cursor.getInt(4));
				items.add(gson.fromJson(row, TitleItemBeans.class));
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/** 以 items 替换保存的栏目，sortId 为其在列表中的位置 */
	public static void saveNavigation(Context context, ArrayList<TitleItemBeans> items) {
		ContentResolver resolver = context.getContentResolver();
		try {
			// All old rows are deleted first, so afterwards the table holds only the given items.
			resolver.delete(CONTENT_URI, null, null);
			for (int i = 0; i < items.size(); i++) {
				TitleItemBeans item = items.get(i);
				ContentValues values = new ContentValues();
				values.put("name", item.getName());
				values.put("type", item.getType());
				values.put("clickType", item.getClickType());
				values.put("clickParam", item.getClickParam());
				// The list position is stored, not the item's own sortId: the third item gets 2.
				values.put("sortId", i);
				resolver.insert(CONTENT_URI, values);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
	}
}
