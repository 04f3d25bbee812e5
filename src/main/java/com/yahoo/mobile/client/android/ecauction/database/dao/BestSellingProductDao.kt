/*
 * Caches best-selling products for each listing and search keyword, and drops entries by age
 * through deleteAllExpired.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecauction.database.entity.BestSellingProductEntity
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

@Dao
interface BestSellingProductDao {

  /**
   * Returns the rows for one listing, newest first.
   */
  @Query(
      "SELECT * FROM ${BestSellingProductEntity.TABLE_NAME} WHERE listing_id = :listingId ORDER BY create_time DESC"
  )
  fun query(listingId: String): List<BestSellingProductEntity>

  /**
   * Removes rows whose age is more than 3600 in the units of ECSuperTimeUtils.getCurrentTime, the
   * same clock that stamps create_time. For example, with now at 10000, a row made at 6000 (age
   * 4000) is deleted, but one made at 6400 (age exactly 3600) is kept.
   */
  @Query("DELETE FROM ${BestSellingProductEntity.TABLE_NAME} WHERE :now - create_time > 3600")
  fun deleteAllExpired(now: Long = ECSuperTimeUtils.getCurrentTime())

  /**
   * Entities left with id 0 get a newly generated id, so inserting the same product again adds
   * another row instead of replacing it.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(entities: List<BestSellingProductEntity>)

  /**
   * Reads only the json column, which Room must turn into MNCProduct through a registered
   * converter.
   */
  @Query("SELECT json FROM ${BestSellingProductEntity.TABLE_NAME} WHERE keyword = :keyword")
  fun queryProductsByKeyword(keyword: String): List<MNCProduct>
}
