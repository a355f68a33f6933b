/*
 * Static helpers that read and write download records through the content provider at CONTENT_URI,
 * converting each row to and from a DownloadInfo. Readers copy columns from a cursor into a new
 * DownloadInfo, and writers go through toContentValues, which never sets the _id column. The two
 * bulk deletes call getFilePaths with the same where clause first, then delete the rows, then
 * remove the files from disk; the paths must be read before the rows are gone. Most lookups, and
 * every update, match records by contentId, while getDownloadById matches by _id.
 */
package com.zalvafen.tyikan.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下载数据库的帮助类
 */
public final class DownloadsHelper implements BaseColumns {
    public static final String TAG = DownloadsHelper.class.getSimpleName();

    /**
     * Provider address shared by every query, insert, update and delete in this class.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.zalvafen.tyikan.provider.RichMediaProvider/downloads");
    /**
     * Column names of the downloads rows. Readers, where clauses and toContentValues all use these
     * same strings, so a rename must change all of them together.
     */
    private static final String DOWNLOAD_STATUS = "status";
    private static final String DOWNLOAD_CONTENT_TYPE = "contentType";
    private static final String DOWNLOAD_CURRENT_BYTES = "currentBytes";
    private static final String DOWNLOAD_TOTAL_BYTES = "totalbytes";
    private static final String DOWNLOAD_TIMESTAMP = "timeStamp";
    private static final String CONTENT_ID = "contentId";
    private static final String CONTENT_NAME = "contentName";
    private static final String CONTENT_URL = "contentUrl";
    private static final String FILE_NAME = "fileName";
    private static final String FILE_PATH = "filePath";
    private static final String ICON_URL = "iconUrl";
    private static final String ICON_NAME = "iconName";
    private static final String ICON_PATH = "iconPath";
    private static final String DESCRIPTION = "description";
    private static final String VIDEO_LENGTH = "videoLength";

    /**
     * Deletes every record whose status is in the list, together with the files those records
     * point to. Returns the provider's delete count, or -1 when statuses is null or empty, in
     * which case nothing is touched.
     */
    public static int deleteByStatuses(Context ctx, String[] statuses) {
        Logger.verbose(TAG, "deleteAlldata");
        // -1 means no delete was attempted, which differs from 0 rows deleted.
        int deleteCount = -1;
        if (statuses != null && statuses.length > 0) {
            // Arrays.toString gives "[1, 3]". Dropping the first and last characters leaves "1,
            // 3", so the clause becomes status IN ( 1, 3). The values are inserted exactly as
            // given, without quotes.
            String statusList = Arrays.toString(statuses);
            statusList = statusList.substring(1, statusList.length() - 1);
            String whereClause = DownloadsHelper.DOWNLOAD_STATUS + " IN ( " + statusList + ")";

            // Paths are read before the delete, because afterwards the rows that hold them no
            // longer exist.
            List<String> filePaths = getFilePaths(ctx, whereClause);
            ContentResolver contentResolver = ctx.getContentResolver();
            deleteCount = contentResolver.delete(DownloadsHelper.CONTENT_URI, whereClause, null);
            // Unfinished downloads map to their temp file path in getFilePaths. A file that does
            // not exist is skipped, and the boolean result of delete is ignored.
            for (String filePath : filePaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        return deleteCount;
    }

    /**
     * Returns the status of the record with this contentId. Returns -1 when contentId is null, the
     * cursor is null, or no row matches.
     */
    public static int getStatusByContentId(Context context, String contentId) {
        int status = -1;
        if (contentId == null) {
            return status;
        }
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[] { DownloadsHelper.DOWNLOAD_STATUS },
                CONTENT_ID + "=?", new String[] { contentId }, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // With several rows for one contentId, each pass overwrites status, so the last
                // row wins. No sort order is given, so that order is the provider's.
                while (cursor.moveToNext()) {
                    status = cursor.getInt(0);
                }
            }
            cursor.close();
        }
        return status;
    }

