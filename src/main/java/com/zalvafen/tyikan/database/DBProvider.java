/*
 * Serves the app's SQLite tables to content resolvers under one authority, using a static
 * UriMatcher to map each URI path to a table. Each table has two paths: the bare path covers the
 * whole table and uses the caller's selection, and a path ending in a number covers the rows whose
 * key column (context, contentId or id, depending on the table) equals that number. onCreate
 * builds the DatabaseHelper that the CRUD methods then use to open the database on demand, and the
 * helper creates or rebuilds the schema by version. Insert and delete send change notifications,
 * and query registers its cursor on the requested URI so observers see those changes.
 */
package com.zalvafen.tyikan.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

/**
 * Android Sqlite 数据库创建,更新,和CRUD操作.
 * 建立数据的基础表 如 下载承载表 ,观看历史表等.
 */
public class DBProvider extends ContentProvider {
    /**
     * Only URIs with this authority can match; a URI with any other authority gets NO_MATCH in
     * every method.
     */
    private static final String AUTHORITY = "com.zalvafen.tyikan.provider.RichMediaProvider";
    private static final String TAG = DBProvider.class.getSimpleName();
    /**
     * Match codes come in pairs: the whole-table code and, one higher, the single-row code for the
     * same path followed by a number. The values only need to be distinct from each other and from
     * NO_MATCH.
     */
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOADS_ID = 2;
    private static final int HISTORY = 21;
    private static final int HISTORY_ID = 22;
    private static final int TITLEITEM = 51;
    private static final int TITLEITEM_ID = 52;
    private static final int FEEDBACK = 61;
    private static final int FEEDBACK_ID = 62;
    private static final int MESSAGE = 71;
    private static final int MESSAGE_ID = 72;
    private static final int HOMEPAGECACHEBEAN = 81;
    private static final int HOMEPAGECACHEBEAN_ID = 82;
    private static final int HOMEPAGECACHECHILD = 91;
    private static final int HOMEPAGECACHECHILD_ID = 92;
    // Live 直播查询相关的表
    private static final int LIVECHANNEL = 101;
    private static final int LIVECHANNEL_ID = 102;
    private static final int LIVESCHEDULE = 111;
    private static final int LIVESCHEDULE_ID = 112;
    private static final int FREELIVEID = 121;
    private static final int FREELIVEID_ID = 122;
    private static final int FREEPRODUCTID = 131;
    private static final int FREEPRODUCTID_ID = 132;
    /**
     * Built once when the class loads and shared by delete, getType, insert, query and update; an
     * unregistered path gives NO_MATCH (-1), which falls to each switch's default.
     */
    private static final UriMatcher uriMatcher;

    static {
        // A '#' segment matches digits only, so history/42 gives HISTORY_ID while history/abc
        // matches nothing.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "history", HISTORY);
        uriMatcher.addURI(AUTHORITY, "history/#", HISTORY_ID);
        uriMatcher.addURI(AUTHORITY, "downloads", DOWNLOADS);
        uriMatcher.addURI(AUTHORITY, "downloads/#", DOWNLOADS_ID);
        uriMatcher.addURI(AUTHORITY, "titleitem", TITLEITEM);
        uriMatcher.addURI(AUTHORITY, "titleitem/#", TITLEITEM_ID);
        uriMatcher.addURI(AUTHORITY, "feedback", FEEDBACK);
        uriMatcher.addURI(AUTHORITY, "feedback/#", FEEDBACK_ID);
        uriMatcher.addURI(AUTHORITY, "message", MESSAGE);
        uriMatcher.addURI(AUTHORITY, "message/#", MESSAGE_ID);
        uriMatcher.addURI(AUTHORITY, "homepagecachebean", HOMEPAGECACHEBEAN);
        uriMatcher.addURI(AUTHORITY, "homepagecachebean/#", HOMEPAGECACHEBEAN_ID);
        uriMatcher.addURI(AUTHORITY, "homepagecachechild", HOMEPAGECACHECHILD);
        uriMatcher.addURI(AUTHORITY, "homepagecachechild/#", HOMEPAGECACHECHILD_ID);

        uriMatcher.addURI(AUTHORITY, "LiveChannels", LIVECHANNEL);
        uriMatcher.addURI(AUTHORITY, "LiveChannels/#", LIVECHANNEL_ID);
        uriMatcher.addURI(AUTHORITY, "LiveSchedule", LIVESCHEDULE);
        uriMatcher.addURI(AUTHORITY, "LiveSchedule/#", LIVESCHEDULE_ID);
        uriMatcher.addURI(AUTHORITY, "FreeLiveId", FREELIVEID);
        uriMatcher.addURI(AUTHORITY, "FreeLiveId/#", FREELIVEID_ID);
        uriMatcher.addURI(AUTHORITY, "FreeProductId", FREEPRODUCTID);
        uriMatcher.addURI(AUTHORITY, "FreeProductId/#", FREEPRODUCTID_ID);

    }

