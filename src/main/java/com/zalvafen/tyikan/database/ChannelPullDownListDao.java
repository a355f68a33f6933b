/*
 * Stores ChannelPullDown records through an OrmLite DAO keyed by a String id and reads the whole
 * table back. SQLExceptions are logged and swallowed: the save then returns false and the read
 * returns null.
 */
package com.zalvafen.tyikan.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.tyikan.beans.staticbean.ChannelPullDownList.ChannelPullDown;
import com.zalvafen.tyikan.util.Logger;

import java.sql.SQLException;
import java.util.List;

public class ChannelPullDownListDao {
	Dao<ChannelPullDown, String> pullDownDao;
	
	public ChannelPullDownListDao(OrmLiteSqliteOpenHelper helper) {
		try {
			pullDownDao = helper.getDao(ChannelPullDown.class);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.error(e, "init ChangeChannelListDao fail");
		}
	}
	
	public boolean savePullDown(ChannelPullDown channelPullDown) {
		boolean rc = false;
		if(channelPullDown != null) {
			try {
				// Saving an id that already exists updates that row instead of adding a second
				// one; true means at least one row changed.
				if(pullDownDao.createOrUpdate(channelPullDown).getNumLinesChanged()>0) {
					rc = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				Logger.error(e, "add ChangeChannelListDao fail");
			}
		}
		return rc;
	}
	
	public List<ChannelPullDown> getAllPullDowns() {
		try {
			// An empty table gives an empty list rather than null, so a null result from this
			// method points to a failed query.
			List<ChannelPullDown> pullDownlist = pullDownDao.queryForAll();
			if(pullDownlist != null) {
				return pullDownlist;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.error(e, "getAllChannelPullDown fail ");
		}
		return null;
	}
	
}
