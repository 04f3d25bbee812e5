/*
 * Stores per-store browse history and a one-time reminder flag in a local SQLite database, along
 * with which stores have had a shortcut added, all through the one shared instance returned by
 * getInstance. recordBrowseStore appends the current time to a comma-separated timestamp list. It
 * merges visits less than an hour apart and drops entries that are older than a week or in the
 * future. isNeedRemind reads that list back and reports true once three recent visits remain.
 * setReminded then overwrites the row with an empty list and the flag set, after which browse
 * recording stops for that store and its timestamp reads return null.
 */
package com.yahoo.mobile.client.android.ecstore.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class ECStoreBoothStorage extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorites.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Number of visits within the past week needed before isNeedRemind returns true.
     */
    private static final int THRESHOLD = 3;
    /**
     * The user id written to and queried for every booth row, because getActiveUserId returns only
     * this value.
     */
    private static final String DEFAULT_YID = "na";

    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    private static ECStoreBoothStorage sSingletonInstance;

    /**
     * Booth table. The composite primary key allows one row per user and store pair, so replace()
     * overwrites rather than duplicates. Timestamps are kept as one comma-separated text of epoch
     * milliseconds, oldest first.
     */
    private static class StoreBoothTable {
        public static final String TABLE_NAME = "store_booth";
        public static final String USER_ID = "user_id";
        public static final String STORE_ID = "store_id";
        public static final String TIMESTAMP_LIST = "timestamp_list";
        public static final String IS_REMINDED = "is_reminded";

        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + " (" +
                USER_ID + " TEXT, " +
                STORE_ID + " TEXT, " +
                TIMESTAMP_LIST + " TEXT, " +
                IS_REMINDED + " INTEGER, " +
                "PRIMARY KEY(" + USER_ID + ", " + STORE_ID + ")" + ")";

    }

    /**
     * Shortcut table. store_id is the primary key, so each store has at most one row, holding the
     * time it was recorded.
     */
    private static class StoreShortCutTable {
        public static final String TABLE_NAME = "store_shortcut";
        public static final String STORE_ID = "store_id";
        public static final String TIMESTAMP = "timestamp";

        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + " (" +
                STORE_ID + " TEXT PRIMARY KEY, " +
                TIMESTAMP + " INTEGER" +
                ")";
    }

    private ECStoreBoothStorage(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created in this one callback, since the helper calls onCreate only when
        // the database file is first made.
        db.execSQL(StoreBoothTable.SQL_CREATE_TABLE);
        db.execSQL(StoreShortCutTable.SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Nullable
    public ArrayList<Long> getBrowseTimestamps(final String storeId) {
        // A store already reminded yields null, which isNeedRemind treats as no reminder and
        // recordBrowseStore replaces with a fresh list.
        if (isReminded(storeId)) {
            return null;
        }

        final String userId = getActiveUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(storeId)) {
            return null;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.query(
                    StoreBoothTable.TABLE_NAME,
                    new String[] {
                            StoreBoothTable.USER_ID,
                            StoreBoothTable.STORE_ID,
                            StoreBoothTable.TIMESTAMP_LIST
                    },
                    StoreBoothTable.USER_ID + "=? AND " + StoreBoothTable.STORE_ID + "=?",
                    new String[]{
                            userId,
                            storeId
                    },
                    null,
                    null,
                    null
            );

            // A missing row gives an empty list rather than null, so null means only reminded,
            // missing ids or a database error.
            final ArrayList<Long> timestamps = new ArrayList<>();
            if (cursor.moveToNext()) {
                final String timestampListString = cursor.getString(cursor.getColumnIndex(StoreBoothTable.TIMESTAMP_LIST));
                if (!TextUtils.isEmpty(timestampListString)) {
                    // Entries that fail to parse as longs are skipped, so a stored "100,x,300"
                    // yields [100, 300].
                    final String[] timestampList = timestampListString.split(",");
                    for (int i = 0; i < timestampList.length; i++) {
                        try {
                            timestamps.add(Long.valueOf(timestampList[i]));
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }
                }
            }
            return timestamps;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public boolean isNeedRemind(String storeId) {
        final ArrayList<Long> timestamps = getBrowseTimestamps(storeId);
        if(timestamps != null) {
            // Stale entries are pruned only in this in-memory copy; the stored list is rewritten
            // on the next recordBrowseStore.
            tryRemoveInvalidTimestamp(timestamps);
            return timestamps.size() >= THRESHOLD;
        }
        return false;
    }

    public boolean isReminded(String storeId) {
        final String userId = getActiveUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(storeId)) {
            return false;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.query(
                    StoreBoothTable.TABLE_NAME,
                    new String[] {
                            StoreBoothTable.USER_ID,
                            StoreBoothTable.STORE_ID,
                            StoreBoothTable.IS_REMINDED
                    },
                    StoreBoothTable.USER_ID + "=? AND " + StoreBoothTable.STORE_ID + "=?",
                    new String[] {
                            userId,
                            storeId
                    },
                    null,
                    null,
                    null
            );

            while (cursor.moveToNext()) {
                // Only the first row is read, and the primary key allows at most one per user and
                // store. Any positive stored value counts as reminded.
                return cursor.getInt(cursor.getColumnIndex(StoreBoothTable.IS_REMINDED)) > 0;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public void setReminded(String storeId) {
        if(isReminded(storeId)) {
            return;
        }

        final String userId = getActiveUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(storeId)) {
            return;
        }

        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StoreBoothTable.USER_ID, userId);
            values.put(StoreBoothTable.STORE_ID, storeId);
            // The visit history is dropped when the flag is set. Boolean.TRUE is stored as 1,
            // which isReminded reads as greater than zero.
            values.put(StoreBoothTable.TIMESTAMP_LIST, "");
            values.put(StoreBoothTable.IS_REMINDED, Boolean.TRUE);

            database.replace(StoreBoothTable.TABLE_NAME, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void recordBrowseStore(String storeId) {
        if(isReminded(storeId)) {
            return;
        }

        final String userId = getActiveUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(storeId)) {
            return;
        }

        // getBrowseTimestamps can still return null on a database error. In that case an empty
        // list is used, and the stored history is replaced by this single visit.
        ArrayList<Long> timestamps = getBrowseTimestamps(storeId);
        if (timestamps == null) {
            timestamps = new ArrayList<>();
        }

        addCurrentTimeMillis(timestamps);
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StoreBoothTable.USER_ID, userId);
            values.put(StoreBoothTable.STORE_ID, storeId);
            values.put(StoreBoothTable.TIMESTAMP_LIST, TextUtils.join(",", timestamps));
            // The flag is written false because rows with the flag set return early above and
            // never reach this point.
            values.put(StoreBoothTable.IS_REMINDED, Boolean.FALSE);

            database.replace(StoreBoothTable.TABLE_NAME, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public boolean isShortCutAdded(String storeId) {
        if(TextUtils.isEmpty(storeId)) {
            return false;
        }
        Cursor cursor = null;
        try {
            String[] selectionArgs = {storeId};
            SQLiteDatabase database = getReadableDatabase();
            // Any matching row means the shortcut was recorded; its timestamp is not read.
            cursor = database.rawQuery("SELECT * FROM " + StoreShortCutTable.TABLE_NAME + " WHERE " + StoreShortCutTable.STORE_ID + "=?", selectionArgs);
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public void setShortCutAdded(String storeId) {
        // An existing entry keeps its original timestamp because the method returns before
        // replace.
        if(isShortCutAdded(storeId)) {
            return;
        }

        if(TextUtils.isEmpty(storeId)) {
            return;
        }

        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StoreShortCutTable.STORE_ID, storeId);
            values.put(StoreShortCutTable.TIMESTAMP, System.currentTimeMillis());
            database.replace(StoreShortCutTable.TABLE_NAME, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * An IllegalStateException from closing the helper is printed and swallowed, so callers need
     * not handle it.
     */
    public void closeDatabase() {
        try {
            close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void addCurrentTimeMillis(@Nullable ArrayList<Long> timestamps) {
        if(timestamps == null) {
            return;
        }

        final Calendar current = Calendar.getInstance();
        final long currentTime = current.getTimeInMillis();
        // With an empty list the last timestamp is zero, so the gap exceeds an hour and the
        // current time is appended.
        long lastTimeStamp = 0;
        if(timestamps.size() > 0) {
            lastTimeStamp = timestamps.get(timestamps.size()-1);
        }
        // if the last timestamp is less than an hour, we think the two are the same
        if(ECStoreApplication.isDebug() || (currentTime - lastTimeStamp) > DateUtils.HOUR_IN_MILLIS) {
            // Example: with the last visit at 10:00, a call at 11:30 appends a new entry, while a
            // call at 10:40 replaces 10:00 with 10:40, so a burst of views counts once. In debug
            // builds every call appends.
            timestamps.add(currentTime);
        } else {
            timestamps.set(timestamps.size()-1, currentTime);
        }
        // Pruning after adding keeps the stored list limited to the past week.
        tryRemoveInvalidTimestamp(timestamps);
    }

    private void tryRemoveInvalidTimestamp(ArrayList<Long> timestamps) {
        final Calendar current = Calendar.getInstance();
        final long currentTime = current.getTimeInMillis();

        // Scanning stops at the first timestamp that is within the past week and not in the
        // future, which relies on the list being oldest first. Example: with now at day 10, [day
        // 1, day 5, day 9] loses day 1 and keeps the rest. Entries after the first kept one are
        // not checked.
        for(Iterator<Long> iter = timestamps.iterator(); iter.hasNext();) {
            long timestamp = iter.next();
            if (timestamp > currentTime || (currentTime - timestamp) > DateUtils.WEEK_IN_MILLIS) {
                iter.remove();
            } else {
                break;
            }
        }
    }

    private String getActiveUserId() {
        // Every booth row is stored under this one id, so the empty-id checks in callers always
        // pass and records are not separated by user.
        return DEFAULT_YID;
    }

    public static ECStoreBoothStorage getInstance() {
        return getInstance(ECStoreApplication.getContext());
    }

    /**
     * Double-checked locking creates the helper once; the context from the first call is kept, and
     * later contexts are ignored. SQLiteOpenHelper does not open the file until a readable or
     * writable database is requested.
     */
    public static ECStoreBoothStorage getInstance(@Nullable Context context) {
        if (sSingletonInstance == null) {
            synchronized (ECStoreBoothStorage.class) {
                if (sSingletonInstance == null) {
                    sSingletonInstance = new ECStoreBoothStorage(context);
                }
            }
        }
        return sSingletonInstance;
    }
}
