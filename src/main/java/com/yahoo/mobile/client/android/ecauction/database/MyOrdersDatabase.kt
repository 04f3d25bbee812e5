/*
 * Declares a Room database with one table of OrderEntity rows, reached through the myOrders DAO,
 * with columns converted by OrderEntityConverter; callers obtain an instance from create.
 */
package com.yahoo.mobile.client.android.ecauction.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.yahoo.mobile.client.android.ecauction.database.dao.MyOrdersDao
import com.yahoo.mobile.client.android.ecauction.database.entity.OrderEntity

/**
 * Local database for My Orders.
 */
@Database(entities = [OrderEntity::class], version = 1, exportSchema = false)
@TypeConverters(OrderEntityConverter::class)
abstract class MyOrdersDatabase : RoomDatabase() {

    abstract val myOrders: MyOrdersDao

    companion object {
        fun create(context: Context): MyOrdersDatabase {
            // Built in memory, so the stored orders vanish once the database is closed or the
            // process ends, and nothing is written to disk.
            return Room.inMemoryDatabaseBuilder(context.applicationContext, MyOrdersDatabase::class.java)
                    .fallbackToDestructiveMigration()
                    .build()
        }
    }
}
