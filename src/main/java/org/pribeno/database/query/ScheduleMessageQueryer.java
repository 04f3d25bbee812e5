/*
 * Stores and reads ScheduleMessageEntity rows, keyed by a string id, through a singleton backed by
 * the shared database helper. Messages are grouped by SCHEDULE_GROUP_MSG_ID: one method writes a
 * single entity, and the other two delete or list every row that shares a group id. SQLExceptions
 * are logged and swallowed.
 */
package org.pribeno.database.query;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.pribeno.Entity.table.ScheduleMessageEntity;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.settings.JKLog;

public class ScheduleMessageQueryer {
	
	private static final String TAG = "ScheduleMessageQueryer";

	/**
	 * Return the singleton instance.
	 **/
	public static ScheduleMessageQueryer getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * Lazy initialization singleton holder class.
	 **/
	private static class LazyHolder {

		/** Singleton class instance. **/
		private static final ScheduleMessageQueryer instance = new ScheduleMessageQueryer();
	}
	
	/**
	 * Create instance.
	 **/
	private ScheduleMessageQueryer() {
	}
	
	/**
	 * Inserts the entity, or overwrites the whole row when its id already exists.
	 */
	public void createOrUpdateMessage(final ScheduleMessageEntity entity) {
		
		try {		
			JuikerDB20Helper.getInstance().getScheduleMessageDao()
				.createOrUpdate(entity);
		
		} catch (SQLException e) {
			JKLog.e(TAG, "createOrUpdateMessage : " + e.toString());
			e.printStackTrace();
		} 
	}
	
	/**
	 * Builds a DELETE filtered on the group id and runs the prepared statement through the DAO.
	 * The deleted count is discarded, so no match cannot be told apart from success.
	 */
	public void deleteMessages(final String msgID) {
		
		try {		
			DeleteBuilder<ScheduleMessageEntity, String> deleteBuilder = JuikerDB20Helper.getInstance()
					.getScheduleMessageDao()
					.deleteBuilder();
			
			deleteBuilder.where()
					.eq(ScheduleMessageEntity.SCHEDULE_GROUP_MSG_ID, msgID);
			
			JuikerDB20Helper.getInstance().getScheduleMessageDao().delete(deleteBuilder.prepare());
		
		} catch (SQLException e) {
			JKLog.e(TAG, "deleteMessagesByMsgID : " + e.toString());
			e.printStackTrace();
		} 
	}
	
	/**
	 * Yields every message of the group, an empty list if none match, or null when the query
	 * fails.
	 */
	public List<ScheduleMessageEntity> getMessageList(final String msgID) {
		
		try {	
			QueryBuilder<ScheduleMessageEntity, String> queryBuilder = JuikerDB20Helper.getInstance()
					.getScheduleMessageDao()
					.queryBuilder();		
			queryBuilder.where().eq(ScheduleMessageEntity.SCHEDULE_GROUP_MSG_ID, msgID);
			
			return JuikerDB20Helper.getInstance().getScheduleMessageDao().query(queryBuilder.prepare());
			
		} catch (SQLException e) {
			JKLog.e(TAG, "getVotingList : " + e.toString());
			e.printStackTrace();
		} 
		return null;
	}
}