    /**
     * Assigned in onCreate, so every CRUD method depends on onCreate having run first.
     */
    private DatabaseHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String id;
        switch (uriMatcher.match(uri)) {
        case HISTORY:
            count = db.delete("history", selection, selectionArgs);
            break;

        case HISTORY_ID:
            // For a history/42 path the segments are [history, 42], so id is "42" and the rows
            // whose context column equals 42 are removed; the value is passed as a bound argument.
            id = uri.getPathSegments().get(1);
            count = db.delete("history", "context=?",
                    new String[] { id });
            break;

        case DOWNLOADS:
            count = db.delete("downloads", selection, selectionArgs);
            break;

        // downloads and titleitem single-row paths match on contentId instead of the _id row id.
        case DOWNLOADS_ID:
            id = uri.getPathSegments().get(1);
            count = db.delete("downloads", "contentId=?",
                    new String[] { id });
            break;

        case TITLEITEM:
            count = db.delete("titleitem", selection, selectionArgs);
            break;

        case TITLEITEM_ID:
            id = uri.getPathSegments().get(1);
            count = db.delete("titleitem", "contentId=?",
                    new String[] { id });
            break;

        case FEEDBACK:
            count = db.delete("feedback", selection, selectionArgs);
            break;

        case FEEDBACK_ID:
            id = uri.getPathSegments().get(1);
            // feedback, message, the homepage cache tables and the live tables match their
            // single-row paths on the id column.
            count = db.delete("feedback", "id=?",
                    new String[] { id });
            break;

        case MESSAGE:
            count = db.delete("message", selection, selectionArgs);
            break;

        case MESSAGE_ID:
            id = uri.getPathSegments().get(1);
            count = db.delete("message", "id=?",
                    new String[] { id });
            break;

        case HOMEPAGECACHEBEAN:
            count = db.delete("homepagecachebean", selection, selectionArgs);
            break;
        case HOMEPAGECACHEBEAN_ID:
            id = uri.getPathSegments().get(1);
            count = db.delete("homepagecachebean", "id=?",
                    new String[] { id });
            break;
        case HOMEPAGECACHECHILD:
            count = db.delete("homepagecachechild", selection, selectionArgs);
            break;
        case HOMEPAGECACHECHILD_ID:
            id = uri.getPathSegments().get(1);
            count = db.delete("homepagecachechild", "id=?",
                    new String[] { id });
            break;

        case LIVECHANNEL:
            count = db.delete("LiveChannels", selection, selectionArgs);
            break;
        case LIVECHANNEL_ID:
            id = uri.getPathSegments().get(1);
            count = db.delete("LiveChannels", "id=?",
                    new String[] { id });
            break;
        case LIVESCHEDULE:
            count = db.delete("LiveSchedule", selection, selectionArgs);
            break;
        case LIVESCHEDULE_ID:
            id = uri.getPathSegments().get(1);
            count = db.delete("LiveSchedule", "id=?",
                    new String[] { id });
            break;
        case FREELIVEID:
            count = db.delete("FreeLiveId", selection, selectionArgs);
            break;
        case FREELIVEID_ID:
            id = uri.getPathSegments().get(1);
            count = db.delete("FreeLiveId", "id=?",
                    new String[] { id });
            break;
        case FREEPRODUCTID:
            count = db.delete("FreeProductId", selection, selectionArgs);
            break;
        case FREEPRODUCTID_ID:
            id = uri.getPathSegments().get(1);
            count = db.delete("FreeProductId", "id=?",
                    new String[] { id });
            break;
        default:
            break;
        }
        // Sent on every call, including calls that matched no case or removed no rows, so
        // observers of this URI are told to reload.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
        case HISTORY:
            return "vnd.android.cursor.dir/vnd.richmedia.history";
        case HISTORY_ID:
            return "vnd.android.cursor.item/vnd.richmedia.history";
        case DOWNLOADS:
            return "vnd.android.cursor.dir/downloads";
        case DOWNLOADS_ID:
            return "vnd.android.cursor.item/downloads";
        case TITLEITEM:
            return "vnd.android.cursor.dir/titleitem";
        case TITLEITEM_ID:
            return "vnd.android.cursor.item/titleitem";
        case MESSAGE:
            return "vnd.android.cursor.dir/vnd.richmedia.message";

