/*
 * Keeps pending GetAppTokenReq entries in a SQLite table in the app's private "ysnp.db" file,
 * where each entry is identified by its app ID and request ID together. Each public method takes
 * the shared helper's lock, opens its own database handle, runs one query or change, and closes
 * the handle in a finally block, so no connection is held between calls. Every CmdQueue in the
 * process gets the same helper for this file name, so that lock orders all reads and writes of the
 * table. Callers add requests, read them back, read and set a retry count, and delete entries by
 * request, by app or all at once.
 */
package com.yahoo.platform.mobile.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Store GetAppTokenReq into file.
 * 
 */
public class CmdQueue {
	private static final String TAG = "SNPCmdQueue";

	/**
	 * Shared by every CmdQueue using the same database name, and also used as the monitor that
	 * orders every public method across all those instances.
	 */
	private DatabaseHelper mDatabaseHelper;

	private static final String TABLE_NAME_GET_APP_TOKEN = "getAppTokenTable_v1";

    /**
     * Per-database-name singleton that creates the table once, when it is built, and then opens a
     * new handle on each request; it keeps the Context passed by the first caller for that name.
     */
    private static class DatabaseHelper {
    	private Context mContext;
        private String mDBName;
        /**
         * Static and keyed by file name, so two CmdQueue objects get the same helper and therefore
         * the same lock.
         */
        private static Map<String, DatabaseHelper> sInstMap = new HashMap<String, DatabaseHelper>();
        
        /**
         * Synchronized on the class so two threads cannot both miss the map and build two helpers,
         * which would give them different locks.
         */
        static synchronized DatabaseHelper getInstance(Context context, String dbName) {
        	DatabaseHelper instance = sInstMap.get(dbName);
        	if(instance == null) {
        		instance = new DatabaseHelper(context, dbName);
        		sInstMap.put(dbName, instance);
        	}
        	
        	return instance;
        }
        
        private DatabaseHelper(Context context, String dbName) {
            mContext = context;
            mDBName = dbName;
            // Runs the CREATE TABLE once per helper; the boolean it returns is not checked here.
            init();
        }

        /**
         * Opens a handle only to run the CREATE TABLE and then closes it; returns false when the
         * open returns null or throws, or when the statement fails.
         */
        private boolean init() {
        	boolean ok = true;
        	SQLiteDatabase db = null;
        	
        	// Column order fixes the cursor positions used by the INDEX_ constants: id is 0, reqID
        	// 1, and so on up to tryNum at 5. IF NOT EXISTS lets this run on every start without
        	// error when the table is already there.
        	String cmd = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_GET_APP_TOKEN + 
                " (" + COLUM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUM_REQID + " INTEGER, " + COLUM_APPID + " TEXT, " + 
                COLUM_EXPIRE + " INTEGER, " + COLUM_ISBACKGROUND + " INTEGER, " +
                COLUM_TRYCOUNT + " INTEGER);";
        	
        	try {
        		// Mode 0 is Context.MODE_PRIVATE; this handle serves only the statement below and
        		// is closed in the finally block.
        		db = mContext.openOrCreateDatabase(mDBName, 0, null);
        		if (db == null) {
        			ok = false;
        			return ok;
        		}
        	} catch (SQLiteException e) {
        		ok = false;
        		if (Log.sLevel <= 6) {
        			Log.e(TAG, "init DB exception : " + e);
        		}
        		return ok;
        	}
        	
        	if (Log.sLevel <= 4) {
        		Log.i(TAG, "onCreate() - cmd : " + cmd);
        	}
        	
        	try {
        		db.execSQL(cmd);
        	} catch (SQLException e) {
        		ok = false;
        		if (Log.sLevel <= 6) {
        			Log.e(TAG, "create table failed, command : " + cmd);
        		}
        	} finally {
        		if (db != null) {
        			try {
        				db.close();
        			} catch (Exception e) {}
        		}
        	}
        	
        	return ok;
        }
        
        /**
         * Despite the name, opens a fresh handle on every call and never reuses one; returns null
         * when opening throws, and the caller must close whatever it gets.
         */
        SQLiteDatabase getWritableDatabase() {
        	SQLiteDatabase db = null;
        	
        	try {
        		db = mContext.openOrCreateDatabase(mDBName, 0, null);
        	} catch (SQLiteException e) {
        		if (Log.sLevel <= 6) {
        			Log.e(TAG, "init DB exception : " + e);
        		}
        	}
        	
        	return db;
        }
    }

