/*
 * Wraps an OrmLite DAO for Channel records keyed by a String id, so callers can save a channel or
 * look one up by product id. Each method logs and swallows SQLException, and reports failure as
 * false or null instead of throwing.
 */
package com.zalvafen.tyikan.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.zalvafen.tyikan.beans.staticbean.ChannelFilter.Channel;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.StringUtils;

import java.sql.SQLException;

public class ChannelDao {
	/**
	 * Stays null when the no-argument constructor is used or when getDao throws in the other
	 * constructor.
	 */
	private Dao<Channel, String> channelDao;
	public ChannelDao() {
		
	}
	
	public ChannelDao(OrmLiteSqliteOpenHelper helper) {
		try {
			channelDao = helper.getDao(Channel.class);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.error(e, "init ChangeChannelDao fail");
		}
	}
	
	public boolean saveChannel(Channel channel) {
		boolean rc = false;
		if(channel != null) {
			try {
				// createOrUpdate inserts a new id or updates the row with the same id; the result
				// is true only when at least one row changed.
				if(channelDao.createOrUpdate(channel).getNumLinesChanged() >0) {
					rc = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				Logger.error(e, "add ChangeChannelDao fail");
			}
		}
		return rc;
	}
	
	public Channel findChannel(String productId) {
		if(!StringUtils.isEmpty(productId)) {
			try {
				// Only a non-empty productId reaches this lookup by primary key; an empty id, a
				// missing row and a failed query all end in null.
				Channel channel = channelDao.queryForId(productId);
				if(channel != null) {
					return channel;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				Logger.error(e, "getChannelByProductId fail ");
			}
		}
		return null;
	}
}
