/*
 * Stores and reads live channel rows in the provider table at liveChannelsUri. insertLiveChannel
 * copies bundle keys into columns, queryLiveChannels turns every row into a ProgramVideo list,
 * queryLiveCover looks up one channel's cover and title by liveId, and deleteLiveChannels clears
 * the table. The rows written by the insert are the ones the queries read, and queryLiveCover
 * returns the title column under the key liveName.
 */
package com.zalvafen.tyikan.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.zalvafen.tyikan.beans.ProgramEntity.ProgramVideoBean.ProgramVideo;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;

public class LiveChannelsProvider implements BaseColumns {
	public static final Uri liveChannelsUri = Uri
			.parse("content://com.zalvafen.tyikan.provider.RichMediaProvider/LiveChannels");

	/**
	 * Returns 0 when the insert yields a URI and 1 when it yields null.
	 */
	public static int insertLiveChannel(Context ctx, Bundle bundle) {
		ContentResolver resolver = ctx.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("liveCategoryId",
				bundle.getString("liveCategoryId"));
		values.put("liveId", bundle.getString("liveId"));
		values.put("cover", bundle.getString("cover"));
		values.put("title", bundle.getString("title"));
		values.put("liveCategoryName",
				bundle.getString("liveCategoryName"));
		values.put("freeliveId", bundle.getString("freeliveId"));
		// Bundle.getInt gives 0 when the key is missing, so iconindex is never null, unlike the
		// string columns.
		values.put("iconindex", bundle.getInt("iconindex"));

		Logger.debug("LiveChannels", "bundle-->" + bundle.toString());
		Uri uri = resolver.insert(liveChannelsUri, values);
		if (uri != null) {
			return 0;
		}
		return 1;
	}

	public static ArrayList<ProgramVideo> queryLiveChannels(Context context) {

		Cursor cursor = null;
		ArrayList<ProgramVideo> programs = null;
		try {
			ContentResolver resolver = context.getContentResolver();

			// A null projection fetches every column, which the getColumnIndex lookups below rely
			// on.
			cursor = resolver.query(liveChannelsUri, null, null, null, null);

			// The list is created only after the query returns, so an exception from the query
			// leaves the result null, while an empty table gives an empty list.
			programs = new ArrayList<ProgramVideo>();

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ProgramVideo mProgramVideo = new ProgramVideo();
					mProgramVideo.setLiveCategoryId(cursor.getInt(cursor
							.getColumnIndex("liveCategoryId")));
					mProgramVideo.setContentId(cursor.getString(cursor
							.getColumnIndex("liveId")));
					mProgramVideo.setFreeLiveId(cursor.getString(cursor
							.getColumnIndex("freeliveId")));
					mProgramVideo.setCover(cursor.getString(cursor
							.getColumnIndex("cover")));
					mProgramVideo.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					mProgramVideo
							.setCategoryName(cursor
									.getString(cursor
											.getColumnIndex("liveCategoryName")));
					mProgramVideo
							.setIconindex(cursor.getInt(cursor
									.getColumnIndex("iconindex")));
					// Tags each item with its row position modulo 4: rows 0 to 5 get 0, 1, 2, 3,
					// 0, 1.
					mProgramVideo.setPositionTag(cursor.getPosition() % 4);
					programs.add(mProgramVideo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return programs;
	}

	public static Bundle queryLiveCover(Context context, String liveid) {
		ContentResolver resolver = context.getContentResolver();
		// An empty bundle is returned when no row matches liveId; only the first matching row is
		// read.
		Bundle bundle = new Bundle();
		Cursor cursor = null;
		String[] filed = new String[] { "cover",
				"title" };

		// String.valueOf turns a null liveid into the text "null", which is then matched
		// literally.
		cursor = resolver.query(liveChannelsUri, filed, "liveId= ?",
				new String[] { String.valueOf(liveid) }, null);

		if ((cursor != null) && cursor.moveToFirst()) {

			try {
				bundle.putString(
						"cover",
						cursor.getString(cursor
								.getColumnIndex("cover")));
				bundle.putString(
						"liveName",
						cursor.getString(cursor
								.getColumnIndex("title")));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return bundle;
	}

	public static int deleteLiveChannels(Context context) {
		Logger.debug("LiveChannels", "delChannels");
		ContentResolver resolver = context.getContentResolver();
		// A null selection deletes every channel row, and the provider's count is returned.
		return resolver.delete(liveChannelsUri, null, null);
	}

}
