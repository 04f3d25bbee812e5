package com.yahoo.mobile.client.android.ecauction.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.yahoo.mobile.client.android.ecauction.database.dao.AucMyOrdersDao
import com.yahoo.mobile.client.android.ecauction.database.entity.AucOrderEntity

@Database(entities = [AucOrderEntity::class], version = 1, exportSchema = false)
@TypeConverters(AucOrderEntityConverter::class)
abstract class AucMyOrdersDatabase : RoomDatabase() {
    abstract val myOrders: AucMyOrdersDao

    companion object {
        /**
         * Creates and returns an in-memory instance of [AucMyOrdersDatabase].
         *
         * @param context A context whose application context is used to build the database
         *               with the Room builder.
         */
        fun create(context: Context): AucMyOrdersDatabase {
            // Uses the application context so the database does not keep an activity or other
            // short-lived context alive.
            val applicationContext = context.applicationContext
            // The data lives only in memory and is lost when the process ends. The destructive
            // fallback therefore never discards anything persisted.
            val databaseBuilder = Room.inMemoryDatabaseBuilder(
                applicationContext,
                AucMyOrdersDatabase::class.java
            )

            // Fall back to destructive migration, then build and return the Room database instance
            return databaseBuilder.fallbackToDestructiveMigration().build()
        }
    }
}
