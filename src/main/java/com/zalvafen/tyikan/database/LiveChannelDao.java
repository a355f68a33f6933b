/*
 * Wraps an ORMLite Dao for LiveChannel that is obtained once from the helper in the constructor
 * and then used by a save method and a query-all method. A SQLException is caught and logged in
 * each of the three places rather than thrown.
 */
package com.zalvafen.tyikan.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.zalvafen.tyikan.beans.staticbean.LiveChannel;
import com.zalvafen.tyikan.util.Logger;

import java.sql.SQLException;
import java.util.List;

public class LiveChannelDao {
	Dao<LiveChannel, String> liveChannelDao;

	public LiveChannelDao(OrmLiteSqliteOpenHelper helper) {
		try {
			// If getDao throws, the field stays null.
			this.liveChannelDao = helper.getDao(LiveChannel.class);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.error(e, "init LiveChannelDao fail");
		}
	}

	public boolean saveLiveChannel(LiveChannel item) {
		boolean ret = false;
		if (item == null) {
			return ret;
		}
		try {
			// createOrUpdate inserts or updates by the entity's id; success means at least one row
			// changed.
			CreateOrUpdateStatus status = liveChannelDao.createOrUpdate(item);
			if (status.getNumLinesChanged() > 0) {
				ret = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.error(e, "add freeproduct fail");
		}

		return ret;
	}

    public List<LiveChannel> queryAllLiveChannels(){
        List<LiveChannel> ret =  null;
        try {
            ret =  liveChannelDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(e, "query all livechannel fail");
        }
        // Null after a SQLException, otherwise the full table as a list.
        return ret;
    }
}
