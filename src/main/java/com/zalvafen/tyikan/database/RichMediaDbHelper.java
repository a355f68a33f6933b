/*
 * An ORMLite SQLite open helper for the database file richmedia_update.db. It creates one table
 * for each of five entity classes on first open and rebuilds them when the version changes.
 * Android calls onCreate when the file has no schema yet, and onUpgrade when DATABASE_VERSION is
 * higher than the stored version.
 */
package com.zalvafen.tyikan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalvafen.tyikan.beans.staticbean.ChannelFilter;
import com.zalvafen.tyikan.beans.staticbean.ChannelPullDownList;
import com.zalvafen.tyikan.beans.staticbean.FreeLiveChannel;
import com.zalvafen.tyikan.beans.staticbean.FreeProdut;
import com.zalvafen.tyikan.beans.staticbean.LiveChannel;
import com.zalvafen.tyikan.util.Logger;

import java.sql.SQLException;

/**
 * 数据库的帮助类
 *         [获取操作数据库helper的工具类，负责创建数据表以及对数据库版本的管理。]
 */
public class RichMediaDbHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "richmedia_update.db";
    /**
     * Raising this number makes Android call onUpgrade the next time the database is opened.
     */
    private static final int DATABASE_VERSION = 1;

    public RichMediaDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Tables are created in this order. A SQLException stops the remaining creations and is
        // only logged, so the database can open with some tables missing.
        try {
            TableUtils.createTable(connectionSource, ChannelFilter.Channel.class);
            TableUtils.createTable(connectionSource, ChannelPullDownList.ChannelPullDown.class);
            TableUtils.createTable(connectionSource, FreeProdut.Product.class);
            TableUtils.createTable(connectionSource, FreeLiveChannel.class);
            TableUtils.createTable(connectionSource, LiveChannel.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(e, "create database fail.");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // 删除旧表后重新建表
        try {
            // An upgrade drops the tables and rebuilds them, so no rows are migrated. The true
            // flag ignores errors such as a table that does not exist.
            TableUtils.dropTable(connectionSource, ChannelFilter.Channel.class, true);
            TableUtils.dropTable(connectionSource, ChannelPullDownList.ChannelPullDown.class, true);
            TableUtils.dropTable(connectionSource, FreeProdut.Product.class, true);
            TableUtils.dropTable(connectionSource, FreeLiveChannel.class, true);
            TableUtils.dropTable(connectionSource, LiveChannel.class, true);
            // After the drops, onCreate recreates the five tables from the current entity
            // definitions.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(e, "upgrade database fail.");
        }

    }
}
