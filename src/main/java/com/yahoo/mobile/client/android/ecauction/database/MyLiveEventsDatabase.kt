/*
 * Builds the Room database that holds MyLiveEventEntity rows and exposes MyLiveEventsDao, with
 * ECLiveRoom fields turned into JSON by LiveEventEntityConverter. The database lives only in
 * memory, so its rows are lost when the process ends. Each create call builds a separate database
 * that shares no rows with any other.
 */
package com.yahoo.mobile.client.android.ecauction.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.yahoo.mobile.client.android.ecauction.database.dao.MyLiveEventsDao
import com.yahoo.mobile.client.android.ecauction.database.entity.MyLiveEventEntity

@Database(entities = [MyLiveEventEntity::class], exportSchema = false, version = 1)
@TypeConverters(LiveEventEntityConverter::class)
abstract class MyLiveEventsDatabase : RoomDatabase() {
  abstract val myLiveEvents: MyLiveEventsDao

  companion object {
    fun create(context: Context): MyLiveEventsDatabase {
      // Using applicationContext keeps the database from holding on to an Activity.
      return Room.inMemoryDatabaseBuilder(
        context.applicationContext,
        MyLiveEventsDatabase::class.java
      ).fallbackToDestructiveMigration().build()
    }
  }
}