    /**
     * Builds a list parallel to contentIds: entry i holds the status for contentIds.get(i), or -1
     * for a null id or no match. The result therefore has as many entries as the input. One query
     * is made per id.
     */
    public static List<Integer> getStatusesByContentIds(Context ctx, List<String> contentIds) {
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < contentIds.size(); i++) {
            // Reset for each id, so a miss never carries over the previous id's status.
            int status = -1;
            String contentId = contentIds.get(i);
            if (contentId != null) {
                Cursor cursor = ctx.getContentResolver().query(CONTENT_URI,
                        new String[] { DownloadsHelper.DOWNLOAD_STATUS },
                        CONTENT_ID + "=?", new String[] { contentId }, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            status = cursor.getInt(0);
                        }
                    }
                    cursor.close();
                }
            }
            result.add(status);
        }
        return result;
    }

    /**
     * Takes one comma-separated string of contentIds, deletes the matching records and their
     * files, and returns the delete count. Returns -1 when the string is null or empty.
     */
    public static int deleteByContentIds(Context ctx, String contentIds) {
        int deleteCount = -1;
        if (TextUtils.isEmpty(contentIds)) {
            return deleteCount;
        }
        String result = "";
        // Each piece is wrapped in double quotes and joined with ", ". For "a,b" the clause
        // becomes contentId IN( "a", "b" ). Pieces are not trimmed, so "a, b" keeps the leading
        // space in " b".
        if (contentIds.contains(",")) {
            String[] contents = contentIds.split(",");
            for (int i = 0; i < contents.length; i++) {
                if (i == 0)
                    result += "\"" + contents[i] + "\"";
                else result += ", \"" + contents[i] + "\"";
            }
        } else {
            // A single id is quoted the same way: "a" gives contentId IN( "a" ).
            result = "\"" + contentIds + "\"";
        }
        if (TextUtils.isEmpty(result)) {
            return deleteCount;
        }

        Logger.verbose(TAG, "deleteContentId: " + contentIds);
        ContentResolver contentResolver = ctx.getContentResolver();
        String whereClause = DownloadsHelper.CONTENT_ID + " IN( " + result + " )";
        // Same order as deleteByStatuses: collect the paths, delete the rows, then remove the
        // files.
        List<String> filePaths = getFilePaths(ctx, whereClause);
        deleteCount = contentResolver.delete(DownloadsHelper.CONTENT_URI, whereClause, null);
        for (String filePath : filePaths) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        return deleteCount;
    }

    /**
     * 根据查询条件返回文件路径集合
     * 
     * @param ctx
     * @param whereClause 查询条件
     * @return 文件路径集合，未下载完成的记录返回临时文件路径
     */
    private static List<String> getFilePaths(Context ctx, String whereClause) {
        List<String> filePaths = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // The projection fixes the cursor indexes: 0 is the file path and 1 is the status.
            cursor = ctx.getContentResolver().query(DownloadsHelper.CONTENT_URI,
                    new String[] { DownloadsHelper.FILE_PATH, DownloadsHelper.DOWNLOAD_STATUS },
                    whereClause, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(0);
                    // 状态不为 3 时文件仍是临时文件
                    if (3 != cursor.getInt(1))
                        filePath += "temp";
                    // For a row with path /sd/a.mp4 and status 1, the list gets /sd/a.mp4temp.
                    // With status 3 it gets /sd/a.mp4 unchanged.
                    filePaths.add(filePath);
                }
            }
        } catch (final Exception e) {
            // A query failure is only logged, and the paths read so far are returned. The callers
            // still go on to delete the rows.
            Logger.debug(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return filePaths;
    }

    /**
     * Returns records newest timeStamp first, limited to the given statuses when any are passed.
     * columns is the projection, and null means every column. Returns null when columns is an
     * empty array or the query throws; otherwise returns a list, which is empty when nothing
     * matches.
     */
    public static ArrayList<DownloadInfo> getDownloads(Context context, String[] columns, String[] statuses) {
        Logger.verbose(TAG, "getDownloadsData");
        if (columns != null) {
            for (String str : columns) {
                Logger.verbose(TAG, "columns = " + str);
            }
        }
        if(statuses != null) {
            for (String str : statuses){
                Logger.verbose(TAG, "status = " + str);
            }
        }
        Cursor cursor = null;
        ArrayList<DownloadInfo> downloadDatas = null;
        // A null projection asks for all columns. A non-null but empty one skips the query
        // entirely.
        if (columns == null || columns.length != 0) {
            ContentResolver contentResolver = context.getContentResolver();
            Logger.verbose(TAG, "contentResolver == null");
            try {
                if (statuses != null && statuses.length != 0) {
                    // Builds the same unquoted IN list as deleteByStatuses.
                    String statusList = Arrays.toString(statuses);
                    statusList = statusList.substring(1, statusList.length() - 1);
                    String whereClause = DOWNLOAD_STATUS + " IN ( " + statusList + ")";

                    cursor = contentResolver.query(CONTENT_URI, columns, whereClause, null,
                            "timeStamp DESC");
                } else {
                    cursor = contentResolver.query(CONTENT_URI, columns, null, null, "timeStamp DESC");
                }
                Logger.verbose(TAG, "cursor == null");
                // The list is created only after the query returns, so an exception from the query
                // leaves the result null.
                downloadDatas = new ArrayList<DownloadInfo>();
                if (cursor != null && cursor.getCount() > 0) {
                    // getColumnIndex returns -1 for a column missing from the projection, so a
                    // caller passing columns must include each column read here. The _id column is
                    // not copied.
                    while (cursor.moveToNext()) {
                        DownloadInfo temp = new DownloadInfo();
                        temp.status = cursor.getInt(cursor
                                .getColumnIndex(DOWNLOAD_STATUS));
                        temp.contentType = cursor.getInt(cursor
                                .getColumnIndex(DOWNLOAD_CONTENT_TYPE));
                        temp.timeStamp = cursor.getLong(cursor
                                .getColumnIndex(DOWNLOAD_TIMESTAMP));
                        temp.totalBytes = cursor.getLong(cursor
                                .getColumnIndex(DOWNLOAD_TOTAL_BYTES));
                        temp.currentBytes = cursor.getLong(cursor
                                .getColumnIndex(DOWNLOAD_CURRENT_BYTES));
                        temp.contentId = cursor.getString(cursor.getColumnIndex(CONTENT_ID));
                        temp.contentName = cursor.getString(cursor.getColumnIndex(CONTENT_NAME));
                        temp.contentUrl = cursor.getString(cursor.getColumnIndex(CONTENT_URL));
                        temp.fileName = cursor.getString(cursor.getColumnIndex(FILE_NAME));
                        temp.filePath = cursor.getString(cursor.getColumnIndex(FILE_PATH));
                        temp.iconUrl = cursor.getString(cursor.getColumnIndex(ICON_URL));
                        temp.iconName = cursor.getString(cursor.getColumnIndex(ICON_NAME));
                        temp.iconPath = cursor.getString(cursor.getColumnIndex(ICON_PATH));
                        temp.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
                        temp.videoLength = cursor.getString(cursor.getColumnIndex(VIDEO_LENGTH));
                        downloadDatas.add(temp);
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        if (downloadDatas != null) {

            Logger.verbose(TAG, "getDownloadsData " + downloadDatas.toString());
        }
        return downloadDatas;
    }

    /**
     * Looks up one record by its _id and returns it as a DownloadInfo. Returns null when no row
     * matches or the query throws. The _id itself is not copied into the result.
     */
    public static DownloadInfo getDownloadById(Context context, int _id) {
        Logger.verbose(TAG, "getDownloadInfoBy_Id _id = " + _id);
        Cursor cursor = null;
        DownloadInfo temp = null;
        try {
            if (!TextUtils.isEmpty(_id+"")) {
                // The int is passed as its decimal string, so 42 becomes the argument "42".
                cursor = context.getContentResolver().query(CONTENT_URI, null,
                        _ID+"=?", new String[]{_id+""}, "timeStamp DESC");
                // Only the first row is read. On a fresh cursor, moveToNext moves to that first
                // row.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    temp = new DownloadInfo();
                    temp.status = cursor.getInt(cursor
                            .getColumnIndex(DOWNLOAD_STATUS));
                    temp.contentType = cursor.getInt(cursor
                            .getColumnIndex(DOWNLOAD_CONTENT_TYPE));
                    temp.timeStamp = cursor.getLong(cursor
                            .getColumnIndex(DOWNLOAD_TIMESTAMP));
                    temp.totalBytes = cursor.getLong(cursor
                            .getColumnIndex(DOWNLOAD_TOTAL_BYTES));
                    temp.currentBytes = cursor.getLong(cursor
                            .getColumnIndex(DOWNLOAD_CURRENT_BYTES));
                    temp.contentId = cursor.getString(cursor.getColumnIndex(CONTENT_ID));
                    temp.contentName = cursor.getString(cursor.getColumnIndex(CONTENT_NAME));
                    temp.contentUrl = cursor.getString(cursor.getColumnIndex(CONTENT_URL));
                    temp.fileName = cursor.getString(cursor.getColumnIndex(FILE_NAME));
                    temp.filePath = cursor.getString(cursor.getColumnIndex(FILE_PATH));
                    temp.iconUrl = cursor.getString(cursor.getColumnIndex(ICON_URL));
                    temp.iconName = cursor.getString(cursor.getColumnIndex(ICON_NAME));
                    temp.iconPath = cursor.getString(cursor.getColumnIndex(ICON_PATH));
                    temp.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
                    temp.videoLength = cursor.getString(cursor.getColumnIndex(VIDEO_LENGTH));
                }
            } else {
                cursor = null;
            }
            if (temp != null) {
                Logger.verbose(TAG, "getDownloadInfoBy_Id " + temp.toString());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return temp;
    }

    /**
     * 通过contentId查找数据
     * 
     * @param context
     *            上下文
     * @param contentId
     *            记录唯一标识
     * @return DownloadInfo 下载记录
     */
    public static DownloadInfo getDownloadByContentId(Context context, String contentId) {
        Logger.verbose(TAG, "getdownloadsByContentId contentId = " + contentId);
        Cursor cursor = null;
        DownloadInfo temp = null;
        try {
            if (contentId != null) {
                // Rows are sorted newest first, so when several records share a contentId the one
                // with the largest timeStamp is returned.
                cursor = context.getContentResolver().query(CONTENT_URI, null,
                        CONTENT_ID + "=?", new String[] { contentId },
                        DOWNLOAD_TIMESTAMP + " DESC");
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    temp = new DownloadInfo();
                    // This is the only reader here that fills DownloadInfo.id from the _id column.
                    temp.id = cursor.getInt(cursor
                            .getColumnIndex(BaseColumns._ID));
                    temp.status = cursor.getInt(cursor
                            .getColumnIndex(DOWNLOAD_STATUS));
                    temp.contentType = cursor.getInt(cursor
                            .getColumnIndex(DOWNLOAD_CONTENT_TYPE));
                    temp.timeStamp = cursor.getLong(cursor
                            .getColumnIndex(DOWNLOAD_TIMESTAMP));
                    temp.totalBytes = cursor.getLong(cursor
                            .getColumnIndex(DOWNLOAD_TOTAL_BYTES));
                    temp.currentBytes = cursor.getLong(cursor
                            .getColumnIndex(DOWNLOAD_CURRENT_BYTES));
                    temp.contentId = cursor.getString(cursor
                            .getColumnIndex(CONTENT_ID));
                    temp.contentName = cursor.getString(cursor
                            .getColumnIndex(CONTENT_NAME));
                    temp.contentUrl = cursor.getString(cursor
                            .getColumnIndex(CONTENT_URL));
                    temp.fileName = cursor.getString(cursor
                            .getColumnIndex(FILE_NAME));
                    temp.filePath = cursor.getString(cursor
                            .getColumnIndex(FILE_PATH));
                    temp.iconUrl = cursor.getString(cursor
                            .getColumnIndex(ICON_URL));
                    temp.iconName = cursor.getString(cursor
                            .getColumnIndex(ICON_NAME));
                    temp.iconPath = cursor.getString(cursor
                            .getColumnIndex(ICON_PATH));
                    temp.description = cursor.getString(cursor
                            .getColumnIndex(DESCRIPTION));
                    temp.videoLength = cursor.getString(cursor
                            .getColumnIndex(VIDEO_LENGTH));
                }
            }
        } catch (Exception e) {
            // 查询异常时忽略，返回已读取的结果
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (temp != null) {
            Logger.verbose(TAG, "getdownloadsByContentId " + temp.toString());
        }
        return temp;
    }

    /**
     * 添加下载数据
     * 
     * @param context
     * @param download
     *            下载数据
     */
    public static void insertDownload(Context context, DownloadInfo download) {
        // download must not be null, because toString is called on it before the insert.
        Logger.verbose(TAG, "insertIntoDownloads " + download.toString());
        ContentResolver resolver = context.getContentResolver();
        // The Uri returned by insert is not used, so the caller gets neither the new row's id nor
        // a success signal.
        resolver.insert(CONTENT_URI, toContentValues(download));
    }

    /**
     * 修改下载数据
     * 
     * @param context
     * @param download
     *            下载数据
     */
    public static synchronized int updateDownload(Context context, DownloadInfo download) {
        // The method is synchronized on the class, so updates through it run one at a time; insert
        // and delete take no lock. Returns 0 without contacting the provider when context or
        // download is null or contentId is empty; otherwise returns the number of rows the
        // provider updated.
        if (download != null) {
            Logger.verbose(TAG, "updateDownloads " + download.toString());
        }
        int count = 0;
        if (context == null || download == null || (TextUtils.isEmpty(download.contentId))) {
            return count;
        }
        // Every mapped column is overwritten from download, so fields left unset on it replace the
        // stored values. All rows with this contentId are updated.
        count = context.getContentResolver().update(CONTENT_URI, toContentValues(download),
                CONTENT_ID + "=?", new String[] { download.contentId });
        return count;
    }

    /**
     * Copies the 15 persisted DownloadInfo fields into their columns. id is left out, so inserts
     * and updates never set _id. A new column must be added here and in each reader.
     */
    private static ContentValues toContentValues(DownloadInfo d) {
        ContentValues values = new ContentValues();
        values.put(CONTENT_ID, d.contentId);
        values.put(CONTENT_NAME, d.contentName);
        values.put(DOWNLOAD_CONTENT_TYPE, d.contentType);
        values.put(CONTENT_URL, d.contentUrl);
        values.put(DOWNLOAD_CURRENT_BYTES, d.currentBytes);
        values.put(DOWNLOAD_TOTAL_BYTES, d.totalBytes);
        values.put(FILE_NAME, d.fileName);
        values.put(FILE_PATH, d.filePath);
        values.put(ICON_URL, d.iconUrl);
        values.put(ICON_NAME, d.iconName);
        values.put(ICON_PATH, d.iconPath);
        values.put(DOWNLOAD_STATUS, d.status);
        values.put(DOWNLOAD_TIMESTAMP, d.timeStamp);
        values.put(DESCRIPTION, d.description);
        values.put(VIDEO_LENGTH, d.videoLength);
        return values;
    }
}