        case MESSAGE_ID:
            return "vnd.android.cursor.item/vnd.richmedia.message";

        case HOMEPAGECACHEBEAN:
            return "vnd.android.cursor.dir/homepagecachebean";
        case HOMEPAGECACHEBEAN_ID:
            return "vnd.android.cursor.item/homepagecachebean";

        case HOMEPAGECACHECHILD:
            return "vnd.android.cursor.dir/homepagecachechild";
        case HOMEPAGECACHECHILD_ID:
            return "vnd.android.cursor.item/homepagecachechild";

        case LIVECHANNEL:
            return "vnd.android.cursor.dir/LiveChannels";
        case LIVECHANNEL_ID:
            return "vnd.android.cursor.item/LiveChannels";

        case LIVESCHEDULE:
            return "vnd.android.cursor.dir/LiveSchedule";
        case LIVESCHEDULE_ID:
            return "vnd.android.cursor.item/LiveSchedule";

        case FREELIVEID:
            return "vnd.android.cursor.dir/FreeLiveId";
        case FREELIVEID_ID:
            return "vnd.android.cursor.item/FreeLiveId";

        case FREEPRODUCTID:
            return "vnd.android.cursor.dir/FreeProductId";
        case FREEPRODUCTID_ID:
            return "vnd.android.cursor.item/FreeProductId";

        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // values must be non-null, because toString is called on it before anything else runs.
        Logger.log(TAG, "insert " + values.toString());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = 0;

