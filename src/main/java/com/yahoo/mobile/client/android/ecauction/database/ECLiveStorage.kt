/*
 * Keeps one live-sales tracking row per listing in a SQLite table, reached through a lazily
 * created singleton that wraps the shared SQLite helper. Rows are written by
 * addLiveSalesPerformanceTracking, read back by getLiveSalesPerformanceTracking, and deleted one
 * at a time, all at once, or by age. The reader treats rows that are incomplete or older than
 * VALID_DURATION as absent. Database failures are caught and logged as handled exceptions instead
 * of reaching callers, except for non-SQL exceptions in the add method.
 */
package com.yahoo.mobile.client.android.ecauction.database

import android.content.ContentValues
import android.database.SQLException
import com.yahoo.mobile.client.android.ecauction.models.LiveListingTracking
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import org.threeten.bp.Duration

/**
 * The constructor is private, so instances come only from the instance getter or from
 * setMockInstance.
 */
class ECLiveStorage private constructor() {

    private lateinit var sqLiteHelper: ECAuctionSQLiteHelper

    init {
        // Any failure while getting the helper or opening the database is caught and logged here,
        // so construction itself does not throw.
        try {
            sqLiteHelper = ECAuctionSQLiteHelper.instance
            //The database can't be initialized unless it need to use to write/read data
            sqLiteHelper.writableDatabase
        } catch (e: Exception) {
            e.printStackTrace()
            ECSuperFlurryTracker.logHandledException(e, "ECLiveStorage#init")
        }
    }

    /**
     * listingId is the table's primary key, so replaceOrThrow overwrites any earlier row for the
     * same listing, which also resets its createdAt. Only SQLException is caught here; other
     * exceptions propagate to the caller.
     */
    fun addLiveSalesPerformanceTracking(
        listingId: String?,
        roomListingId: String?,
        roomId: String?,
        isLive: Boolean
    ) {
        try {
            val database = sqLiteHelper.writableDatabase
            ECLiveSalesPerformanceTrackingTable.run {
                val values = ContentValues().apply {
                    put(ECLiveSalesPerformanceTrackingTable.KEY_LISTING_ID, listingId)
                    put(
                        ECLiveSalesPerformanceTrackingTable.KEY_ROOM_LISTING_ID,
                        roomListingId
                    )
                    put(ECLiveSalesPerformanceTrackingTable.KEY_ROOM_ID, roomId)
                    put(ECLiveSalesPerformanceTrackingTable.KEY_IS_LIVE, if (isLive) 1 else 0)
                    // The reader and the overdue cleanup compare this stored timestamp against the
                    // current time minus VALID_DURATION.
                    put(ECLiveSalesPerformanceTrackingTable.KEY_CREATED_AT, ECSuperTimeUtils.getCurrentTime())
                }
                database.replaceOrThrow(ECLiveSalesPerformanceTrackingTable.TABLE_NAME, null, values)
            }
        } catch (e: SQLException) {
            ECSuperFlurryTracker.logHandledException(e, "ECLiveStorage#addLiveSalesPerformanceTracking")
        }
    }

    fun cleanLiveSalesPerformanceTracking() {
        try {
            val database = sqLiteHelper.writableDatabase
            ECLiveSalesPerformanceTrackingTable.run {
                // A null where clause deletes every row in the table.
                database.delete(ECLiveSalesPerformanceTrackingTable.TABLE_NAME, null, null)
            }
        } catch (e: Exception) {
            ECSuperFlurryTracker.logHandledException(e, "ECLiveStorage#cleanLiveSalesPerformanceTracking")
        }
    }