    public CmdQueue(Context context) {
    	// All queues use the same file name, so they share one helper.
    	mDatabaseHelper = DatabaseHelper.getInstance(context, "ysnp.db");
    }

    private static final String COLUM_ID = "id";
    private static final String COLUM_REQID = "reqID";
    private static final String COLUM_APPID = "appID";
    private static final String COLUM_EXPIRE = "expire";
    private static final String COLUM_ISBACKGROUND = "isBackground";
    private static final String COLUM_TRYCOUNT = "tryNum";
    /**
     * Cursor positions for a query that returns every column, matching the CREATE TABLE order;
     * position 0, the autoincrement id, is never read.
     */
    private static final int INDEX_REQID = 1;
    private static final int INDEX_APPID = 2;
    private static final int INDEX_EXPIRE = 3;
    private static final int INDEX_ISBACKGROUND = 4;
    private static final int INDEX_TRYCOUNT = 5;
    
    /**
     * Inserts one request unless a row with the same app ID and request ID already exists, and
     * returns true only when a new row was written. For example, adding appID "a" with reqID 3
     * twice returns true, then false, because the second query finds the row and row stays -1.
     */
    public boolean addGetAppTokenReq(GetAppTokenReq req) {
    	long row = -1L;
    	boolean isSucceed = false;
    	
    	synchronized (mDatabaseHelper) {
    		SQLiteDatabase db = null;
    		Cursor c = null;
    		
    		try {
    			db = mDatabaseHelper.getWritableDatabase();
    			if (db == null) {
    				return false;
    			}
    			
    			ContentValues values = new ContentValues();
    			// check data already exist or not
	    		c = db.query(
	    				TABLE_NAME_GET_APP_TOKEN,
	    				null,
	    				COLUM_APPID + "=? AND " + COLUM_REQID + "=? ",
	    				new String[]{
	    						req.getAppID(), 
	    						Integer.toString(req.getReqID())
	    					},
	    				null, 
	    				null, 
	    				null);
	    		// A null cursor is treated like an empty result, so the insert still goes ahead.
	    		if (c == null || c.getCount() == 0) {
	    			values.put(COLUM_REQID, req.getReqID());
	    			values.put(COLUM_APPID, req.getAppID());
	    			values.put(COLUM_EXPIRE, req.getExpire());
	    			// The flag is stored as 1 or 0, and the read path turns any non-zero value
	    			// back into true.
	    			values.put(COLUM_ISBACKGROUND, req.getIsBackground()?1:0);
	    			values.put(COLUM_TRYCOUNT, req.getTryCount());
	    			// insert returns -1 on failure, which is what the check below relies on.
	    			row = db.insert(TABLE_NAME_GET_APP_TOKEN, null , values);
	    		}
    		} catch (SQLiteException e) {
                // The error is only printed, so row stays -1 and the method reports false.
                e.printStackTrace();
            } finally {
            	try {
                	if (c != null) {
                		c.close();
                	}
                } catch (Exception e) {
                }
            	
                if (db != null) {
                	try {
                		db.close();
                	} catch (Exception e) {
                	}
                }
            }
    		
    		if(row != -1L) {
    			isSucceed = true;
    		}
    	}
    	
        return isSucceed;
    }
    
