/*
 * Keeps ScheduleCreateFailEntity rows behind a singleton that uses the shared database helper's
 * DAO. createOrUpdate stores a whole entity under its id, and getEntity reads one back by string
 * id. Errors are swallowed, so a failed write is invisible and a failed read looks like a missing
 * row.
 */
package org.pribeno.database.query;

import java.sql.SQLException;

import org.pribeno.Entity.table.ScheduleCreateFailEntity;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.settings.JKLog;

public class ScheduleCreateFailQueryer {
	
	private static final String TAG = "ScheduleCreateFailQueryer";

	/**
	 * Return the singleton instance.
	 **/
	public static ScheduleCreateFailQueryer getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * Lazy initialization singleton holder class.
	 **/
	private static class LazyHolder {

		/** Singleton class instance. **/
		private static final ScheduleCreateFailQueryer instance = new ScheduleCreateFailQueryer();
	}
	
	/**
	 * Create instance.
	 **/
	private ScheduleCreateFailQueryer() {
	}
	
	public void createOrUpdate(final ScheduleCreateFailEntity entity) {
		
		try {		
			JuikerDB20Helper.getInstance().getScheduleCreateFailDao()
				.createOrUpdate(entity);
		
		} catch (SQLException e) {
			JKLog.e(TAG, "createOrUpdateMarkRead : " + e.toString());
			e.printStackTrace();
		} 
	}
	
	/**
	 * Returns null when no row has entityID as its key or when the query throws.
	 */
	public ScheduleCreateFailEntity getEntity(final String entityID) {
		
		try {		
			return JuikerDB20Helper.getInstance().getScheduleCreateFailDao()
				.queryForId(entityID);		
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return null;
	}
}
