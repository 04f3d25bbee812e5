/*
 * Room DAO for SomeoneLikesYourItem records: reads all of them newest first, inserts or updates
 * any number at once, and deletes by listing or deletes everything.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.yahoo.mobile.client.android.ecauction.database.entity.SomeoneLikesYourItemEntity

@Dao
interface SomeoneLikesYourItemDao {
  /**
   * Rows are sorted by modified_at, latest first.
   */
  @Query(value = "SELECT * FROM SomeoneLikesYourItem ORDER BY modified_at DESC")
  fun querySomeoneLikesYourItems(): List<SomeoneLikesYourItemEntity>

  /**
   * REPLACE overwrites rows that share a primary key. Called with no arguments, it writes nothing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(vararg someoneLikesYourItemEntity: SomeoneLikesYourItemEntity)

  /**
   * Removes every row for the given listing.
   */
  @Query(value = "DELETE FROM SomeoneLikesYourItem WHERE listingId = :listingId")
  fun delete(listingId: String)

  /**
   * Rows are matched by primary key, and entities with no stored row are skipped.
   */
  @Update(onConflict = OnConflictStrategy.REPLACE)
  fun update(vararg someoneLikesYourItemEntity: SomeoneLikesYourItemEntity)

  @Query(value = "DELETE FROM SomeoneLikesYourItem")
  fun deleteAll()
}
