/*
 * Keeps a short list of history strings in the provider table at historyUri, stored in a single
 * context column. saveHistory either updates a matching row or, when the table already holds ten
 * or more rows, deletes the row the unsorted query puts last before inserting. getHistory returns
 * every stored value as a JSON array string of objects with a context key, and deleteHistory
 * empties the table. The ten-row cap holds only because saveHistory enforces it on each insert.
 */
package com.zalvafen.tyikan.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zalvafen.tyikan.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider of History.
 *
 */
public final class HistoryProvider implements BaseColumns {

    public static final String TAG = HistoryProvider.class.getSimpleName();

    public static final Uri historyUri = Uri
            .parse("content://com.zalvafen.tyikan.provider.RichMediaProvider/history");

    /**
     * Delete all history record.
     */
    public static int deleteHistory(Context ctx) {
        ContentResolver resolver = ctx.getContentResolver();
        return resolver.delete(historyUri, null, null);
    }

    /**
     * Get all history record. at most 10
     * @return JsonArray format string.
     */
    public static String getHistory(Context ctx) throws Exception {
        Cursor cursor = null;
        String historyJsonArray = "";

        // No sort order is passed, so rows come back in the provider's default order, and
        // exceptions from the query or JSON building propagate to the caller.
        ContentResolver resolver = ctx.getContentResolver();
        cursor = resolver.query(historyUri, new String[] { "context" },
                null, null, null);

        JSONArray history = new JSONArray();
        // With no rows or a null cursor the array stays empty, so the method returns "[]" rather
        // than the initial empty string.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                JSONObject historyObject = new JSONObject();
                // Column 0 is context, the only column in the projection.
                String columnContext = cursor.getString(0);
                Logger.info(TAG, "columnContext = " + columnContext);
                historyObject.put("context", columnContext);
                history.put(historyObject);
            }
        } else {
            Logger.warn(TAG, "cursor.getCount() = 0");
        }

        if (cursor != null) {
            cursor.close();
        }
        
        if((null != history)){
        	historyJsonArray = history.toString(); 
        }
        return historyJsonArray;
    }

    /**
     * Save a history record.
     */
    public static void saveHistory(Context ctx, String context)
            throws JSONException {
        ContentResolver resolver = ctx.getContentResolver();
        Cursor cursor = null;
        Uri uri = historyUri;
        Logger.info(TAG, uri.toString());

        ContentValues values = new ContentValues();
        // Null or empty text is ignored, so nothing is written.
        if (context != null && context.length() > 0) {
            values.put("context", context);
            Logger.info(TAG, context);
            // Checks for an exact match first, so saving the same text twice keeps a single row;
            // the update rewrites the column with the same value.
            cursor = resolver.query(uri, null, "context=?",
                    new String[] { context }, null);
            if (cursor != null && cursor.getCount() > 0) { // history exists.
                resolver.update(uri, values, "context=?",
                        new String[] { context });
            } else { // not exist
                // The first cursor is closed before being replaced by the id-only query, so only
                // the second one reaches the close at the end.
                if (cursor != null) {
                    cursor.close();
                }
                // if count = 10, delete the last one.
                cursor = resolver.query(uri, new String[] { _ID }, null, null,
                        null);
                // Example: with 10 rows stored, the row at the cursor's last position is deleted,
                // leaving 9, and the insert brings the count back to 10. Which row is last depends
                // on the provider's default order.
                if (cursor != null && cursor.getCount() >= 10) {
                    cursor.moveToLast();
                    resolver.delete(uri, _ID + "=?",
                            new String[] { cursor.getString(0) });
                }
                // insert new one.
                resolver.insert(uri, values);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
