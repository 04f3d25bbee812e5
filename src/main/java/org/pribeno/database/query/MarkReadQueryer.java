/*
 * Gives singleton access to the mark-read table through the shared database helper's DAO, keyed by
 * string ids that the methods pass through unencoded. Each call fetches the DAO afresh, runs one
 * ORMLite operation and catches SQLException after logging it. Reads therefore return null on
 * failure, and writes quietly do nothing.
 */
package org.pribeno.database.query;

import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import org.pribeno.Entity.table.MarkReadEntity;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.settings.JKLog;

public class MarkReadQueryer {
	
	private static final String TAG = "MarkReadQueryer";

	/**
	 * Return the singleton instance.
	 **/
	public static MarkReadQueryer getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * Lazy initialization singleton holder class.
	 **/
	private static class LazyHolder {

		/** Singleton class instance. **/
		private static final MarkReadQueryer instance = new MarkReadQueryer();
	}
	
	/**
	 * Create instance.
	 **/
	private MarkReadQueryer() {
	}
	
	public void createOrUpdateMarkRead(final MarkReadEntity entity) {
		
		try {		
			JuikerDB20Helper.getInstance().getMarkReadDao()
				.createOrUpdate(entity);
		
		} catch (SQLException e) {
			JKLog.e(TAG, "createOrUpdateMarkRead : " + e.toString());
			e.printStackTrace();
		} 
	}
	
	/**
	 * Removes the row whose primary key equals targetID. An id with no row is not an error and is
	 * not reported.
	 */
	public void deleteMarkRead(final String targetID) {
		
		try {		
			JuikerDB20Helper.getInstance().getMarkReadDao()
				.deleteById(targetID);
		
		} catch (SQLException e) {
			JKLog.e(TAG, "deleteMarkRead : " + e.toString());
			e.printStackTrace();
		} 
	}
	
	public MarkReadEntity getMarkReadEntity(final String channelID) {
		
		try {		
			return JuikerDB20Helper.getInstance().getMarkReadDao()
				.queryForId(channelID);		
		} catch (SQLException e) {
			JKLog.e(TAG, "getMarkReadEntity : " + e.toString());
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * Returns every row, or null if the query fails, so callers must check for null rather than
	 * expect an empty list.
	 */
	public List<MarkReadEntity> getMarkReadList() {
		
		try {		
			return JuikerDB20Helper.getInstance().getMarkReadDao()
				.queryForAll();		
		} catch (SQLException e) {
			JKLog.e(TAG, "getMarkReadList : " + e.toString());
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * Changes only markTS on rows whose channelID matches and leaves the other columns as stored.
	 * Unlike createOrUpdateMarkRead, it creates no row when none matches.
	 */
	public void updateMarkTS(final String channelID, final long timestamp) {
		
		try {		
			UpdateBuilder<MarkReadEntity, String> updateBuilder =
			JuikerDB20Helper.getInstance().getMarkReadDao().updateBuilder();
		
			updateBuilder.updateColumnValue("markTS", timestamp);   
			updateBuilder.where().eq("channelID", channelID);	
			
			updateBuilder.update();
		
		} catch (SQLException e) {
			JKLog.e(TAG, "updateMarkTS : " + e.toString());
			e.printStackTrace();
		} 

	}
}
