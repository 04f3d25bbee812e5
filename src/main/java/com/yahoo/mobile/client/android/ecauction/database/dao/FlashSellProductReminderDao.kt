/*
 * Stores flash-sale reminders keyed by merchant and start time, with lookups, inserts, deletes and
 * a row count over the FlashSaleProductReminder table. Start times are compared as strings, so
 * callers must format them the same way every time.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecauction.database.entity.FlashSellProductReminderEntity

@Dao
interface FlashSellProductReminderDao {

  /**
   * Returns null when no reminder matches both the merchant and the start time.
   */
  @Query("SELECT * FROM FlashSaleProductReminder WHERE merchantId = :merchantId AND startTimeInEpochSeconds = :startTimeInEpochSeconds")
  fun query(merchantId: String, startTimeInEpochSeconds: String): FlashSellProductReminderEntity?

  @Query("SELECT * FROM FlashSaleProductReminder WHERE startTimeInEpochSeconds = :startTimeInEpochSeconds")
  fun queryByStartTime(startTimeInEpochSeconds: String): List<FlashSellProductReminderEntity>

  /**
   * Returns the new row id. REPLACE overwrites a row that has the same primary key.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(flashSellProductReminderEntity: FlashSellProductReminderEntity): Long

  /**
   * Matches the row by primary key and returns how many rows were removed, or 0 if none matched.
   */
  @Delete
  fun delete(flashSellProductReminderEntity: FlashSellProductReminderEntity): Int

  /**
   * Returns how many rows were deleted for that start time.
   */
  @Query("DELETE FROM FlashSaleProductReminder WHERE startTimeInEpochSeconds = :startTimeInEpochSeconds")
  fun deleteByStartTime(startTimeInEpochSeconds: String): Int

  @Query("SELECT COUNT(*) FROM FlashSaleProductReminder")
  fun count(): Int
}
