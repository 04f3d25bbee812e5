/*
 * Keeps a persistent set of package names in one SQLite table, so callers can add, remove, test
 * and list which agents are recorded. Every public method locks a shared static DatabaseHelper
 * instance, opens its own connection through it, works on the table, and closes the connection
 * before releasing the lock. Because of this, calls from any AgentStateRecorder instance run one
 * at a time. The nested helper creates the table once, when that shared instance is first built.
 * Database errors are caught and turned into false, zero or partial results instead of being
 * thrown to the caller.
 */
package com.yahoo.platform.mobile.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

/**
 * record whether there is already one agent running
 */
public class AgentStateRecorder 
{
    private static final String TAG = "AgentStateRecorder";

    private static final String TABLE_NAME = "agent_state_record";
    private static final String COLUM_ID = "colum_id";
    /**
     * Holds the package name; the column has no unique constraint, so uniqueness depends on the
     * checkAgent test done before each insert.
     */
    private static final String COLUM_APPID = "colum_appid";
    
    /**
     * Shared instance that is also the monitor every public method synchronizes on, so a check
     * followed by an insert cannot interleave with another thread's writes in this process.
     */
    private DatabaseHelper mDBHelper = null;
    public AgentStateRecorder(Context context)
    {
        // getInstance returns the first helper ever created, so the context and name passed here
        // are not used after the first call.
        this.mDBHelper = DatabaseHelper.getInstance(context, "ysnp.db");
    }
    
