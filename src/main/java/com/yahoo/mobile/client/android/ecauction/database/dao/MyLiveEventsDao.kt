/*
 * Room DAO over MyLiveRooms: paged reads for the live-events list, bulk REPLACE inserts, and
 * deletes of all rows or of one room by id.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecauction.database.entity.MyLiveEventEntity

@Dao
interface MyLiveEventsDao {

  /**
   * Rows are unordered. Room invalidates this source after any write, so the list reloads.
   */
  @Query("SELECT * FROM MyLiveRooms")
  fun pagingSource(): PagingSource<Int, MyLiveEventEntity>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(entities: List<MyLiveEventEntity>)

  @Query("DELETE FROM MyLiveRooms")
  fun deleteAll()

  /**
   * Suspends until the delete finishes. An unknown id changes nothing.
   */
  @Query("DELETE FROM MyLiveRooms WHERE id=:roomId")
  suspend fun delete(roomId: String)
}
