package com.yahoo.mobile.client.android.ecstore.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecstore.models.StoBoothShortcutRecord

@Dao
interface StoBoothShortcutDao {

    /**
     * A record for a store that already has one replaces it, so the timestamp is the latest save.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addRecord(record: StoBoothShortcutRecord)

    /**
     * The result is null when the store has no shortcut record.
     */
    @Query("SELECT * FROM store_shortcut WHERE store_id = :storeId")
    fun findRecord(storeId: String): StoBoothShortcutRecord?
}
