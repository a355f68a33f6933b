/*
 * Reads and writes rows of a free-product table through the content resolver at one fixed content
 * URI, so all three static methods go through whatever provider is registered for that authority.
 * The insert maps bundle keys onto table columns, the existence check queries by freeProductId,
 * and the delete clears every row.
 */
package com.zalvafen.tyikan.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.zalvafen.tyikan.util.Logger;

public class FreeProductProvider implements BaseColumns {
	public static final Uri freeProductUri = Uri
			.parse("content://com.zalvafen.tyikan.provider.RichMediaProvider/FreeProductId");

	/**
	 * Returns 0 when the resolver hands back a row URI and 1 when the insert yields null; a bundle
	 * key that is absent puts a null value into its column.
	 */
	public static int insertFreeProduct(Context ctx, Bundle bundle) {
		ContentResolver resolver = ctx.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("id", bundle.getString("id"));
		values.put("freeProductId", bundle.getString("productId"));
		values.put("title", bundle.getString("productName"));

		Logger.debug("FreeProductId", "bundle-->" + bundle.toString());
		Uri uri = resolver.insert(freeProductUri, values);
		if (uri != null) {
			return 0;
		}
		return 1;
	}

	/**
	 * 判断数据库免费节目表中是否存在该freeProductId，如是：true 否：false
	 */
	public static boolean isFreeProductExist(Context context,
			String freeProductId) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		boolean isFreeItems = false;
		try {

			// Only the title column is projected, and the id is matched exactly through a bound
			// argument.
			cursor = resolver.query(freeProductUri,
					new String[] { "title" }, "freeProductId= ?",
					new String[] { String.valueOf(freeProductId) }, null);

			// A count above zero alone decides the result; the row content is used only for the
			// log line.
			if (cursor != null && cursor.getCount() > 0) {
				isFreeItems = true;
				Logger.debug("FreeProductId",
						"免费节目名称："
								+ cursor.getString(cursor
										.getColumnIndex("title")));
			} else {
				isFreeItems = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isFreeItems;
	}

	public static int deleteAllFreeProducts(Context context) {
		Logger.debug("FreeProductId", "delChannels");
		ContentResolver resolver = context.getContentResolver();
		// A null selection removes every row, and the count the provider reports is returned.
		return resolver.delete(freeProductUri, null, null);
	}

}
