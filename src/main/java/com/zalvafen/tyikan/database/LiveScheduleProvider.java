/*
 * Stores a live channel's schedule entries in the provider table at liveScheduleUri and reads them
 * back by liveId. insertLiveSchedules writes one row per LiveScheduleInfo, queryLiveStartTime
 * reads the startTime of the first matching row, queryLiveProgram rebuilds every matching row into
 * a LiveProgramEntity, and deleteLiveSchedules clears all rows. The column names written by the
 * insert are the ones both queries read, so a renamed column has to change in every method.
 */
package com.zalvafen.tyikan.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zalvafen.tyikan.beans.LiveProgramEntity;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;

public class LiveScheduleProvider implements BaseColumns {
	public static final Uri liveScheduleUri = Uri
			.parse("content://com.zalvafen.tyikan.provider.RichMediaProvider/LiveSchedule");

	/**
	 * Inserts rows one resolver call at a time with no transaction or batch, so a failure partway
	 * leaves the earlier rows stored; an empty list writes nothing.
	 */
	public static void insertLiveSchedules(Context ctx,
			ArrayList<LiveScheduleInfo> liveScheduleInfos) {
		ContentResolver resolver = ctx.getContentResolver();

		for (int i = 0; i < liveScheduleInfos.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("liveId", liveScheduleInfos.get(i).getLiveId());
			values.put("pid", liveScheduleInfos.get(i).getpId());
			values.put("duration", liveScheduleInfos.get(i).getDuration());
			values.put("title", liveScheduleInfos.get(i).getTitle());
			values.put("startTime", liveScheduleInfos.get(i)
					.getStartTime());
			values.put("endTime", liveScheduleInfos.get(i).getEndTime());
			values.put("isrecord", liveScheduleInfos.get(i).getIsrecord());
			values.put("isedit", liveScheduleInfos.get(i).getIsedit());
			values.put("state", liveScheduleInfos.get(i).getState());
			values.put("productid", liveScheduleInfos.get(i)
					.getProductid());
			values.put("productTag", liveScheduleInfos.get(i)
					.getProductTag());
			values.put("imgM4", liveScheduleInfos.get(i).getImgM4());
			values.put("selected", liveScheduleInfos.get(i).getSelected());
			values.put("liveName", liveScheduleInfos.get(i).getLiveName());

			// The returned URI is ignored, so a rejected insert goes unreported.
			resolver.insert(liveScheduleUri, values);
			Logger.debug("LiveSchedule", "setlivename-->"
					+ liveScheduleInfos.get(i).getTitle());
		}

	}

	/**
	 * Returns null when no row matches or when the query throws.
	 */
	public static String queryLiveStartTime(Context context, String liveid) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		String startTime = null;
		try {
			// A null liveid is sent as the text "null" by String.valueOf and matched literally.
			cursor = resolver.query(liveScheduleUri,
					new String[] { "startTime" }, "liveId = ?",
					new String[] { String.valueOf(liveid) }, null);

			// only the first matching row is read
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				startTime = cursor.getString(cursor
						.getColumnIndex("startTime"));
				Logger.debug("LiveSchedule", cursor.getString(cursor
						.getColumnIndex("startTime")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return startTime;
	}

	/**
	 * The result is null only if the query throws; with no matching rows it is an entity with
	 * neither programs nor liveid set.
	 */
	public static LiveProgramEntity queryLiveProgram(Context context,
			String liveid) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		ArrayList<LiveScheduleInfo> programs = null;
		LiveProgramEntity livePrograms = null;
		try {
			// Every column is fetched, and rows come in the provider's default order because no
			// sort is passed.
			cursor = resolver.query(liveScheduleUri, null, "liveId = ?",
					new String[] { String.valueOf(liveid) }, null);

			programs = new ArrayList<LiveScheduleInfo>();
			livePrograms = new LiveProgramEntity();
			if (cursor != null && cursor.getCount() > 0) {
				// i counts from 0 in step with the list size, so add(i, ...) appends; for example,
				// the third row goes to index 2.
				int i = 0;
				while (cursor.moveToNext()) {
					LiveScheduleInfo scheduleInfo = new LiveScheduleInfo();
					scheduleInfo.setDuration(cursor.getString(cursor
							.getColumnIndex("duration")));
					scheduleInfo.setEndTime(cursor.getString(cursor
							.getColumnIndex("endTime")));
					scheduleInfo.setImgM4(cursor.getString(cursor
							.getColumnIndex("imgM4")));
					// isedit, isrecord and state are read as ints, while every other field,
					// duration included, is read as a string.
					scheduleInfo.setIsedit(cursor.getInt(cursor
							.getColumnIndex("isedit")));
					scheduleInfo.setIsrecord(cursor.getInt(cursor
							.getColumnIndex("isrecord")));
					scheduleInfo.setLiveId(cursor.getString(cursor
							.getColumnIndex("liveId")));
					scheduleInfo.setLiveName(cursor.getString(cursor
							.getColumnIndex("liveName")));
					scheduleInfo.setpId(cursor.getString(cursor
							.getColumnIndex("pid")));
					scheduleInfo.setProductid(cursor.getString(cursor
							.getColumnIndex("productid")));
					scheduleInfo.setProductTag(cursor.getString(cursor
							.getColumnIndex("productTag")));
					scheduleInfo.setSelected(cursor.getString(cursor
							.getColumnIndex("selected")));
					scheduleInfo.setStartTime(cursor.getString(cursor
							.getColumnIndex("startTime")));
					scheduleInfo.setState(cursor.getInt(cursor
							.getColumnIndex("state")));
					scheduleInfo.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					programs.add(i, scheduleInfo);
					Logger.debug("LiveSchedule", "getlivename-->"
							+ scheduleInfo.getTitle());
					i++;
				}
				// Programs and liveid are set only when at least one row was found.
				livePrograms.setPrograms(programs);
				livePrograms.setLiveid(liveid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return livePrograms;
	}

	public static int deleteLiveSchedules(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// Deletes the schedules of all channels, not just one liveId, and returns the provider's
		// count.
		return resolver.delete(liveScheduleUri, null, null);
	}

}
