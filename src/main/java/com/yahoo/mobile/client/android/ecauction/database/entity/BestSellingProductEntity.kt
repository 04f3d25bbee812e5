/*
 * Room row that caches one best-selling MNCProduct for a listing and search keyword, stamped with
 * the time it was created.
 */
package com.yahoo.mobile.client.android.ecauction.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * An id of 0 asks Room to generate the key. createdAt defaults to ECSuperTimeUtils.getCurrentTime,
 * the same clock that deleteAllExpired compares against.
 */
@Entity(tableName = BestSellingProductEntity.TABLE_NAME)
data class BestSellingProductEntity(
  @PrimaryKey(autoGenerate = true)
  val id: Long = 0,
  @ColumnInfo(name = "listing_id")
  val listingId: String,
  @ColumnInfo(name = "keyword")
  val keyword: String,
  @ColumnInfo(name = "json")
  val product: MNCProduct,
  @ColumnInfo(name = "create_time")
  val createdAt: Long = ECSuperTimeUtils.getCurrentTime()
) {
  /**
   * BestSellingProductDao's queries use this constant as their table name.
   */
  companion object {
    const val TABLE_NAME = "BestSellingProduct"
  }
}
