/*
 * Wraps an ORMLite Dao for FreeLiveChannel rows, keyed by a String id, to store channels and check
 * whether a live id is already present. The constructor obtains the Dao once from the given open
 * helper. If that fails, the error is logged and dao stays unset.
 */
package com.zalvafen.tyikan.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.tyikan.beans.staticbean.FreeLiveChannel;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.Logger;

import java.sql.SQLException;

/**
 * 免费直播独立数据表
 *
 */
public class FreeLiveChannelDao {

    Dao<FreeLiveChannel, String> dao;

    public FreeLiveChannelDao(OrmLiteSqliteOpenHelper openHelper){
        try {
            dao = openHelper.getDao(FreeLiveChannel.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(e, "init FreeLiveChannelDao fail");
        }
    }

    public boolean saveChannel(FreeLiveChannel channel){
        if (channel != null) {
            try {
                // createOrUpdate inserts the row or updates the one with the same id. Returns true
                // only when at least one line changed, and false for null input or a SQLException.
                Dao.CreateOrUpdateStatus status = dao.createOrUpdate(channel);
                if (status.getNumLinesChanged() > 0) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(e, "add freeLiveChannel fail");
            }
        }
        return false;
    }

    public boolean hasChannel(String liveId){
        if(!StringUtils.isEmpty(liveId)){
            try {
                // queryForId returns null when no row has this id, so the result is true only when
                // the row exists. An empty id or a query error returns false.
                FreeLiveChannel channel = dao.queryForId(liveId);
                return channel != null;
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(e, "query freeLiveChannel fail");
            }
        }
        return false;
    }
}
