/*
 * Room DAO for the StoreShortcutRemind table, where storeId is the primary key, so each query or
 * update touches at most one row.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStoreShortcutRemind

@Dao
interface ShpStoreShortcutRemindDao {

    /**
     * REPLACE overwrites the whole row for an existing storeId, including timestamps and
     * cancelCount.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(shortcutRemind: ShpStoreShortcutRemind): Long

    /**
     * Returns null when no row has this storeId.
     */
    @Query("SELECT * FROM StoreShortcutRemind WHERE storeId = :storeId")
    fun query(storeId: String): ShpStoreShortcutRemind?

    @Query("UPDATE StoreShortcutRemind SET lastReminded = :timestamp WHERE storeId = :storeId")
    fun updateLastReminded(storeId: String, timestamp: String): Int

    /**
     * Replaces the whole comma-separated list, so callers pass the full list, not a single
     * timestamp.
     */
    @Query("UPDATE StoreShortcutRemind SET timestamps = :timestamps WHERE storeId = :storeId")
    fun updateTimestamps(storeId: String, timestamps: String): Int

    /**
     * Returns the rows changed, 0 when the storeId is not stored.
     */
    @Query("UPDATE StoreShortcutRemind SET cancelCount = :cancelCount WHERE storeId = :storeId")
    fun updateCancelCount(storeId: String, cancelCount: Int): Int

    /**
     * Adds one inside SQL, so no prior read is needed; a null storeId makes the comparison never
     * true, updating 0 rows.
     */
    @Query("UPDATE StoreShortcutRemind SET cancelCount = cancelCount + 1 WHERE storeId = :storeId")
    fun incrementCancelCount(storeId: String?): Int
}
