/*
 * Keeps a set of connection, retry, timeout and flag settings in a one-row SQLite table, and maps
 * that row to and from Config objects. Each Config carries a bit mask: getConfig fills only the
 * masked fields, reading row ID 1 or falling back to built-in defaults. setConfig writes the
 * masked fields and copies every other column from the stored row, or from defaults when no row
 * exists. The nested helper creates the table and seeds a default row, and rebuilds it on a
 * version change. Columns are read through fixed index constants that must follow the CREATE TABLE
 * order.
 */
package com.yahoo.platform.mobile.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class SNPConfig {
	private static final String TAG = "SNPConfig";
	
	// Column names used in the config table
	static final String COLUM_DEVICEID = "deviceID";
	static final String COLUM_REGURL = "regURL";
	static final String COLUM_SUBURL = "subURL";
	static final String COLUM_NOTIFSVRIP = "notifSVRIP";
	static final String COLUM_NOTIFSVRPORT = "notifPort";
	static final String COLUM_KEEPALIVE = "keepAlive";
	static final String COLUM_CONRETRY = "conRetry";
	static final String COLUM_CONRETRYC = "conRetryCount";
	static final String COLUM_SERVICECHECK = "serviceCheck";
	static final String COLUM_SERVICERETRY = "serviceRetry";
	static final String COLUM_GETDEVIDRETRY = "getDevIDRetry";
	static final String COLUM_GETDEVIDRETRYC = "getDevIDRetryCount";
	static final String COLUM_ISFIRSTRUN = "isFirstRun";
	
	static final String COLUM_IFSAVELOG = "IfSaveLog";
	
	static final String COLUM_HTTPCONTIMEOUT = "httpConTimeout";
	static final String COLUM_HTTPSOTIMEOUT = "httpSoTimeout";
	
	static final String COLUM_IFRSPSTATEQUERY = "ifRspStatusQuery";
	
	// Config - notification server - is SSL connection
	static final String COLUM_NOTIFSVRISSSL = "notifSvrIsSSL";
	
	// Config - timestamp for configuration on the server
	static final String COLUM_CFGTIMESTAMP = "cfgTimestamp";
	
	// Config - the valid period of saved server's configuration
	static final String COLUM_CFGVALIDPERIOD = "cfgValidPeriod";
	
	// Config - the url for server's configuration
	static final String COLUM_CFGSERVER = "cfgServer";

	static final String COLUM_GETCFGRETRY = "getCfgRetry";
	static final String COLUM_GETCFGRETRYC = "getCfgRetryCount";
	static final String COLUM_LATESTMSGID = "latestMsgID";
	static final String COLUM_TRANSACTIONTIMEOUT = "transactionTimeout";
	
	// Default values
	private static String DEFAULT_REGURL = "https://signup.example:443/reg/device/";
	private static final String DEFAULT_SUBURL = "https://signup.example:443/reg/app/";
	private static final String DEFAULT_NOTIFSVRIP = "relay.example";
	private static final int DEFAULT_NOTIFSVRPORT = 8996;
	
	private static final long DEFAULT_KEEPALIVE = 900000L;	// 15 mins
	private static final long DEFAULT_CONRETRY = 5000L;//5 seconds
	private static final int DEFAULT_CONRETRYC = 10;
	private static final long DEFAULT_SERVICECHECK = 1800000L;	// 30 mins
	private static final long DEFAULT_SERVICERETRY = 10000L; //10 seconds
	private static final long DEFAULT_GETDEVIDRETRY = 10000L;//10 seconds
	private static final int DEFAULT_GETDEVIDRETRYC = 10;
	
	/**
	 * Package-visible and not final, so other classes in this package can change these two
	 * defaults; a change only affects rows and configs built from defaults afterwards, not values
	 * already stored.
	 */
	static int DEFAULT_IFSAVELOG = 0;
	static int DEFAULT_IFRSPSTATEQUERY = 0;
	/**
	 * A freshly seeded row stores 1 here, and createConfig reads only the exact value 1 as true,
	 * so a new database reports first run.
	 */
	private static final int DEFAULT_ISFIRSTRUN = 1;
	
	private static final int DEFAULT_HTTPCONTIMEOUT = 30000;
	private  static final int DEFAULT_HTTPSOTIMEOUT = 30000;
	
	// Config - is notification server using SSL
	private static final int DEFAULT_NOTIFSVRISSSL = 1;
	
	// Config - timestamp for last configuration
	private static final long DEFAULT_CFGTIMESTAMP = 0L;
	// Config - the valid period of server's configuration
	private static final int DEFAULT_CFGVALIDPERIOD = 1440;
	// Config - config server
	static String DEFAULT_CFGSERVER = "https://signup.example:443/config/";
	
	private static final long DEFAULT_GETCFGRETRY = 5000L; //5 seconds
	private static final int DEFAULT_GETCFGRETRYC = 3;
	
	private static final int DEFAULT_LATESTMSGID = 0;
	private static final int DEFAULT_TRANSACTIONTIMEOUT = 2;
	
	/**
	 * Only the row with ID 1 is ever written or read by this class.
	 */
	private static final String TABLE_NAME = "yahoosnpTable";
	private static final String DATABASE_NAME = "conf.db";
	/**
	 * Raising this makes onUpgrade drop the table, losing every stored value including the device
	 * ID, and reseed it with defaults.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String COLUM_ID = "ID";
	
	/**
	 * Creates the table on first open and inserts a default row at once, so getConfig normally
	 * finds row 1 even before any setConfig call.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// The column order here fixes the cursor positions used by the INDEX_ constants at the
			// end of the class: ID is column 0, deviceID 1, through transactionTimeout 25. Adding
			// or reordering a column means updating those constants as well.
			String cmd = "CREATE TABLE IF NOT EXISTS " 
				+ TABLE_NAME 
				+ " (" 
				+ COLUM_ID + " INTEGER PRIMARY KEY, "  
				+ COLUM_DEVICEID + " TEXT, " 
				+ COLUM_REGURL + " TEXT, " 
				+ COLUM_SUBURL + " TEXT, " 
				+ COLUM_NOTIFSVRIP + " TEXT, " 
				+ COLUM_NOTIFSVRPORT + " INTEGER, " 
				+ COLUM_KEEPALIVE + " INTEGER, "
				+ COLUM_CONRETRY + " INTEGER, "
				+ COLUM_CONRETRYC + " INTEGER, "
				+ COLUM_SERVICECHECK + " INTEGER, " 
				+ COLUM_SERVICERETRY + " INTEGER, " 
				+ COLUM_GETDEVIDRETRY + " INTEGER, " 
				+ COLUM_GETDEVIDRETRYC + " INTEGER, " 
				+ COLUM_ISFIRSTRUN + " INTEGER, " 
				+ COLUM_IFSAVELOG + " INTEGER, "
				+ COLUM_HTTPCONTIMEOUT + " INTEGER, "
				+ COLUM_HTTPSOTIMEOUT + " INTEGER, "
				+ COLUM_IFRSPSTATEQUERY + " INTEGER, "
				+ COLUM_NOTIFSVRISSSL + " INTEGER, "
				+ COLUM_CFGTIMESTAMP + " INTEGER, "
				+ COLUM_CFGVALIDPERIOD + " INTEGER, "
				+ COLUM_CFGSERVER + " TEXT, "
				+ COLUM_GETCFGRETRY + " INTEGER, " 
				+ COLUM_GETCFGRETRYC + " INTEGER, " 
				+ COLUM_LATESTMSGID + " INTEGER, " 
				+ COLUM_TRANSACTIONTIMEOUT + " INTEGER"
				+ ");";
					
			db.execSQL(cmd);

			// A mask of -1 has every bit set, so createConfig gives every field its default and
			// createRecordValues then takes every column from that config.
			Config config = new Config(-1);
			ContentValues values = new ContentValues();
			// Fixes the seeded row's key to 1, the only ID that getConfig and setConfig select.
			values.put(SNPConfig.COLUM_ID, Integer.valueOf(1));
			createConfig(config, null);
			createRecordValues(values, null, config);
			db.insert(SNPConfig.TABLE_NAME, null, values);
			
			// Log.sLevel works as a threshold: these info lines are written only when it is 4 or
			// lower, warnings in this class need 5 or lower and errors 6 or lower.
			if(Log.sLevel <= 4){		
				Log.i(TAG, "onCreate() - cmd : " + cmd);
				Log.i(TAG, "onCreate() - DEFAULT_REGURL: "+ values.getAsString(SNPConfig.COLUM_REGURL));
				Log.i(TAG, "onCreate() - DEFAULT_CFGSERVER: "+ values.getAsString(SNPConfig.COLUM_CFGSERVER));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if(Log.sLevel <= 5){
				Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");			
			}
			// There is no column migration; dropping and calling onCreate leaves only a fresh
			// default row.
			db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
			onCreate(db);
		}
		
	}
	/**
	 * Shared by both public methods; each call opens a database from it and closes that database
	 * before returning.
	 */
	private DatabaseHelper mDatabaseHelper;
	
	public SNPConfig(Context context) {		
		mDatabaseHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Returns a Config whose masked fields come from row 1, or from defaults when the row is
	 * missing or the query throws SQLiteException, so those cases still yield a non-null result.
	 * Fields outside valuesMask are left as the Config constructor sets them. Exceptions other
	 * than SQLiteException are not caught and propagate after cleanup.
	 */
	public Config getConfig(int valuesMask){		
			
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Config config = null;
		
		// Locking on the helper's class object means getConfig and setConfig calls never overlap,
		// even across different SNPConfig instances, so one call cannot close the database while
		// another is using it.
		synchronized(DatabaseHelper.class)
		{
		try {
			db = mDatabaseHelper.getReadableDatabase();
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();		
			queryBuilder.setTables(TABLE_NAME);
			// Selects only row 1; passing a null projection returns every column in table order,
			// which the INDEX_ constants depend on.
			String selection = COLUM_ID + "=" + "1";
			queryBuilder.appendWhere(selection);
			cursor = queryBuilder.query(db, null, null, null, null, null, null);
			// moveToFirst is false on an empty table, which leaves config null so the finally
			// block supplies defaults.
			if(cursor != null && cursor.moveToFirst()) {
				config = new Config(valuesMask);
				createConfig(config, cursor);				
			}	
		} catch (SQLiteException e) {
			if(Log.sLevel <= 6){			
				Log.e(TAG, "getConfig() exception:"+e);
			}
		}
		finally{
			//Ensure a config is always returned, falling back to defaults
			if(config == null) {	
				config = new Config(valuesMask);
				createConfig(config, null);
			}
			// Close errors are swallowed so cleanup cannot replace the returned config or the
			// exception already in flight.
			try {
				if(cursor != null){
					cursor.close();
				}
				if(db != null){
					db.close();
				}
			} catch (Exception e) {			
			}
		}
		}
		return config;
	
	}
	
	/**
	 * Writes the fields selected by config's mask to row 1 and keeps every other column at its
	 * stored value, or at its default when no row exists yet. Returns false only when a
	 * SQLiteException occurs or the insert reports -1.
	 */
	public boolean setConfig(Config config){		
		long ret = -1;
	
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		synchronized(DatabaseHelper.class)
		{
		try {
			db = mDatabaseHelper.getWritableDatabase();
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();		
			queryBuilder.setTables(TABLE_NAME);
			String selection = COLUM_ID + "=" + "1";
			queryBuilder.appendWhere(selection);
			// createRecordValues puts every column, so the current row is read first to supply the
			// columns not in the mask; without it those columns would be overwritten with
			// defaults.
			cursor = queryBuilder.query(db, null, null, null, null, null, null);
			ContentValues values = new ContentValues();
			values.put(SNPConfig.COLUM_ID, Integer.valueOf(1));
			if(cursor != null && cursor.moveToFirst()) {
				createRecordValues(values, cursor, config);
				// The null where clause applies the update to every row in the table, which here
				// is only row 1. The call returns the number of rows changed, so a result of 0
				// still counts as success below.
				ret = db.updateWithOnConflict(TABLE_NAME, values, null, null, SQLiteDatabase.CONFLICT_REPLACE);
			}
			else{
				createRecordValues(values, null, config);
				// With no row 1, unmasked columns take their defaults; insert returns the new row
				// ID, or -1 on failure.
				ret = db.insert(TABLE_NAME, null, values);
			}
		
		} catch (SQLiteException e) {
			ret = -1;
			if(Log.sLevel <= 6){
				Log.e(TAG, "saveRecord() exception :"+e);
			}
		} 
		finally{	
			try {
				if(cursor != null){
					cursor.close();
				}
				if(db != null){
					db.close();
				}
			} catch (Exception e) {			
			}
		}
		}
		// ret stays -1 after the exception branch, so any write failure turns into false once the
		// lock is released.
		if(ret < 0){
			if(Log.sLevel <= 6){
				Log.e(TAG, "saveRecord() - failed to insert record");	
			}
			return false;
		}
		else{
			return true;
		}		
	}
	
		
	// Masked fields come from config, the rest from the stored row or defaults
	private static void createRecordValues(ContentValues values, Cursor cursor, Config config){
		// Each column takes the config's value when its bit is set, else the cursor's value, else
		// the default. For example, mask 0x30 takes keepAlive plus both connection-retry columns
		// from config and copies the rest from the cursor. A non-null cursor must already be
		// positioned on the row.
		int mask = config.getMask();
		
		values.put(SNPConfig.COLUM_DEVICEID, ((mask & 0x1) != 0) ? 
				config.getDeviceID() : (cursor != null) ? cursor.getString(INDEX_DEVID) : null);
		values.put(SNPConfig.COLUM_REGURL, ((mask & 0x2) != 0) ? 
				config.getRegURL() : (cursor != null) ? cursor.getString(INDEX_REGURL) :DEFAULT_REGURL);
		values.put(SNPConfig.COLUM_SUBURL, ((mask & 0x4) != 0) ? 
				config.getSubURL() : (cursor != null) ? cursor.getString(INDEX_SUBURL) : DEFAULT_SUBURL);
		// One bit covers both host and port, so they are written together; the 0x20, 0x200 and
		// 0x100000 bits likewise each cover an interval and its count.
		if((mask & 0x8) != 0){
			values.put(SNPConfig.COLUM_NOTIFSVRIP, config.getNotifSvrIP());
			values.put(SNPConfig.COLUM_NOTIFSVRPORT, config.getNotifSvrPort());
		}
		else {
			values.put(SNPConfig.COLUM_NOTIFSVRIP, (cursor != null) ? 
					cursor.getString(INDEX_NOTIFSVRIP) : DEFAULT_NOTIFSVRIP);
			values.put(SNPConfig.COLUM_NOTIFSVRPORT, (cursor != null) ? 
					cursor.getInt(INDEX_NOTIFSVRPORT) : DEFAULT_NOTIFSVRPORT);
		}		

		values.put(SNPConfig.COLUM_KEEPALIVE, ((mask & 0x10) != 0) ?
				config.getKeepAliveInterval() : (cursor != null) ? cursor.getLong(INDEX_KEEPALIVE) : DEFAULT_KEEPALIVE);
		
		if((mask & 0x20) != 0){
			values.put(SNPConfig.COLUM_CONRETRY, config.getConRetryInterval());
			values.put(SNPConfig.COLUM_CONRETRYC, config.getConRetryCount());
		}
		else {
			values.put(SNPConfig.COLUM_CONRETRY, (cursor != null) ? 
					cursor.getLong(INDEX_CONRETRY) : DEFAULT_CONRETRY);
			values.put(SNPConfig.COLUM_CONRETRYC, (cursor != null) ? 
					cursor.getInt(INDEX_CONRETRYC) : DEFAULT_CONRETRYC);
		}

		values.put(SNPConfig.COLUM_SERVICECHECK, ((mask & 0x80) != 0) ? 
				config.getServiceCheckInterval() : (cursor != null) ? cursor.getLong(INDEX_SERVICECHECK) : DEFAULT_SERVICECHECK);
		values.put(SNPConfig.COLUM_SERVICERETRY, ((mask & 0x100) != 0) ? 
				config.getServiceRetryInterval() : (cursor != null) ? cursor.getLong(INDEX_SERVICERETRY) : DEFAULT_SERVICERETRY );
		
		if((mask & 0x200) != 0){
			values.put(SNPConfig.COLUM_GETDEVIDRETRY, config.getGetDeviceIDRetryInterval());
			values.put(SNPConfig.COLUM_GETDEVIDRETRYC, config.getGetDeviceIDRetryCount());
		}
		else {
			values.put(SNPConfig.COLUM_GETDEVIDRETRY, (cursor != null) ? 
					cursor.getLong(INDEX_GETDEVIDRETRY) : DEFAULT_GETDEVIDRETRY);
			values.put(SNPConfig.COLUM_GETDEVIDRETRYC, (cursor != null) ? 
					cursor.getInt(INDEX_GETDEVIDRETRYC) : DEFAULT_GETDEVIDRETRYC);
		}
	
		// Whatever getIsFirstRun returns is stored here; on reading, createConfig counts only 1 as
		// true.
		if((mask & 0x400) != 0){
			values.put(SNPConfig.COLUM_ISFIRSTRUN, config.getIsFirstRun());
		}
		else{
			values.put(SNPConfig.COLUM_ISFIRSTRUN, (cursor != null) ? 
					cursor.getInt(INDEX_ISFIRSTRUN) : DEFAULT_ISFIRSTRUN);
		}
		
		if((mask & 0x800) != 0){
			values.put(SNPConfig.COLUM_IFSAVELOG, config.getIfSaveLog());
		}
		else {
			values.put(SNPConfig.COLUM_IFSAVELOG, (cursor != null) ? 
					cursor.getInt(INDEX_IFSAVELOG) : DEFAULT_IFSAVELOG);
		}
		
		values.put(SNPConfig.COLUM_HTTPCONTIMEOUT, ((mask & 0x1000) != 0) ? 
				config.getHttpConTimeout() : (cursor != null) ? cursor.getInt(INDEX_HTTPCONTIMEOUT) : DEFAULT_HTTPCONTIMEOUT);
		values.put(SNPConfig.COLUM_HTTPSOTIMEOUT, ((mask & 0x2000) != 0) ? 
				config.getHttpSoTimeout() : (cursor != null) ? cursor.getInt(INDEX_HTTPSOTIMEOUT) : DEFAULT_HTTPSOTIMEOUT);
		
		if((mask & 0x4000) != 0){
			values.put(SNPConfig.COLUM_IFRSPSTATEQUERY, config.getIfRspStateQuery());
		}
		else {
			values.put(SNPConfig.COLUM_IFRSPSTATEQUERY, (cursor != null) ? 
					cursor.getInt(INDEX_IFRSPSTATEQUERY) : DEFAULT_IFRSPSTATEQUERY);
		}
		
		if((mask & 0x8000) != 0){
			values.put(COLUM_NOTIFSVRISSSL, config.getNotifSvrIsSSL());
		}
		else {
			values.put(COLUM_NOTIFSVRISSSL, (cursor != null) ? 
					cursor.getInt(INDEX_NOTIFSVRISSSL) : DEFAULT_NOTIFSVRISSSL);
		}
		
		values.put(COLUM_CFGTIMESTAMP, ((mask & 0x20000) != 0) ?
				config.getCfgTimestamp() : (cursor != null) ? cursor.getLong(INDEX_CFGTIMESTAMP) : DEFAULT_CFGTIMESTAMP);
		
		values.put(COLUM_CFGVALIDPERIOD, ((mask & 0x40000) != 0) ?
				config.getCfgValidPeriod() : (cursor != null) ? cursor.getInt(INDEX_CFGVALIDPERIOD) : DEFAULT_CFGVALIDPERIOD);
		
		values.put(COLUM_CFGSERVER, ((mask & 0x80000) != 0) ?
				config.getCfgServer() : (cursor != null) ? cursor.getString(INDEX_CFGSERVER) : DEFAULT_CFGSERVER);
		
		if((mask & 0x100000) != 0){
			values.put(SNPConfig.COLUM_GETCFGRETRY, config.getGetCfgRetryInterval());
			values.put(SNPConfig.COLUM_GETCFGRETRYC, config.getGetCfgRetryCount());
		}
		else {
			values.put(SNPConfig.COLUM_GETCFGRETRY, (cursor != null) ? 
					cursor.getLong(INDEX_GETCFGRETRY) : DEFAULT_GETCFGRETRY);
			values.put(SNPConfig.COLUM_GETCFGRETRYC, (cursor != null) ? 
					cursor.getInt(INDEX_GETCFGRETRYC) : DEFAULT_GETCFGRETRYC);
		}
		
		values.put(SNPConfig.COLUM_LATESTMSGID, ((mask & 0x200000) != 0) ? 
				config.getLatestMsgID() : (cursor != null) ? cursor.getInt(INDEX_LATESTMSGID) : DEFAULT_LATESTMSGID);
		
		values.put(SNPConfig.COLUM_TRANSACTIONTIMEOUT, ((mask & 0x400000) != 0) ? 
				config.getTransactionTimeout() : (cursor != null) ? cursor.getInt(INDEX_TRANSACTIONTIMEOUT) : DEFAULT_TRANSACTIONTIMEOUT);
	}
	
	// Fills the masked fields of config from the stored row, or defaults when cursor is null
	private static void createConfig(Config config, Cursor cursor){
		// Unlike createRecordValues, fields whose bit is clear are not touched at all. With a null
		// cursor every masked field gets its default, which is how onCreate and getConfig's
		// fallback build default configs, and the device ID then defaults to null.
		int mask = config.getMask();
		if((mask & 0x1) != 0) {
			config.setDeviceID((cursor != null) ? cursor.getString(INDEX_DEVID) : null);
		}
		if((mask & 0x2) != 0) {
			config.setRegURL((cursor != null) ? cursor.getString(INDEX_REGURL) :DEFAULT_REGURL);
		}
		if((mask & 0x4) != 0) {
			config.setSubURL((cursor != null) ? cursor.getString(INDEX_SUBURL) : DEFAULT_SUBURL);
		}
		if((mask & 0x8) != 0) {
			config.setNotifSvr((cursor != null) ? cursor.getString(INDEX_NOTIFSVRIP) : 
					DEFAULT_NOTIFSVRIP, 
					(cursor != null) ? cursor.getInt(INDEX_NOTIFSVRPORT) : DEFAULT_NOTIFSVRPORT);
		}
		if((mask & 0x10) != 0) {
			config.setKeepAliveInterval(((cursor != null) ? cursor.getLong(INDEX_KEEPALIVE) : DEFAULT_KEEPALIVE));
		}
		if((mask & 0x20) != 0){
			config.setConRetryInterval(((cursor != null) ? 
					cursor.getLong(INDEX_CONRETRY) : DEFAULT_CONRETRY), 
					(cursor != null) ? cursor.getInt(INDEX_CONRETRYC) : DEFAULT_CONRETRYC);
		}
		if((mask & 0x80) != 0) {
			config.setServiceCheckInterval((cursor != null) ? cursor.getLong(INDEX_SERVICECHECK) : DEFAULT_SERVICECHECK);
		}
		if((mask & 0x100) != 0) {
			config.setServiceRetryInterval((cursor != null) ? cursor.getLong(INDEX_SERVICERETRY) : DEFAULT_SERVICERETRY);
		}
		if((mask & 0x200) != 0) {
			config.setGetDeviceIDRetryInterval(((cursor != null) ? 
					cursor.getLong(INDEX_GETDEVIDRETRY) : DEFAULT_GETDEVIDRETRY), 
					(cursor != null) ? cursor.getInt(INDEX_GETDEVIDRETRYC) : DEFAULT_GETDEVIDRETRYC);
		}
		if((mask & 0x400) != 0){
			// Only the exact value 1 means true here and for the save-log flag, while the
			// response-query and SSL flags below treat any non-zero value as true; a stored 2
			// therefore reads as not first run but as SSL on.
			config.setIsFirstRun(((cursor != null) ? cursor.getInt(INDEX_ISFIRSTRUN) : DEFAULT_ISFIRSTRUN) == 1);
		}
		if((mask & 0x800) != 0){
			config.setIfSaveLog(((cursor != null) ? 
					cursor.getInt(INDEX_IFSAVELOG) : DEFAULT_IFSAVELOG) == 1);
		}
		
		if((mask & 0x1000) != 0){
			config.setHttpConTimeout(((cursor != null) ? 
					cursor.getInt(INDEX_HTTPCONTIMEOUT) : DEFAULT_HTTPCONTIMEOUT));
		}
		if((mask & 0x2000) != 0) {
			config.setHttpSoTimeout((cursor != null) ? cursor.getInt(INDEX_HTTPSOTIMEOUT) : DEFAULT_HTTPSOTIMEOUT);
		}
		
		if((mask & 0x4000) != 0) {
			config.setIfRspStateQuery(((cursor != null) ? 
					cursor.getInt(INDEX_IFRSPSTATEQUERY) : DEFAULT_IFRSPSTATEQUERY) != 0);
		}
		
		if((mask & 0x8000) != 0){
			// Same result as testing the stored value for non-zero.
			config.setNotifSvrIsSSL(((cursor != null) ?
					cursor.getInt(INDEX_NOTIFSVRISSSL) : DEFAULT_NOTIFSVRISSSL) == 0 ? false : true);
		}
		
		if((mask & 0x20000) != 0) {
			config.setCfgTimestamp(((cursor != null) ?
					cursor.getLong(INDEX_CFGTIMESTAMP) : DEFAULT_CFGTIMESTAMP));
		}
		
		if((mask & 0x40000) != 0) {
			config.setCfgValidPeriod(((cursor != null) ?
					cursor.getInt(INDEX_CFGVALIDPERIOD) : DEFAULT_CFGVALIDPERIOD));
		}
		
		if((mask & 0x80000) != 0) {
			config.setCfgServer(((cursor != null) ?
					cursor.getString(INDEX_CFGSERVER) : DEFAULT_CFGSERVER));
		}
		
		if((mask & 0x100000) != 0){
			config.setGetCfgRetryInterval(((cursor != null) ? 
					cursor.getLong(INDEX_GETCFGRETRY) : DEFAULT_GETCFGRETRY), 
					(cursor != null) ? cursor.getInt(INDEX_GETCFGRETRYC) : DEFAULT_GETCFGRETRYC);
		}
		
		if((mask & 0x200000) != 0) {
			config.setLatestMsgID((cursor != null) ? cursor.getInt(INDEX_LATESTMSGID) : DEFAULT_LATESTMSGID);
		}
		
		if((mask & 0x400000) != 0) {
			config.setTransactionTimeout(((cursor != null) ? cursor.getInt(INDEX_TRANSACTIONTIMEOUT) : DEFAULT_TRANSACTIONTIMEOUT));
		}
	}
	
	/**
	 * Zero-based cursor positions matching the CREATE TABLE order in onCreate, with ID at 0; they
	 * hold only because both queries use a null projection that returns all columns in table
	 * order.
	 */
	private static final int INDEX_DEVID = 1;
	private static final int INDEX_REGURL = 2;
	private static final int INDEX_SUBURL = 3;
	private static final int INDEX_NOTIFSVRIP = 4;
	private static final int INDEX_NOTIFSVRPORT = 5;
	private static final int INDEX_KEEPALIVE = 6;
	private static final int INDEX_CONRETRY = 7;
	private static final int INDEX_CONRETRYC = 8;
	private static final int INDEX_SERVICECHECK = 9;
	private static final int INDEX_SERVICERETRY = 10;
	private static final int INDEX_GETDEVIDRETRY = 11;
	private static final int INDEX_GETDEVIDRETRYC = 12;
	private static final int INDEX_ISFIRSTRUN = 13;
	
	private static final int INDEX_IFSAVELOG = 14;
	
	private static final int INDEX_HTTPCONTIMEOUT = 15;
	private static final int INDEX_HTTPSOTIMEOUT = 16;
	
	private static final int INDEX_IFRSPSTATEQUERY = 17;
	
	private static final int INDEX_NOTIFSVRISSSL = 18;
	
	private static final int INDEX_CFGTIMESTAMP = 19;
	private static final int INDEX_CFGVALIDPERIOD = 20;
	private static final int INDEX_CFGSERVER = 21;
	
	private static final int INDEX_GETCFGRETRY = 22;
	private static final int INDEX_GETCFGRETRYC = 23;
   
	private static final int INDEX_LATESTMSGID = 24;
	private static final int INDEX_TRANSACTIONTIMEOUT = 25;
	
}