    /**
     * Batch form that opens one handle for the whole list and runs the same duplicate check for
     * each item, returning how many rows were inserted. A null list returns 0. Items already
     * stored, or repeated later in the list, are skipped, so a list of three with one repeat gives
     * 2.
     */
    public int addGetAppTokenReq(List<GetAppTokenReq> reqList)
    {
        int cnt = 0;
        
        if (reqList == null)
        {
            if (Log.sLevel <= 6)
            {
                Log.e(TAG, "addGetAppTokenReq(list) : invalid parameter");
            }
            return 0;
        }
        
        synchronized (mDatabaseHelper)
        {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            if (db == null)
            {
                if (Log.sLevel <= 6)
                {
                    Log.e(TAG, "addGetAppTokenReq(list) : failed to get db!");
                }
                return 0;
            }
            
            try
            {
                // One ContentValues is reused; each item puts all five keys again, so nothing from
                // the previous item is carried over.
                ContentValues values = new ContentValues();
                GetAppTokenReq req = null;
                int len = reqList.size();
                for (int i = 0; i < len; i++)
                {
                    req = reqList.get(i);
                    
                    // check data already exist or not
                    Cursor c = null;
                    // This try has no catch, so a SQLiteException on any item ends the loop at the
                    // outer catch; rows inserted before it stay and are counted.
                    try
                    {
                        c = db.query(
                                TABLE_NAME_GET_APP_TOKEN,
                                null,
                                COLUM_APPID + "=? AND " + COLUM_REQID + "=? ",
                                new String[]
                                {
                                        req.getAppID(), 
                                        Integer.toString(req.getReqID())
                                },
                                null, 
                                null, 
                                null);
                        if (c == null || c.getCount() == 0)
                        {
                            values.put(COLUM_REQID, req.getReqID());
                            values.put(COLUM_APPID, req.getAppID());
                            values.put(COLUM_EXPIRE, req.getExpire());
                            values.put(COLUM_ISBACKGROUND, req.getIsBackground()?1:0);
                            values.put(COLUM_TRYCOUNT, req.getTryCount());
                            // Only a positive row id is counted; a failed insert returns -1 and is
                            // not counted.
                            if (db.insert(TABLE_NAME_GET_APP_TOKEN, null , values) > 0)
                            {
                                cnt++;
                            }
                        }
                    }
                    finally
                    {
                        try
                        {
                            if (c != null)
                            {
                                c.close();
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }                
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    db.close();
                }
                catch (Exception e)
                {

                }
            }
        }
        
        return cnt;
    }
    
    /**
     * Appends up to reqCount stored requests to reqList and returns how many were added; a
     * reqCount of zero or less means all rows. No ORDER BY is given, so rows come in whatever
     * order SQLite returns them. reqList must not be null, and entries already in it are kept.
     */
    public int getGetAppTokenReq(List<GetAppTokenReq> reqList, int reqCount) {
    	SQLiteDatabase db = null;
        Cursor c = null;
        int cnt = 0;
        
        synchronized (mDatabaseHelper) {
        	try {
        		db = mDatabaseHelper.getWritableDatabase();
                if(db == null) {
                    return cnt;
                }
        		
        		c = db.query(TABLE_NAME_GET_APP_TOKEN, null, null, null, null, null, null);
                if(c != null) {
                	while(c.moveToNext()) {
                		// The sixth constructor argument is always null here, since no table
                		// column supplies it.
                		GetAppTokenReq req = new GetAppTokenReq(
                				c.getInt(INDEX_REQID),
                				c.getString(INDEX_APPID),
                				c.getLong(INDEX_EXPIRE),
                				c.getInt(INDEX_ISBACKGROUND) != 0,
                				c.getInt(INDEX_TRYCOUNT),
                				null
                				);
                		reqList.add(req);
                		// increase counter
                		cnt++;
                		
                		// Checked after the increment, so with reqCount 2 and five rows the loop
                		// stops after the second row and returns 2.
                		if(reqCount > 0 && cnt == reqCount) {
                			break;
                		}
                	}
                }
        	} catch (SQLiteException e) {
                // On error, the count of rows read before the failure is still returned, and those
                // entries stay in reqList.
                e.printStackTrace();
            } finally {
                try {
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        
        return cnt;
    }

    /**
     * Deletes every row that matches the request's app ID and request ID, or clears the whole
     * table when req is null. Returns false only when no handle can be opened; a delete that
     * throws or matches nothing still returns true.
     */
    public boolean removeAppTokenReq(GetAppTokenReq req) {
    	SQLiteDatabase db = null;
    	
        synchronized (mDatabaseHelper) {
	    	try {
	    		db = mDatabaseHelper.getWritableDatabase();
	    		if(db == null) {
	    			return false;
	    		}
	    		
	    		if(req != null) {
	    			if (Log.sLevel <= 4) {
	    				Log.d(TAG, "appID=" + req.getAppID() + " reqID=" + req.getReqID());
	    			}
	    			db.delete(
	    					TABLE_NAME_GET_APP_TOKEN, 
	    					COLUM_APPID + "=? AND " +
	    					COLUM_REQID + "=? ",
	    					new String[]{
	    							req.getAppID(), 
	    							Integer.toString(req.getReqID())
	    						});
	    		} else {
	    			db.delete(
	    					TABLE_NAME_GET_APP_TOKEN, 
	    					null,
	    					null);
	    		}
	    		
	    	} catch (SQLiteException e) {
	    		// This path reads req only when it is set, since req is null when the delete-all
	    		// branch throws.
	    		if (Log.sLevel <= 4) {
	    			Log.d(TAG, "removeAppTokenReq() exception[" + e + "]" + (req != null ? " appID=" + req.getAppID() + " reqID=" + req.getReqID() : ""));
	    		}
	    	} finally {
	    		if (db != null) {
	    			try {
	    				db.close();
	    			} catch (Exception e) {
	    			}
	    		}
	    	}
        }
    	
    	return true;
    }

    /**
     * Deletes all rows for one app ID whatever their request ID, or the whole table when appID is
     * null. The return value follows the same rule as the request-based form.
     */
    public boolean removeAppTokenReq(String appID) {
    	SQLiteDatabase db = null;
    	
        synchronized (mDatabaseHelper) {
	    	try {
	    		db = mDatabaseHelper.getWritableDatabase();
	    		if(db == null) {
	    			return false;
	    		}
	    		
	    		if(appID != null) {
	    			db.delete(
	    					TABLE_NAME_GET_APP_TOKEN, 
	    					COLUM_APPID + "=? ",
	    					new String[]{appID});
	    		} else {
	    			db.delete(
	    					TABLE_NAME_GET_APP_TOKEN, 
	    					null,
	    					null);
	    		}
	    		
	    	} catch (SQLiteException e) {
	    		e.printStackTrace();
	    	} finally {
	    		if (db != null) {
	    			try {
	    				db.close();
	    			} catch (Exception e) {
	    			}
	    		}
	    	}
        }
    	
    	return true;
    }
    
    /**
     * Returns the stored retry count for this request ID and app ID. Returns -1 when the database
     * cannot be opened, no row matches or the query throws; if several rows match, only the first
     * is read.
     */
    public int getTryCount(int reqId, String appId) {
    	SQLiteDatabase db = null;
    	Cursor c = null;
    	int tryCount = -1;
    	
    	synchronized (mDatabaseHelper) {
        	try {
        		db = mDatabaseHelper.getWritableDatabase();
                if(db == null) {
                    return tryCount;
                }
        		
        		// Only the tryNum column is selected, so its value sits at cursor position 0, not
        		// at INDEX_TRYCOUNT.
        		c = db.query(
                		TABLE_NAME_GET_APP_TOKEN,
                		new String[]{COLUM_TRYCOUNT},
                		COLUM_REQID + " = ? AND " + COLUM_APPID + " = ?",
                		new String[]{String.valueOf(reqId), appId}, 
                		null, 
                		null, 
                		null);
                if(c != null) {
                	if(c.moveToFirst()) {
                	       tryCount = c.getInt(0);
                	}
                }
        	} catch (SQLiteException e) {
                e.printStackTrace();
                tryCount = -1;
            } finally {
                try {
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    	
    	return tryCount;
    }
    
    /**
     * Sets tryNum on every row with this app ID whatever its request ID, so after the call all of
     * that app's stored requests have the same count. Returns false when the database cannot be
     * opened or appId is null, and true otherwise, even when the update throws or matches no rows.
     */
    public boolean updateTryCount(String appId, int tryCount) {
    	SQLiteDatabase db = null;
    	
        synchronized (mDatabaseHelper) {
	    	try {
	    		db = mDatabaseHelper.getWritableDatabase();
	    		if(db == null) {
	    			return false;
	    		}
	    		
	    		// The handle is already open here; returning still runs the finally block, which
	    		// closes it.
	    		if(appId == null) {
	    			return false;
	    		}
	    		
	    		ContentValues values = new ContentValues();
	    		values.put(COLUM_TRYCOUNT, tryCount);
	    		
	    		db.update(
	    				TABLE_NAME_GET_APP_TOKEN,
	    				values,
	    				COLUM_APPID + "=? ",
	    				new String[]{appId});
	    		
	    	} catch (SQLiteException e) {
	    		e.printStackTrace();
	    	} finally {
	    		if (db != null) {
	    			try {
	    				db.close();
	    			} catch (Exception e) {
	    			}
	    		}
	    	}
        }
    	
    	return true;
    }
}
