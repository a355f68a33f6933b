/*
 * Reads and writes message rows through a ContentResolver at CONTENT_URI, so every call goes
 * through the provider serving that URI. toValues maps a MessageBean onto fourteen columns for
 * insert and update, and queryByType maps the same columns back. findId and exists look rows up by
 * description and contentId, the delete methods remove rows by id, id list or type, and getMaxId
 * and getUnreadCounts return aggregates. All methods are static and keep no state between calls.
 */
package com.zalvafen.tyikan.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.util.Logger;

/**
 * 消息表（message）的读写：推送消息和直播提醒。id 列是消息自己的编号（也用作提醒闹钟的
 * requestCode），statu 列 1 为已读。
 */
public class MessageDao {

	private static final String TAG = "MessageDao";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.zalvafen.tyikan.provider.RichMediaProvider/message");

	/** 各类型的消息（"0".."4"） */
	private static final String[] TYPES = { "0", "1", "2", "3", "4" };

	/** 是否已有 description 与 contentId 都相同的消息（直播提醒是否已设置） */
	public static boolean exists(Context context, String description, String contentId) {
		// A failed query inside findId also gives false, because findId turns exceptions into
		// null.
		return findId(context, description, contentId) != null;
	}

	/** description 与 contentId 都相同的消息的 id，没有时为 null */
	public static String findId(Context context, String description, String contentId) {
		Cursor cursor = null;
		try {
			// String.valueOf turns a null argument into the text "null", so a null description or
			// contentId matches only rows holding that literal text, never SQL NULL.
			cursor = context.getContentResolver().query(CONTENT_URI, new String[] { "id" },
					"description=? and contentId=?", new String[] { String.valueOf(description), String.valueOf(contentId) },
					null);
			// Only the first matching row is used; when several rows match, which id comes back
			// depends on the provider's row order.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// The error is logged and swallowed, so callers get the same null as for no match.
			Logger.error(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static void insert(Context context, MessageBean bean) {
		context.getContentResolver().insert(CONTENT_URI, toValues(bean));
	}

	/** 按 id 删除一条消息 */
	public static int delete(Context context, String id) {
		if (id == null) {
			// no such message (findId found none): nothing to delete
			return 0;
		}
		// Returns the provider's count of removed rows, which is 0 when no row has that id.
		return context.getContentResolver().delete(CONTENT_URI, "id=?", new String[] { id });
	}

	/** 按 id 删除多条消息，ids 以逗号分隔（"5,9"）；返回删除的条数 */
	public static int deleteByIds(Context context, String ids) {
		// For "5, 9", the split gives "5" and " 9", which are trimmed to "5" and "9", and the
		// clause becomes id in (?,?). An empty string still builds id in (?) with one empty
		// argument, and a null ids throws at split.
		String[] args = ids.split(",");
		StringBuilder where = new StringBuilder("id in (");
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i].trim();
			where.append(i == 0 ? "?" : ",?");
		}
		where.append(")");
		return context.getContentResolver().delete(CONTENT_URI, where.toString(), args);
	}

	public static int deleteByType(Context context, String type) {
		// Removes every message of the given type, whether read or unread.
		return context.getContentResolver().delete(CONTENT_URI, "type=?", new String[] { type });
	}

	/** 更新一条消息（按 id），如标记为已读 */
	public static int update(Context context, MessageBean bean) {
		// Every one of the fourteen columns is rewritten from the bean, not just statu, so a
		// partly filled bean overwrites the stored values of the other columns.
		return context.getContentResolver().update(CONTENT_URI, toValues(bean), "id=?",
				new String[] { String.valueOf(bean.getId()) });
	}

	/** 最大的消息 id，没有消息时为 0 */
	public static int getMaxId(Context context) {
		Cursor cursor = null;
		try {
			// Unlike findId, this method lets query exceptions reach the caller, while the finally
			// block still closes the cursor.
			cursor = context.getContentResolver().query(CONTENT_URI, new String[] { "max(id)" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/** 每类（"0".."4"）未读消息的条数，五个键都在 */
	public static Map<String, Integer> getUnreadCounts(Context context) {
		// Seeding all five keys with 0 keeps a type with no unread rows in the map.
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (String type : TYPES) {
			counts.put(type, 0);
		}
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[] { "type" },
				"statu is null or statu<>1", null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String type = cursor.getString(0);
					// Types outside the five keys are skipped; for example, unread rows of types
					// 1, 1, 3 and 9 give 0:0, 1:2, 2:0, 3:1, 4:0.
					if (counts.containsKey(type)) {
						counts.put(type, counts.get(type) + 1);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return counts;
	}

	/** 某类消息，按 id 从大到小（表的默认顺序） */
	public static List<MessageBean> queryByType(Context context, String type) {
		List<MessageBean> list = new ArrayList<MessageBean>();
		ContentResolver resolver = context.getContentResolver();
		// No sort order is passed, so rows come back in whatever order the provider returns.
		Cursor cursor = resolver.query(CONTENT_URI, null, "type=?", new String[] { type }, null);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				MessageBean bean = new MessageBean();
				bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				// A NULL statu reads as 0 here, so that message comes back unread, consistent with
				// getUnreadCounts.
				bean.setRead(cursor.getInt(cursor.getColumnIndex("statu")) == 1);
				bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
				bean.setPushId(cursor.getString(cursor.getColumnIndex("pushId")));
				bean.setClickType(cursor.getInt(cursor.getColumnIndex("clickType")));
				bean.setClickParam(cursor.getString(cursor.getColumnIndex("clickParam")));
				bean.setContentId(cursor.getString(cursor.getColumnIndex("contentId")));
				bean.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
				bean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
				bean.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
				bean.setLive_title(cursor.getString(cursor.getColumnIndex("live_title")));
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static ContentValues toValues(MessageBean bean) {
		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		// The read flag is stored as 1 or 0, the values that getUnreadCounts and queryByType test.
		values.put("statu", bean.isRead() ? 1 : 0);
		values.put("type", bean.getType());
		values.put("title", bean.getTitle());
		values.put("description", bean.getDescription());
		values.put("time", bean.getTime());
		values.put("pushId", bean.getPushId());
		values.put("clickType", bean.getClickType());
		values.put("clickParam", bean.getClickParam());
		values.put("contentId", bean.getContentId());
		values.put("productId", bean.getProductId());
		values.put("startTime", bean.getStartTime());
		values.put("endTime", bean.getEndTime());
		values.put("live_title", bean.getLive_title());
		return values;
	}
}
