/*
 * Stores and reads ScheduleChannelEntity rows, whose DAO uses an Integer primary key, through a
 * singleton built on the shared database helper. Rows are grouped by SCHEDULE_GROUP_MSG_ID:
 * deleteChannels and getChannelList both filter on that column, while createOrUpdateChannel writes
 * one entity at a time. Failures are logged and swallowed.
 */
package org.pribeno.database.query;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.pribeno.Entity.table.ScheduleChannelEntity;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.settings.JKLog;

public class ScheduleChannelQueryer {
	
	private static final String TAG = "ScheduleChannelQueryer";

	/**
	 * Return the singleton instance.
	 **/
	public static ScheduleChannelQueryer getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * Lazy initialization singleton holder class.
	 **/
	private static class LazyHolder {

		/** Singleton class instance. **/
		private static final ScheduleChannelQueryer instance = new ScheduleChannelQueryer();
	}
	
	/**
	 * Create instance.
	 **/
	private ScheduleChannelQueryer() {
	}
	
	/**
	 * Inserts the entity if its Integer id is absent, and otherwise overwrites that row.
	 */
	public void createOrUpdateChannel(final ScheduleChannelEntity entity) {
		
		try {		
			JuikerDB20Helper.getInstance().getScheduleChannelDao()
				.createOrUpdate(entity);
		
		} catch (SQLException e) {
			JKLog.e(TAG, "createOrUpdateChannel : " + e.toString());
			e.printStackTrace();
		} 
	}
	
	/**
	 * Removes every channel row for the given group message id by preparing the builder's
	 * statement and passing it to the DAO. The deleted count is discarded, so zero matches looks
	 * the same as success.
	 */
	public void deleteChannels(final String msgID) {
		
		try {		
			DeleteBuilder<ScheduleChannelEntity, Integer> deleteBuilder = JuikerDB20Helper.getInstance()
					.getScheduleChannelDao()
					.deleteBuilder();
			
			deleteBuilder.where()
					.eq(ScheduleChannelEntity.SCHEDULE_GROUP_MSG_ID, msgID);
			
			JuikerDB20Helper.getInstance().getScheduleChannelDao().delete(deleteBuilder.prepare());
		
		} catch (SQLException e) {
			JKLog.e(TAG, "deleteChannelsByMsgID : " + e.toString());
			e.printStackTrace();
		} 
	}
	
	/**
	 * Returns all rows of the group, an empty list when none match, or null if the query fails, so
	 * callers need both checks.
	 */
	public List<ScheduleChannelEntity> getChannelList(final String msgID) {
		
		try {	
			QueryBuilder<ScheduleChannelEntity, Integer> queryBuilder = JuikerDB20Helper.getInstance()
					.getScheduleChannelDao()
					.queryBuilder();		
			queryBuilder.where().eq(ScheduleChannelEntity.SCHEDULE_GROUP_MSG_ID, msgID);
			
			return JuikerDB20Helper.getInstance().getScheduleChannelDao().query(queryBuilder.prepare());
			
		} catch (SQLException e) {
			JKLog.e(TAG, "getVotingList : " + e.toString());
			e.printStackTrace();
		} 
		return null;
	}
 }