    /**
     * update one agent running state to db
     * @return db operation result
     */
    public boolean addRecord(String packageName)
    {
        boolean result = false;
        
        // Holding the helper lock across checkAgent and insert stops two threads from both seeing
        // the package absent and inserting it twice.
        synchronized (mDBHelper) 
        {
            SQLiteDatabase db = null;
            try 
            {
                db = this.mDBHelper.getWritableDatabase();
            } 
            catch (SQLiteException e) 
            {
                return false;
            }
            
            try
            {
                // A null or read-only connection skips the write and leaves result false; a name
                // already recorded also returns false.
                if (db != null && !db.isReadOnly()) 
                {
                    if (!this.checkAgent(db, packageName))
                    {
                        ContentValues values = new ContentValues();
                        values.put(COLUM_APPID, packageName);
                        // insert returns the new row id, or -1 on failure, so any value above -1
                        // counts as success.
                        if(db.insert(TABLE_NAME, null, values) > -1)
                            result = true;
                    }
                }
            }
            catch (SQLiteException e)
            {
                result = false;
            }
            finally
            {
                // close db
                if (db != null) 
                {
                    try 
                    {
                        // Each call gets a new connection from the helper, so it is closed here on
                        // every path; close errors are ignored so they cannot change the result.
                        db.close();
                    } 
                    catch (Exception ex) 
                    {
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * update agents running state to db
     * @return db operation result
     */
    public int addRecord(List<String> packageNameList)
    {
        // Counts only rows actually inserted; names already present are skipped and not counted.
        int result = 0;
        
        synchronized (mDBHelper) 
        {
            SQLiteDatabase db = null;
            try 
            {
                db = this.mDBHelper.getWritableDatabase();
            } 
            catch (SQLiteException e) 
            {
                return 0;
            }
            
            try
            {
                if (db != null && !db.isReadOnly()) 
                {
                    if(packageNameList != null)
                    {
                        // Each name is checked against rows inserted earlier in the same loop, so
                        // the list [a, b, a] on an empty table inserts two rows and returns 2.
                        for(int i=0; i<packageNameList.size(); i++)
                        {
                            String packageName = packageNameList.get(i);
                            if (!this.checkAgent(db, packageName))
                            {
                                ContentValues values = new ContentValues();
                                values.put(COLUM_APPID, packageName);
                                if(db.insert(TABLE_NAME, null, values) > -1)
                                    result++;
                            }
                        }
                    }
                }
            }
            catch (SQLiteException e)
            {
                // keep the number of records added so far
            }
            finally
            {
                // close db
                if (db != null) 
                {
                    try 
                    {
                        db.close();
                    } 
                    catch (Exception ex) 
                    {
                    }
                }
            }
        }
        // An exception midway leaves result at the number inserted before it, because the catch
        // does not reset it.
        return result;
    }
    
    /**
     * delete recorded agent running state. If packageName == null, delete all records
     * @param packageName the agent going to delete
     * @return db operation result
     */
    public boolean removeRecord(String packageName)
    {
        boolean result = false;
        
        synchronized (this.mDBHelper) 
        {
            SQLiteDatabase db = null;
            try 
            {
                db = this.mDBHelper.getWritableDatabase();
            } 
            catch (SQLiteException e) 
            {
                return false;
            }
            
            try
            {
                if (db != null && !db.isReadOnly()) 
                {
                    // Matches every row with exactly this package name.
                    if(packageName != null)
                        db.delete(TABLE_NAME, COLUM_APPID +"=? ", new String[]{packageName});
                    else
                        db.delete(TABLE_NAME, null, null);
                    // True means the delete ran without error, not that a row matched; removing a
                    // name that was never recorded still returns true.
                    result = true;
                }
            }
            catch (SQLiteException e)
            {
                result = false;
            }
            finally
            {
                // close db
                if (db != null) 
                {
                    try 
                    {
                        db.close();
                    } 
                    catch (Exception ex) 
                    {
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * delete recorded agents running state. If packageNameList == null, delete all records
     * @param packageNameList the list of agents going to delete
     * @return db operation result
     */
    public int removeRecord(List<String> packageNameList)
    {
        // Sum of rows deleted across all names in the list.
        int result = 0;
        
        synchronized (this.mDBHelper) 
        {
            SQLiteDatabase db = null;
            try 
            {
                db = this.mDBHelper.getWritableDatabase();
            } 
            catch (SQLiteException e) 
            {
                return 0;
            }
            
            try
            {
                if (db != null && !db.isReadOnly()) 
                {
                    // A null list clears the whole table, but the returned count stays 0 in that
                    // case because that delete's row count is not added.
                    if(packageNameList != null)
                    {
                        int pkgCount = packageNameList.size();
                        for(int i=0; i<pkgCount; i++)
                        {
                            String packageName = packageNameList.get(i);
                            // delete returns the number of rows it removed, so a name with no row
                            // adds 0.
                            result += db.delete(TABLE_NAME, COLUM_APPID +"=? ", new String[]{packageName});
                        }
                    }
                    else
                        db.delete(TABLE_NAME, null, null);
                }
            }
            catch (SQLiteException e)
            {
                // keep the number of records deleted so far
            }
            finally
            {
                // close db
                if (db != null) 
                {
                    try 
                    {
                        db.close();
                    } 
                    catch (Exception ex) {
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * check whether input agents running state already recorded.
     * @return db operation result
     */
    public boolean isExist(String packageName)
    {
        boolean result = false;
        synchronized (this.mDBHelper) 
        {
            SQLiteDatabase db = null;
            try 
            {
                db = this.mDBHelper.getWritableDatabase();
            } 
            catch (SQLiteException e) 
            {
                return false;
            }
            
            try
            {
                if (db != null) 
                {
                    // checkAgent lets SQLiteException propagate; the catch below turns it into
                    // false, so an error reads the same as not recorded.
                    result = this.checkAgent(db, packageName);
                }
            }
            catch (SQLiteException e)
            {
                result = false;
            }
            finally
            {
                // close db
                if (db != null) 
                {
                    try 
                    {
                        db.close();
                    } 
                    catch (Exception ex) 
                    {
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * get the running agents number.
     * @return db operation result
     */
    public int getCount()
    {
        int result = 0;
        Cursor cursor = null;
        synchronized (this.mDBHelper) 
        {
            // No try surrounds this call because the helper's method already catches
            // SQLiteException and returns null, which skips the query and leaves 0.
            SQLiteDatabase database = this.mDBHelper.getWritableDatabase();
            
            if (database != null) 
            {
                try 
                {
                    // Selects every row and counts the cursor, so the result equals the number of
                    // recorded names.
                    cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
                    if (cursor != null)
                        result = cursor.getCount();
                }
                catch (SQLiteException ex) 
                {
                    result = 0;
                }
                finally 
                {
                    try 
                    {
                        if (cursor != null) 
                        {
                           // The cursor is closed before the connection it reads from.
                           cursor.close(); 
                        }

                        if (database != null) 
                        {
                           database.close();
                        }
                    } 
                    catch (Exception ex) 
                    {

                    }
                }
            }
        }
        return result;
    }
    /**
     * get the running agents list.
     * @return db operation result
     */
    public List<String> getRunningApp()
    {
        Cursor cursor = null;
        synchronized (this.mDBHelper) 
        {
            // Created inside the lock so that a null connection or a query error still yields a
            // list, possibly empty or partial, never null.
            List<String> appRunningList = new ArrayList<String>();
            SQLiteDatabase database = this.mDBHelper.getWritableDatabase();
            
            if (database != null) 
            {
                try 
                {
                    // No ordering is requested, so the order of returned names is whatever the
                    // query yields.
                    cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
                    if (cursor != null)
                    {
                        while(cursor.moveToNext()){
                            // The column is looked up by name rather than position.
                            String appPackage = cursor.getString(cursor.getColumnIndex(COLUM_APPID));
                            appRunningList.add(appPackage);
                        }
                    }
                }
                catch (SQLiteException ex) 
                {
                    // return the apps read so far
                }
                finally 
                {
                    try 
                    {
                        if (cursor != null) 
                        {
                           cursor.close(); 
                        }

                        if (database != null) 
                        {
                           database.close();
                        }
                    } 
                    catch (Exception ex) 
                    {

                    }
                }
            }
            return appRunningList;
        }
    }
    /**
     * check whether the packageName already recorded in db
     * @param db the opened database
     * @return if exist return true
     */
    private boolean checkAgent(SQLiteDatabase db, String packageName)
    {
        // Works on a connection the caller opened and will close, under the helper lock the caller
        // holds; only its own cursor is closed here.
        Cursor cursor = null;
        try 
        {
            // Exact-match query with a bound argument; one or more matching rows make the result
            // true.
            cursor = db.query(TABLE_NAME, null, COLUM_APPID +"=? ", new String[]{packageName}, null, null, null);
            if(cursor != null && cursor.getCount() > 0)
                return true;
        } 
        finally 
        {
            try 
            {
                if (cursor != null) 
                {
                    cursor.close(); 
                }
            } 
            catch (Exception ex) 
            {

            }
        }
        return false;
    }
    
    /**
     * handle AgentStateRecorder storage
     */
    private static class DatabaseHelper
    {
        /**
         * Kept for opening the database in both getWritableDatabase and init.
         */
        private Context mContext = null;
        private String mDBName = null;
        /**
         * Single shared instance, created under the class lock in getInstance.
         */
        private static DatabaseHelper sInst = null;

        /**
         * Table creation runs once, from here; the boolean that init returns is not checked.
         */
        private DatabaseHelper(Context context, String dbName)
        {
            this.mContext = context;
            this.mDBName = dbName;
            // create table when it does not exist
            this.init();
        }
        
        /**
         * Synchronized so that concurrent first calls build only one helper; the arguments of
         * later calls are not used.
         */
        static synchronized DatabaseHelper getInstance(Context context, String dbName) 
        {
            if (DatabaseHelper.sInst == null) 
            {
                DatabaseHelper.sInst = new DatabaseHelper(context, dbName);
            }
            return DatabaseHelper.sInst;
        }

        /**
         * Opens the named database file, creating it if needed, and returns a new connection on
         * each call, or null if opening throws; the caller must close it.
         */
        SQLiteDatabase getWritableDatabase() 
        {
            SQLiteDatabase db = null;

            try 
            {
                // MODE_PRIVATE keeps the database file accessible only to this application.
                int mode = Context.MODE_PRIVATE;
                db = this.mContext.openOrCreateDatabase(this.mDBName, mode, null);
            } 
            catch (SQLiteException sqliteException) 
            {
                if (Log.sLevel <= 6)
                {
                    Log.e(TAG, "init DB exception : "+ sqliteException);
                }
            }

            return db;
        }
        
        /**
         * create table if the agent record table not exist
         */
        private boolean init() 
        {
            // Returns true only when the database opened and the CREATE statement ran without
            // SQLException.
            boolean result = false;

            SQLiteDatabase db = null;
            StringBuilder cmd = null;

            // open db
            try 
            {
                int mode = Context.MODE_PRIVATE;
                db = this.mContext.openOrCreateDatabase(this.mDBName, mode, null);
                if (db == null) 
                {
                    return result;
                }
            }
            catch (SQLiteException sqliteException) 
            {
                if (Log.sLevel <= 6)
                {
                    Log.e(TAG, "init DB exception : "+ sqliteException);
                }
                return result;
            }
            
            result = true;

            cmd = new StringBuilder();
            // IF NOT EXISTS leaves an existing table and its rows untouched, so running this on a
            // freshly built helper is harmless.
            cmd.append("CREATE TABLE IF NOT EXISTS ");
            cmd.append(TABLE_NAME);
            cmd.append(" (");
            cmd.append(COLUM_ID);
            cmd.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            cmd.append(COLUM_APPID);
            cmd.append(" TEXT"); 
            // The finished statement is CREATE TABLE IF NOT EXISTS agent_state_record (colum_id
            // INTEGER PRIMARY KEY AUTOINCREMENT, colum_appid TEXT);
            cmd.append(");");

            if (Log.sLevel <= 4)
            {
                Log.i(TAG, "onCreate() - cmd : "+ cmd.toString());
            }

            try 
            {
                db.execSQL(cmd.toString());
            } 
            catch (SQLException sqlException) 
            {
                result = false;

                if (Log.sLevel <= 6)
                {
                    Log.e(TAG, "create table failed, command : "+ cmd.toString());
                }
            } 
            finally 
            {
                // close db
                if (db != null) 
                {
                    try 
                    {
                        db.close();
                    } 
                    catch (Exception ex) 
                    {
                    }
                }
            }

            return result;
        }
    }
}
