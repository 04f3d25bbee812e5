/*
 * Room DAO for the StartSellRemind table, whose rows are keyed by the pair (id, type), so the same
 * id may hold one reminder per type.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecshopping.sql.model.ShpStartSellRemind

@Dao
interface ShpStartSellRemindDao {

    /**
     * REPLACE overwrites any row with the same (id, type); the Long is the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(reminder: ShpStartSellRemind): Long

    /**
     * Matches by primary key (id, type) and returns the number of rows deleted, 0 if none matched.
     */
    @Delete
    fun delete(reminder: ShpStartSellRemind): Int

    @Query("SELECT COUNT(*) FROM StartSellRemind")
    fun count(): Int

    @Query("SELECT COUNT(*) FROM StartSellRemind WHERE type = :type")
    fun count(@ShpStartSellRemind.Type type: Int): Int

    /**
     * startTimeMillis is compared as text, so only the exact stored string matches.
     */
    @Query("SELECT * FROM StartSellRemind WHERE startTimeMillis = :startTimeMillis AND type = :type")
    fun queryByTime(@ShpStartSellRemind.Type type: Int, startTimeMillis: String): List<ShpStartSellRemind>?

    @Query("SELECT * FROM StartSellRemind WHERE id = :id AND type = :type")
    fun queryById(@ShpStartSellRemind.Type type: Int, id: String): ShpStartSellRemind?
}
