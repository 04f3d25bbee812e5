/*
 * Room DAO for the AucMyOrders table: a paged read, a bulk insert, a delete-all and a single-row
 * update of AucOrderEntity rows keyed by orderId.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity

@Dao
interface AucMyOrdersDao {

  /**
   * With no ORDER BY, rows come in whatever order SQLite returns them. Room invalidates this
   * source whenever the table changes.
   */
  @Query("SELECT * FROM ${AucOrderEntity.TABLE_NAME}")
  fun pagingSource(): PagingSource<Int, AucOrderEntity>

  /**
   * REPLACE overwrites any existing row with the same orderId.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(entities: List<AucOrderEntity>)

  @Query("DELETE FROM ${AucOrderEntity.TABLE_NAME}")
  fun deleteAll()

  /**
   * The row is matched by orderId, and nothing changes if no row has that id.
   */
  @Update(onConflict = OnConflictStrategy.REPLACE)
  suspend fun updateOrder(orderEntity: AucOrderEntity)
}
