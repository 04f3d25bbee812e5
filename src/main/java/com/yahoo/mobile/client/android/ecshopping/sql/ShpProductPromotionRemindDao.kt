/*
 * A Room DAO over the ProductPromotionRemind table, whose rows are keyed by productDetailId.
 * ShpProductPromotionRemindManager calls each of its methods.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecshopping.reminder.ShpProductPromoReminder

@Dao
interface ShpProductPromotionRemindDao {

    /**
     * On a productDetailId that already exists, REPLACE overwrites the row. It returns the SQLite
     * rowid of the row written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(remind: ShpProductPromoReminder.Remind): Long

    @Delete
    fun delete(remind: ShpProductPromoReminder.Remind): Int

    @Query("SELECT COUNT(*) FROM ProductPromotionRemind")
    fun count(): Int

    /**
     * Returns null when no row has the given productDetailId.
     */
    @Query("SELECT * FROM ProductPromotionRemind " +
        "WHERE productDetailId = :productDetailId")
    fun query(productDetailId: String): ShpProductPromoReminder.Remind?
}