        Logger.log(TAG, "insert url " + uriMatcher.match(uri));
        try {
            switch (uriMatcher.match(uri)) {
            case DOWNLOADS:
                // For downloads and history the caller's timeStamp is always replaced with the
                // current epoch milliseconds. Because contentId is UNIQUE, a second row with the
                // same contentId fails, and db.insert returns -1.
                values.put("timeStamp", System.currentTimeMillis());
                id = db.insert("downloads", null, values);
                break;
            case HISTORY:
                values.put("timeStamp", System.currentTimeMillis());
                // The history timeStamp column has a datetime default, but this put means that
                // default never applies to rows added here.
                id = db.insert("history", "", values);
                break;
            case HISTORY_ID:
                values.put("timeStamp", System.currentTimeMillis());
                // The number in the path becomes the context column. Inserting at history/42
                // stores context 42, and the returned URI is history/42 followed by the new row
                // id.
                values.put("context", uri.getPathSegments().get(1));
                id = db.insert("history", "", values);
                break;
            case TITLEITEM:
                id = db.insert("titleitem", null, values);
                break;
            case FEEDBACK:
                id = db.insert("feedback", null, values);
                break;
            case MESSAGE:
                id = db.insert("message", null, values);
                break;
            case HOMEPAGECACHEBEAN:
                id = db.insert("homepagecachebean", null, values);
                break;
            case HOMEPAGECACHECHILD:
                id = db.insert("homepagecachechild", null, values);
                break;
            case LIVECHANNEL:
                id = db.insert("LiveChannels", null, values);
                break;
            case LIVESCHEDULE:
                id = db.insert("LiveSchedule", null, values);
                break;
            case FREELIVEID:
                id = db.insert("FreeLiveId", null, values);
                break;
            case FREEPRODUCTID:
                id = db.insert("FreeProductId", null, values);
                break;
            default:
                id = 0;
                break;
            }
        } catch (Throwable t) {
        }
        Uri ret;
        // db.insert returns -1 on failure, and id stays 0 when no case matched or the switch
        // threw, so only a positive row id produces a URI. Example: a new downloads row with id 5
        // gives the request URI plus /5, and observers of that URI are notified.
        if (id > 0) {
            ret = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(ret, null);
        } else {
            ret = null;
        }
        return ret;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Logger.log(TAG, "query uri = " + uri);
        if (projection != null) {

            for (String element : projection) {
                Logger.log(TAG, "projection = " + element);
            }
        }
        Logger.log(TAG, "selection = " + selection);
        if (selectionArgs != null) {

            for (String arg : selectionArgs) {
                Logger.log(TAG, "selectionArgs = " + arg);
            }
        }
        Logger.log(TAG, "sortOrder = " + sortOrder);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Fallback order. Each case below sets its own order, and a non-empty sortOrder from the
        // caller replaces either.
        String orderBy = "timeStamp DESC";
        switch (uriMatcher.match(uri)) {
        case HISTORY:
            queryBuilder.setTables("history");
            orderBy = "timeStamp DESC";
            break;
        case HISTORY_ID:
            queryBuilder.setTables("history");
            // Only digits reach this point because of '#', so history/42 adds the clause
            // context=42.
            queryBuilder.appendWhere("context="
                    + uri.getPathSegments().get(1));
            orderBy = "timeStamp DESC";
            break;
        case DOWNLOADS:
            queryBuilder.setTables("downloads");
            orderBy = "timeStamp DESC";
            break;
        case DOWNLOADS_ID:
            queryBuilder.setTables("downloads");
            queryBuilder.appendWhere("contentId="
                    + uri.getPathSegments().get(1));
            orderBy = "timeStamp DESC";
            break;
        case TITLEITEM:
            queryBuilder.setTables("titleitem");
            // titleitem has no timeStamp column, so its paths order by sortId instead.
            orderBy = "sortId";
            break;
        case TITLEITEM_ID:
            queryBuilder.setTables("titleitem");
            queryBuilder.appendWhere("contentId="
                    + uri.getPathSegments().get(1));
            orderBy = "sortId";
            break;
        case FEEDBACK:
            queryBuilder.setTables("feedback");
            // feedback and message list the highest id first.
            orderBy = "id DESC";
            break;
        case FEEDBACK_ID:
            orderBy = "timeStamp DESC";
            break;
        case MESSAGE:
            queryBuilder.setTables("message");
            orderBy = "id DESC";
            break;
        case MESSAGE_ID:
            queryBuilder.setTables("message");
            queryBuilder.appendWhere("id="
                    + uri.getPathSegments().get(1));
            orderBy = "id DESC";
            break;
        case HOMEPAGECACHEBEAN:
            queryBuilder.setTables("homepagecachebean");
            orderBy = "timeStamp DESC";
            break;
        case HOMEPAGECACHEBEAN_ID:
            queryBuilder.setTables("homepagecachebean");
            queryBuilder.appendWhere("id="
                    + uri.getPathSegments().get(1));
            orderBy = "timeStamp DESC";
            break;
        case HOMEPAGECACHECHILD:
            queryBuilder.setTables("homepagecachechild");
            orderBy = "timeStamp DESC";
            break;
        case HOMEPAGECACHECHILD_ID:
            queryBuilder.setTables("homepagecachechild");
            queryBuilder.appendWhere("id="
                    + uri.getPathSegments().get(1));
            orderBy = "timeStamp DESC";
            break;
        case LIVECHANNEL:
            queryBuilder.setTables("LiveChannels");
            // The live tables list rows in ascending id. Their AUTOINCREMENT key makes this the
            // order in which rows were inserted.
            orderBy = "id ASC";
            break;
        case LIVECHANNEL_ID:
            queryBuilder.setTables("LiveChannels");
            queryBuilder.appendWhere("id="
                    + uri.getPathSegments().get(1));
            orderBy = "id ASC";
            break;
        case LIVESCHEDULE:
            queryBuilder.setTables("LiveSchedule");
            orderBy = "id ASC";
            break;
        case LIVESCHEDULE_ID:
            queryBuilder.setTables("LiveSchedule");
            queryBuilder.appendWhere("id="
                    + uri.getPathSegments().get(1));
            orderBy = "id ASC";
            break;
        case FREELIVEID:
            queryBuilder.setTables("FreeLiveId");
            orderBy = "id ASC";
            break;
        case FREELIVEID_ID:
            queryBuilder.setTables("FreeLiveId");
            queryBuilder.appendWhere("id="
                    + uri.getPathSegments().get(1));
            orderBy = "id ASC";
            break;
        case FREEPRODUCTID:
            queryBuilder.setTables("FreeProductId");
            orderBy = "id ASC";
            break;
        case FREEPRODUCTID_ID:
            queryBuilder.setTables("FreeProductId");
            queryBuilder.appendWhere("id="
                    + uri.getPathSegments().get(1));
            orderBy = "id ASC";
            break;
        default:
            Logger.log(TAG, new IllegalArgumentException("Unknown URI " + uri)
                    .toString());
            break;
        }

