/*
 * Stores one worker record, an app id and a version, in table "agenttable" of the app-private
 * SQLite database "ysnp.db". getAgentDB opens or creates the database, makes sure the table
 * exists, and returns null for a null context or a failed open. setWorker replaces the table
 * contents with at most one row, and getWorker reads the newest row. After close, getWorker
 * returns null and setWorker returns false.
 */
package com.yahoo.platform.mobile.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

class AgentDB {
	
	private static final String TAG = "AgentDB";
    /**
     * The column order in col matters: getWorker reads index 0 as appid and index 1 as version.
     */
    private static String mastercol[] = {"type", "name"};
    private static String col[] = { "appid", "version" }; 	
	
	private static final String AGENT_COOR_TABLE = "agenttable";
	private SQLiteDatabase agentDatabase = null;
    
	private AgentDB(Context context) {
		agentDatabase = context.openOrCreateDatabase(
                "ysnp.db", 0, null);
		createTable();
	}

	public static AgentDB getAgentDB(Context context) {
		
		AgentDB db = null;
		try {
			if (context != null) {
				db = new AgentDB(context);
			}
		} catch (SQLiteException e) {
			if (Log.sLevel <= 6) {
				Log.e(TAG, "getAgentDB() - getPushDB error:" + e);
			}
		}
		return db;
	}

    public boolean close() {
        if (agentDatabase != null) {
        	agentDatabase.close();
        	agentDatabase = null;
        }
        return true;
    }    
    
    public AppInfo getWorker() {

    	AppInfo info = null;
    	
    	if (agentDatabase == null) {
    		return null;
    	}
        
        Cursor cursor = null;
        try {
        	// Ordering by _id DESC makes the first row the newest one if more than one ever
        	// exists.
        	cursor = agentDatabase.query(AGENT_COOR_TABLE, col, null, null,
                    null, null, "_id DESC");        

	        if (cursor != null && cursor.getCount() > 0) {
	        	cursor.moveToFirst();
	        	info = new AppInfo(cursor.getString(0), cursor.getInt(1));

	        }
        } finally {
        	if (cursor != null) {
        		try {
        			cursor.close();
        		} catch (Exception e) {}
        	}
        }
        return info;
    }
    
    public boolean setWorker(AppInfo info) {
    	
    	boolean success = false;
    	if (agentDatabase == null) {
    		return success;
    	}
        // All rows are deleted first, so a null info just clears the record and counts as success.
        agentDatabase.delete(AGENT_COOR_TABLE, null, null);
        if (info == null) {
        	return true;
        } else {
	    	ContentValues initialValues = new ContentValues();
	        initialValues.put("appid", info.mAppID);
	        initialValues.put("version", info.mVersion);
	
	        long rowID = -1;
	        try {
	        	// insert returns -1 on failure and any exception is swallowed, so both cases end
	        	// as false; appid is UNIQUE, but the table was emptied just before.
	        	rowID = agentDatabase.insert(AGENT_COOR_TABLE, null, initialValues);
	        } catch (Exception  e) {
	        }
	        if (rowID >= 0) {
	            success = true;
	        }
	        return success;
        }
   }

    private boolean checkexists(String table) {
    	Cursor cursor = null;
    	try {
            // Checks for the table by name in SQLite's sqlite_master catalog.
            cursor = agentDatabase.query("sqlite_master", mastercol, "name=?",
                    new String[] {table}, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            return true;
    	} finally {
    		if (cursor != null) {
    			try {
    				cursor.close();
    			} catch (Exception e) {}
    		}
    	}
    }
    
    //create table
	private boolean createTable() {
	  
        // Creates the table only when it is absent; a failed CREATE is only logged, and the method
        // still returns true.
        if (!checkexists(AGENT_COOR_TABLE)) {
        try{
        	agentDatabase.execSQL("CREATE TABLE "+AGENT_COOR_TABLE + "("
            + "   _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT ,"
            + "   appid TEXT UNIQUE NOT NULL DEFAULT '',"
            + "   version INTEGER NOT NULL DEFAULT 1"
            +");");
		} catch (SQLException e) {
        	if (Log.sLevel <= 6) {
        		Log.e(TAG,String.valueOf(e));	  
        	}		
		}
		}
		return true;
	}   
}
