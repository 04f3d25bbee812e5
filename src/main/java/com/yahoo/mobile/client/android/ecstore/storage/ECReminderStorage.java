/*
 * Records in a SQLite table which reminder ids have already been sent for each reminder type, so
 * callers can reduce a set of candidate ids to the unsent ones and then record those. A single
 * shared instance owns the open helper. Rows are keyed by the pair of type ordinal and id.
 * Database failures reach callers as the checked SQLiteNotAvailableException, except in
 * closeDatabase, which only logs them.
 */
package com.yahoo.mobile.client.android.ecstore.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ECReminderStorage {

    /**
     * The enum ordinal is what gets stored, so reordering the constants or inserting new ones
     * ahead of existing ones changes the meaning of rows already saved.
     */
    public static enum ReminderType {
        // 1st enum (index: 0)
        VOUCHER_REMINDER
    }

    private ECReminderSQLiteOpenHelper mSQLite;
    private static ECReminderStorage sInst;

    /**
     * Opening the writable database here makes onCreate create the table. If that fails, the error
     * is only logged; later calls then hit a SQLiteException or a NullPointerException, which the
     * methods turn into SQLiteNotAvailableException.
     */
    private ECReminderStorage(Context context) {
        try {
            mSQLite = new ECReminderSQLiteOpenHelper(context);
            mSQLite.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the shared instance under a class lock; the context is used only on the first
     * call and is ignored on later ones.
     */
    public static ECReminderStorage getInstance(Context context){
        if(sInst==null) {
            synchronized (ECReminderStorage.class) {
                if(sInst==null) sInst=new ECReminderStorage(context);
            }
        }
        return sInst;


    }

    private static class SentReminderTable {
        public static final String TABLE_NAME = "sent_reminder";

        public static final String REMINDER_TYPE = "reminder_type";
        public static final String REMINDER_ID = "reminder_id";

        /**
         * The composite primary key allows one row per type and id pair. Inserting an existing
         * pair conflicts, and SQLiteDatabase.insert reports that by returning -1 rather than
         * throwing, so the loop continues.
         */
        private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (" + REMINDER_TYPE + " INTEGER, " + REMINDER_ID + " TEXT, " +
                "PRIMARY KEY(" + REMINDER_TYPE + ", " + REMINDER_ID + "))";
    }

    public static class SQLiteNotAvailableException extends Exception {
        private static final long serialVersionUID = 7411406604400534510L;

        public SQLiteNotAvailableException(String detailMessage) {
            super(detailMessage);
        }

        public SQLiteNotAvailableException(Throwable throwable) {
            super(throwable);
        }

    }



    public void addSentReminder(final ReminderType reminderType,
                                final Set<String> reminderIdSet) throws SQLiteNotAvailableException {
        SQLiteDatabase  db = null;
        try {
            db = mSQLite.getReadableDatabase();
            db.beginTransaction();

            // One ContentValues is reused across rows and cleared after each insert.
            final ContentValues cvItem = new ContentValues();
            for (String reminderId : reminderIdSet) {
                cvItem.put(SentReminderTable.REMINDER_TYPE, reminderType.ordinal());
                cvItem.put(SentReminderTable.REMINDER_ID, reminderId);

                db.insert(SentReminderTable.TABLE_NAME, null, cvItem);
                cvItem.clear();
            }
            // All rows commit together; if anything throws first, endTransaction in finally rolls
            // the batch back. An empty set commits nothing.
            db.setTransactionSuccessful();
        } catch (final SQLiteException e) {
            throw new SQLiteNotAvailableException(e);
        } catch (final NullPointerException e) {
            throw new SQLiteNotAvailableException(e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }

        }
    }

    /**
     * Errors while closing are only logged. The method returns this so calls can be chained.
     */
    public ECReminderStorage closeDatabase(){
        try {
            mSQLite.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Set difference between the candidates and the stored ids, looked up through the shared
     * instance. For example, candidates {a, b, c} with a and c already stored gives {b}.
     */
    public Set<String> getNeedSendReminderIdList(
            final ReminderType reminderType,
            final Set<String> shouldSendReminderIdSet) throws SQLiteNotAvailableException {

        final Set<String> needAddReminderIdSet = new HashSet<>();
        final Set<String> sentReminderIdSet = getInstance().getSentReminderIdList(ReminderType.VOUCHER_REMINDER, shouldSendReminderIdSet);
        for (String reminderId : shouldSendReminderIdSet) {
            if (!sentReminderIdSet.contains(reminderId)) {
                needAddReminderIdSet.add(reminderId);
            }
        }

        return needAddReminderIdSet;
    }

    /**
     * Builds "reminder_type=? AND reminder_id IN (?,?)" for ids {a, b}, with bind arguments ["0",
     * "a", "b"] for the first type, and returns the ids the query finds. Ids are bound as
     * parameters and never concatenated into the SQL.
     */
    public Set<String> getSentReminderIdList(final ReminderType reminderType,
                                             final Set<String> reminderIdSet) throws SQLiteNotAvailableException {
        Cursor cursor = null;

        try {
            final SQLiteDatabase db = mSQLite.getReadableDatabase();

            final String[] placeholders = new String[reminderIdSet.size()];
            // One "?" per id keeps the placeholder count equal to the number of id arguments that
            // follow the type argument.
            Arrays.fill(placeholders, "?");
            final String idGroupPlaceholder = TextUtils.join(",", placeholders);

            final List<String> paramArgs = new ArrayList<>();
            paramArgs.add(String.valueOf(reminderType.ordinal()));
            paramArgs.addAll(reminderIdSet);

            final StringBuilder sb = new StringBuilder();
            sb.append(SentReminderTable.REMINDER_TYPE).append("=? AND ");
            sb.append(SentReminderTable.REMINDER_ID).append(" IN (").append(idGroupPlaceholder).append(")");

            cursor = db.query(SentReminderTable.TABLE_NAME,
                    new String[] { SentReminderTable.REMINDER_ID },
                    sb.toString(),
                    paramArgs.toArray(new String[paramArgs.size()]), null, null, null);

            final int reminderIdIdx = cursor.getColumnIndex(SentReminderTable.REMINDER_ID);
            final Set<String> foundReminderIdSet = new HashSet<>();
            while (cursor.moveToNext()) {
                foundReminderIdSet.add(cursor.getString(reminderIdIdx));
            }
            return foundReminderIdSet;
        } catch (final SQLiteException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the query returned or failed.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after one of the catch blocks has logged a failure, because a successful
        // try returns early.
        throw new SQLiteNotAvailableException("cannot access sqlite");
    }

        /**
         * Uses the same WHERE clause as getSentReminderIdList, but failures are wrapped with their
         * cause instead of being logged.
         */
        public void removeSentReminder(final ReminderType reminderType,
                            final Set<String> reminderIdSet) throws SQLiteNotAvailableException {
        try {
            final SQLiteDatabase db = mSQLite.getWritableDatabase();

            final String[] placeholders = new String[reminderIdSet.size()];
            Arrays.fill(placeholders, "?");
            final String idGroupPlaceholder = TextUtils.join(",", placeholders);

            final List<String> paramArgs = new ArrayList<>();
            paramArgs.add(String.valueOf(reminderType.ordinal()));
            paramArgs.addAll(reminderIdSet);

            final StringBuilder sb = new StringBuilder();
            sb.append(SentReminderTable.REMINDER_TYPE).append("=? AND ");
            sb.append(SentReminderTable.REMINDER_ID).append(" IN (").append(idGroupPlaceholder).append(")");

            db.delete(
                    SentReminderTable.TABLE_NAME,
                    sb.toString(),
                    paramArgs.toArray(new String[paramArgs.size()]));
        } catch (final SQLiteException e) {
            throw new SQLiteNotAvailableException(e);
        } catch (final NullPointerException e) {
            throw new SQLiteNotAvailableException(e);
        }
    }

    private static class ECReminderSQLiteOpenHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "ecstore_reminder.db";
        public static final int DATABASE_VERSION = 1;

        public ECReminderSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS keeps a repeated create from failing when the table is already there.
            db.execSQL(SentReminderTable.SQL_CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Shortcut that supplies the application context; it is used by getNeedSendReminderIdList.
     */
    public static ECReminderStorage getInstance()
    {
        return  ECReminderStorage.getInstance(ECStoreApplication.getContext());
    }

}