        if (!TextUtils.isEmpty(sortOrder)) {
            // Example: for LiveChannels with a null sortOrder the rows come in id ASC order, and
            // with sortOrder "title" they come in title order.
            orderBy = sortOrder;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = queryBuilder.query(db, projection, selection, selectionArgs,
                null, null, orderBy);

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        // The caller owns the returned cursor and has to close it.
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int count = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String id;
        switch (uriMatcher.match(uri)) {
        case HISTORY:
            // History updates set timeStamp from AppUtils2.getTimeStamp(), while downloads updates
            // use System.currentTimeMillis().
            values.put("timeStamp",
                    AppUtils2.getTimeStamp());
            count = db.update("history", values, selection, selectionArgs);
            break;
        case HISTORY_ID:
            values.put("timeStamp",
                    AppUtils2.getTimeStamp());
            id = uri.getPathSegments().get(1);
            // As in delete, a history single-row path matches the context column, so history/42
            // updates the rows whose context is 42.
            count = db.update("history", values, "context=?",
                    new String[] { id });
            break;

        case DOWNLOADS:
            // Every update to downloads sets a new timeStamp, which moves the row in the default
            // timeStamp DESC order used by query.
            values.put("timeStamp", System.currentTimeMillis());
            count = db.update("downloads", values, selection, selectionArgs);
            break;

        case DOWNLOADS_ID:
            values.put("timeStamp", System.currentTimeMillis());
            id = uri.getPathSegments().get(1);
            count = db.update("downloads", values, "contentId=?",
                    new String[] { id });
            break;

        case TITLEITEM:
            count = db.update("titleitem", values, selection, selectionArgs);
            break;

        case TITLEITEM_ID:
            id = uri.getPathSegments().get(1);
            count = db.update("titleitem", values, "contentId=?",
                    new String[] { id });
            break;
        case MESSAGE:
            count = db.update("message", values, selection, selectionArgs);
            break;
        case MESSAGE_ID:
            id = uri.getPathSegments().get(1);
            count = db.update("message", values, "id=?",
                    new String[] { id });
            break;
        case HOMEPAGECACHEBEAN:
            count = db.update("homepagecachebean", values, selection, selectionArgs);
            break;
        case HOMEPAGECACHEBEAN_ID:
            id = uri.getPathSegments().get(1);
            count = db.update("homepagecachebean", values, "id=?",
                    new String[] { id });
            break;
        case HOMEPAGECACHECHILD:
            count = db.update("homepagecachechild", values, selection, selectionArgs);
            break;
        case HOMEPAGECACHECHILD_ID:
            id = uri.getPathSegments().get(1);
            count = db.update("homepagecachechild", values, "id=?",
                    new String[] { id });
            break;
        case LIVECHANNEL:
            count = db.update("LiveChannels", values, selection, selectionArgs);
            break;
        case LIVECHANNEL_ID:
            id = uri.getPathSegments().get(1);
            count = db.update("LiveChannels", values, "id=?",
                    new String[] { id });
            break;
        case LIVESCHEDULE:
            count = db.update("LiveSchedule", values, selection, selectionArgs);
            break;
        case LIVESCHEDULE_ID:
            id = uri.getPathSegments().get(1);
            count = db.update("LiveSchedule", values, "id=?",
                    new String[] { id });
            break;
        case FREELIVEID:
            count = db.update("FreeLiveId", values, selection, selectionArgs);
            break;
        case FREELIVEID_ID:
            id = uri.getPathSegments().get(1);
            count = db.update("FreeLiveId", values, "id=?",
                    new String[] { id });
            break;
        case FREEPRODUCTID:
            count = db.update("FreeProductId", values, selection, selectionArgs);
            break;
        case FREEPRODUCTID_ID:
            id = uri.getPathSegments().get(1);
            count = db.update("FreeProductId", values, "id=?",
                    new String[] { id });
            break;
        default:
            break;
        }


        return count;
    }

    /**
     * 用于创建,更新数据库表
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Opens richmedia.db at schema version 9. A missing file runs onCreate on first open, and
         * a file stored at a lower version runs onUpgrade.
         */
        public DatabaseHelper(Context context) {
            super(context, "richmedia.db", null, 9);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // When no value is given, timeStamp defaults to the local date and time as text;
            // insert always gives epoch milliseconds instead.
            database.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, context TEXT,timeStamp TimeStamp NOT NULL DEFAULT (datetime('now','localtime')));");