    /**
     * The locals start with sentinel values (-1 for isLive, 0 for createdAt, null for the
     * strings). The validation below uses these sentinels to detect a missing row or a failed
     * query.
     */
    fun getLiveSalesPerformanceTracking(listingId: String): LiveListingTracking? {
        var roomId: String? = null
        var isLive = -1
        var createdAt = 0
        var roomListingId: String? = null
        try {
            val database = sqLiteHelper.readableDatabase
            ECLiveSalesPerformanceTrackingTable.run {
                // Since listingId is the primary key, this query matches at most one row.
                val cursor = database.query(
                    ECLiveSalesPerformanceTrackingTable.TABLE_NAME,
                    arrayOf(
                        ECLiveSalesPerformanceTrackingTable.KEY_ROOM_ID,
                        ECLiveSalesPerformanceTrackingTable.KEY_IS_LIVE,
                        ECLiveSalesPerformanceTrackingTable.KEY_CREATED_AT,
                        ECLiveSalesPerformanceTrackingTable.KEY_ROOM_LISTING_ID
                    ),
                    "${ECLiveSalesPerformanceTrackingTable.KEY_LISTING_ID}=?",
                    arrayOf(listingId),
                    null, null, null
                )

                // Column indices follow the projection order above
                cursor?.use { c ->
                    if (c.moveToFirst()) {
                        roomId = c.getString(0)
                        isLive = c.getInt(1)
                        createdAt = c.getInt(2)
                        roomListingId = c.getString(3)
                    }
                }
            }
        } catch (e: Exception) {
            ECSuperFlurryTracker.logHandledException(e, "ECLiveStorage#getLiveSalesPerformanceTracking")
        }

        // Check for data validation
        if (roomId.isNullOrEmpty() || isLive == -1 || createdAt == 0 || roomListingId.isNullOrEmpty() ||
            createdAt <= ECSuperTimeUtils.getCurrentTime() - VALID_DURATION) {
            // The method returns null for a missing field or for a row at or past the age limit.
            // For example, with VALID_DURATION of 1,209,600 seconds, a createdAt equal to now
            // minus 1,209,600 is rejected.
            return null
        }
        // isLive is stored as 1 or 0 by the writer, so only 1 maps to true.
        return LiveListingTracking(isLive == 1, roomId, listingId, roomListingId)
    }

    fun removeLiveSalesPerformanceTracking(listingId: String) {
        try {
            val database = sqLiteHelper.writableDatabase
            ECLiveSalesPerformanceTrackingTable.run {
                // This removes only the row whose listingId matches.
                database.delete(
                    ECLiveSalesPerformanceTrackingTable.TABLE_NAME,
                    "${ECLiveSalesPerformanceTrackingTable.KEY_LISTING_ID}=?",
                    arrayOf(listingId)
                )
            }
        } catch (e: Exception) {
            ECSuperFlurryTracker.logHandledException(e, "ECLiveStorage#removeLiveSalesPerformanceTracking")
        }
    }

    /**
     * The cutoff here is a strict less-than, while the reader also rejects a row that sits exactly
     * on the cutoff. Such a boundary row is hidden from readers but stays stored until a later
     * run.
     */
    fun removeOverdueLivePerformanceTracking() {
        val earlyTime = ECSuperTimeUtils.getCurrentTime() - VALID_DURATION
        try {
            val database = sqLiteHelper.writableDatabase
            database.delete(
                ECLiveSalesPerformanceTrackingTable.TABLE_NAME,
                "${ECLiveSalesPerformanceTrackingTable.KEY_CREATED_AT} < ?",
                arrayOf(earlyTime.toString())
            )
        } catch (e: Exception) {
            ECSuperFlurryTracker.logHandledException(e, "ECLiveStorage#removeOverdueLiveSalesPerformanceTracking")
        }
    }

    companion object {

        private const val TAG = "ECLiveStorage"

        /**
         * Volatile makes the assignment in the double-checked lock below visible to other threads.
         */
        @Volatile
        private var sInstance: ECLiveStorage? = null

        /**
         * Fourteen days expressed in seconds, which is 1,209,600.
         */
        private val VALID_DURATION = Duration.ofDays(14).seconds

        val instance: ECLiveStorage
            get() {
                // Double-checked locking: the unsynchronized null check skips the lock once an
                // instance exists. The second check prevents two threads from each building an
                // instance.
                if (sInstance == null) {
                    synchronized(ECLiveStorage::class.java) {
                        if (sInstance == null) {
                            sInstance = ECLiveStorage()
                        }
                    }
                }

                return sInstance!!
            }

        /**
         * Passing null clears the singleton, so the next instance access constructs a fresh
         * ECLiveStorage.
         */
        @Synchronized
        fun setMockInstance(instance: ECLiveStorage?) {
            sInstance = instance
        }
    }

    /**
     * These column names must match the literal names in CREATE_TABLE. The PRIMARY KEY on
     * listingId is what makes replaceOrThrow act as an upsert.
     */
    object ECLiveSalesPerformanceTrackingTable {
        const val TABLE_NAME = "LIVE_SalesPerformanceTracking"
        const val KEY_LISTING_ID = "listingId"
        const val KEY_ROOM_LISTING_ID = "roomListingId"
        const val KEY_ROOM_ID = "roomId"
        const val KEY_IS_LIVE = "isLive"
        const val KEY_CREATED_AT = "createdAt"

        const val CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS LIVE_SalesPerformanceTracking(listingId TEXT PRIMARY KEY,roomListingId TEXT,roomId TEXT,isLive INTEGER,createdAt INTEGER)"
        const val DROP_TABLE = "DROP TABLE IF EXISTS LIVE_SalesPerformanceTracking"
    }
}
