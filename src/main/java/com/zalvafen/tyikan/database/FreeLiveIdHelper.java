/*
 * Static helpers over the FreeLiveId rows of the same content provider, where each row links a
 * liveId to a freeliveId and a title. insertFreeLiveChannel copies four string values from a
 * Bundle into a new row. The two getters each read one column for a liveId, and deleteAllChannels
 * clears every row.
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

/**
 * 
 * 缓存免费直播的直播id
 */
public class FreeLiveIdHelper implements BaseColumns {

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.zalvafen.tyikan.provider.RichMediaProvider/FreeLiveId");

    /**
     * Returns 0 when insert gives back a row Uri and 1 when it returns null. A key missing from
     * the Bundle makes getString return null, so that column is stored as null.
     */
    public static int insertFreeLiveChannel(Context context, Bundle result) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", result.getString("id"));
        values.put("liveId", result.getString("liveId"));
        values.put("title", result.getString("title"));
        values.put("freeliveId", result.getString("freeliveId"));
        Logger.info("FreeLiveId", "bundle-->" + result.toString());
        if (contentResolver.insert(CONTENT_URI, values) != null) {
            return 0;
        } else {
            return 1;
        }
    }

    public static String getFreeLiveId(Context context, String liveId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String freeliveId = null;
        try {
            // Only the first matching row is read. No sort order is given, so with several rows
            // for one liveId the provider's order decides which one. Returns null for no match or
            // a query error.
            cursor = contentResolver.query(CONTENT_URI, new String[] { "freeliveId" },
                    "liveId=?", new String[] { liveId }, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    freeliveId = cursor.getString(cursor.getColumnIndex("freeliveId"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.info("FreeLiveId", "freeliveid" + freeliveId);
        return freeliveId;
    }

    public static String getLiveTitle(Context context, String liveId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String liveTitle = null;
        try {
            // Same lookup as getFreeLiveId, returning the title column instead.
            cursor = contentResolver.query(CONTENT_URI, new String[] { "title" },
                    "liveId=?", new String[] { liveId }, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    liveTitle = cursor.getString(cursor.getColumnIndex("title"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.info("FreeLiveId", "liveTitle" + liveTitle);
        return liveTitle;
    }

    public static int deleteAllChannels(Context context) {
        Logger.info("FreeLiveId", "delChannels");
        ContentResolver contentResolver = context.getContentResolver();
        // A null where clause deletes every row. The return value is the number of rows removed.
        return contentResolver.delete(CONTENT_URI, null, null);
    }

}