            // contentId is UNIQUE NOT NULL, which lets the downloads single-row paths address
            // exactly one row by contentId.
            database.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY,contentId TEXT UNIQUE NOT NULL,contentName TEXT,contentType INTEGER,contentUrl TEXT,currentBytes LONG,totalbytes LONG,fileName TEXT,filePath TEXT,iconUrl TEXT,iconName TEXT,iconPath TEXT,videoLength TEXT,description TEXT,status INTEGER,timeStamp LONG);");

            // message keeps the SQLite row id in _id and a separate id column; the message
            // single-row paths match on id, not _id.
            database.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY,id INTEGER,statu INTEGER,type INTEGER,title TEXT,description TEXT,time TEXT,pushId TEXT,clickType INTEGER,clickParam TEXT,contentId TEXT,productId TEXT,startTime TEXT,endTime TEXT,live_title TEXT);");

            // The live tables use id itself as the AUTOINCREMENT primary key, so their single-row
            // paths address the row id directly.
            database.execSQL("CREATE TABLE LiveChannels (id INTEGER PRIMARY KEY AUTOINCREMENT, liveCategoryId TEXT,liveId TEXT,freeliveId TEXT,liveCategoryName TEXT,title TEXT,cover TEXT,iconindex INTEGER);");
            database.execSQL("CREATE TABLE LiveSchedule (id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT,duration TEXT,title TEXT,startTime TEXT,endTime TEXT,isrecord TEXT,isedit TEXT,state TEXT,productid TEXT,productTag TEXT,liveId TEXT,imgM4 TEXT,tvDuration TEXT,selected TEXT,liveName TEXT);");
            database.execSQL("CREATE TABLE FreeLiveId (id INTEGER PRIMARY KEY AUTOINCREMENT, liveId TEXT,freeliveId TEXT,title TEXT);");
            database.execSQL("CREATE TABLE FreeProductId (id INTEGER PRIMARY KEY AUTOINCREMENT, freeProductId TEXT,title TEXT);");
            database.execSQL("CREATE TABLE titleitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,type INTEGER,clickType INTEGER,clickParam TEXT,sortId INTEGER,contentId TEXT);");

        }

        @Override
        public void onUpgrade(SQLiteDatabase database,
                int oldVersion, int newVersion) {
            // Each drop uses IF EXISTS so the upgrade still succeeds when a table was never
            // created in the older file.
            database.execSQL("DROP TABLE IF EXISTS " + "LiveChannels");
            database.execSQL("DROP TABLE IF EXISTS " + "LiveSchedule");
            database.execSQL("DROP TABLE IF EXISTS " + "message");
            database.execSQL("DROP TABLE IF EXISTS " + "FreeLiveId");
            database.execSQL("DROP TABLE IF EXISTS " + "FreeProductId");
            database.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY,id INTEGER,statu INTEGER,type INTEGER,title TEXT,description TEXT,time TEXT,pushId TEXT,clickType INTEGER,clickParam TEXT,contentId TEXT,productId TEXT,startTime TEXT,endTime TEXT,live_title TEXT);");

            database.execSQL("CREATE TABLE LiveChannels (id INTEGER PRIMARY KEY AUTOINCREMENT, liveCategoryId TEXT,liveId TEXT,freeliveId TEXT,liveCategoryName TEXT,title TEXT,cover TEXT,iconindex INTEGER);");
            database.execSQL("CREATE TABLE LiveSchedule (id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT,duration TEXT,title TEXT,startTime TEXT,endTime TEXT,isrecord TEXT,isedit TEXT,state TEXT,productid TEXT,productTag TEXT,liveId TEXT,imgM4 TEXT,tvDuration TEXT,selected TEXT,liveName TEXT);");
            database.execSQL("CREATE TABLE FreeLiveId (id INTEGER PRIMARY KEY AUTOINCREMENT, liveId TEXT,freeliveId TEXT,title TEXT);");
            database.execSQL("CREATE TABLE FreeProductId (id INTEGER PRIMARY KEY AUTOINCREMENT, freeProductId TEXT,title TEXT);");

            // titleitem is dropped and recreated at the end, after the live tables, and loses all
            // its rows the same way.
            database.execSQL("DROP TABLE IF EXISTS " + "titleitem");
            database.execSQL("DROP TABLE IF EXISTS " + "feedback");
            database.execSQL("DROP TABLE IF EXISTS " + "homepagecachebean");
            database.execSQL("DROP TABLE IF EXISTS " + "homepagecachechild");
            database.execSQL("CREATE TABLE titleitem (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,type INTEGER,clickType INTEGER,clickParam TEXT,sortId INTEGER,contentId TEXT);");
        }

    }

}
