/*
 * Keeps one process-wide SQLite database, AuctionDatabase.db, holding six tables for notification
 * records and live sales tracking, reached through the lazily created instance. The platform
 * helper calls onCreate when the file is new and onUpgrade when the stored version is below
 * DATABASE_VERSION. Both issue only CREATE TABLE IF NOT EXISTS statements, so rerunning them over
 * existing tables changes nothing. Errors during creation are logged and swallowed. A failed
 * upgrade statement instead falls back to resetDb, which drops every table and rebuilds them
 * through onCreate, discarding stored rows.
 */
package com.yahoo.mobile.client.android.ecauction.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

/**
 * The constructor is private, so instance is the only way to get a helper, and
 * ECSuperEnvironment.context is read on first access to instance.
 */
class ECAuctionSQLiteHelper private constructor() : SQLiteOpenHelper(
    ECSuperEnvironment.context, DATABASE_NAME,
    null, DATABASE_VERSION
) {
    override fun onCreate(db: SQLiteDatabase) {
        // A failing statement aborts the rest of this block, so tables listed after it are not
        // created; the error is only logged.
        try {
            // Notification_ListingQA keys on the pair (listingId, qnaId), so one listing can hold
            // many rows as long as each qnaId differs.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Notification_ListingQA(listingId TEXT,qnaId TEXT,viewAs TEXT,description TEXT,isNew INTEGER,createdAt TIMESTAMP,PRIMARY KEY(listingId,qnaId))"
            )
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Notification_MessageBoard(messageBoardId TEXT PRIMARY KEY,viewAs TEXT,description TEXT,isNew INTEGER,createdAt TIMESTAMP)"
            )
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Notification_MyOrder(orderId TEXT PRIMARY KEY,notifyType TEXT,viewAs TEXT,description TEXT,isNew INTEGER,createdAt TIMESTAMP)"
            )
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Notification_BiddedListings(listingId TEXT PRIMARY KEY,notifyType TEXT,listingType INTEGER,description TEXT,isNew INTEGER,createdAt TIMESTAMP)"
            )
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS Notification_Bargain(bargainId TEXT PRIMARY KEY,notifyType TEXT,viewAs TEXT,description TEXT,isNew INTEGER,createdAt TIMESTAMP)"
            )
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS LIVE_SalesPerformanceTracking(listingId TEXT PRIMARY KEY,roomListingId TEXT,roomId TEXT,isLive INTEGER,createdAt INTEGER)"
            )
        } catch (e: Exception) {
            ECSuperFlurryTracker.logHandledException(e, "ECAuctionSQLiteHelper#onCreate")
        }
    }

    /**
     * The drop list must stay in step with the tables onCreate builds; a table left out here would
     * survive a reset with its old shape and rows.
     */
    private fun resetDb(db: SQLiteDatabase) {
        try {
            db.execSQL("DROP TABLE IF EXISTS Notification_ListingQA")
            db.execSQL("DROP TABLE IF EXISTS Notification_MessageBoard")
            db.execSQL("DROP TABLE IF EXISTS Notification_MyOrder")
            db.execSQL("DROP TABLE IF EXISTS Notification_BiddedListings")
            db.execSQL("DROP TABLE IF EXISTS Notification_Bargain")
            db.execSQL("DROP TABLE IF EXISTS LIVE_SalesPerformanceTracking")
            onCreate(db)
        } catch (e: Exception) {
            ECSuperFlurryTracker.logHandledException(e, "ECAuctionSQLiteHelper#resetDb")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (newVersion > oldVersion) {
            // Each case creates the tables missing from that older schema. For example, oldVersion
            // 2 runs case 2, which adds Notification_Bargain and LIVE_SalesPerformanceTracking to
            // reach version 4. An oldVersion not listed here does nothing.
            when (oldVersion) {
                1 -> {
                    try {
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS Notification_BiddedListings(listingId TEXT PRIMARY KEY,notifyType TEXT,listingType INTEGER,description TEXT,isNew INTEGER,createdAt TIMESTAMP)"
                        )
                    } catch (e: Exception) {
                        // After a reset the following statements still run, and IF NOT EXISTS
                        // makes them no-ops once onCreate has rebuilt those tables.
                        resetDb(db)
                    }
                    try {
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS Notification_Bargain(bargainId TEXT PRIMARY KEY,notifyType TEXT,viewAs TEXT,description TEXT,isNew INTEGER,createdAt TIMESTAMP)"
                        )
                    } catch (e: Exception) {
                        resetDb(db)
                    }
                    try {
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS LIVE_SalesPerformanceTracking(listingId TEXT PRIMARY KEY,roomListingId TEXT,roomId TEXT,isLive INTEGER,createdAt INTEGER)"
                        )
                    } catch (e: Exception) {
                        resetDb(db)
                    }
                }

                2 -> {
                    try {
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS Notification_Bargain(bargainId TEXT PRIMARY KEY,notifyType TEXT,viewAs TEXT,description TEXT,isNew INTEGER,createdAt TIMESTAMP)"
                        )
                    } catch (e: Exception) {
                        resetDb(db)
                    }
                    try {
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS LIVE_SalesPerformanceTracking(listingId TEXT PRIMARY KEY,roomListingId TEXT,roomId TEXT,isLive INTEGER,createdAt INTEGER)"
                        )
                    } catch (e: Exception) {
                        resetDb(db)
                    }
                }

                3 -> {
                    try {
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS LIVE_SalesPerformanceTracking(listingId TEXT PRIMARY KEY,roomListingId TEXT,roomId TEXT,isLive INTEGER,createdAt INTEGER)"
                        )
                    } catch (e: Exception) {
                        resetDb(db)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "ECAuctionSQLiteHelper"
        private const val DATABASE_NAME = "AuctionDatabase.db"
        /**
         * Raising this triggers onUpgrade on existing installs, so a new table needs a statement
         * in onCreate and in every upgrade case, plus a case for the current version.
         */
        private const val DATABASE_VERSION = 4
        private var sInstance: ECAuctionSQLiteHelper? = null
        val instance: ECAuctionSQLiteHelper
            get() {
                // Double-checked locking on the class object: the outer check skips the lock once
                // the helper exists, and the inner check stops two threads that both saw null from
                // each building a helper.
                if (sInstance == null) {
                    synchronized(ECAuctionSQLiteHelper::class.java) {
                        if (sInstance == null) {
                            sInstance = ECAuctionSQLiteHelper()
                        }
                    }
                }
                return sInstance!!
            }
    }
}
