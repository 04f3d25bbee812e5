package com.yahoo.mobile.client.android.ecauction.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.yahoo.mobile.client.android.ecauction.database.dao.BestSellingProductDao
import com.yahoo.mobile.client.android.ecauction.database.entity.BestSellingProductEntity

@Database(entities = [BestSellingProductEntity::class], version = 1, exportSchema = false)
@TypeConverters(BestSellingProductEntityConverter::class)
abstract class BestSellingProductsDatabase : RoomDatabase() {

    abstract val bestSellingProducts: BestSellingProductDao

    companion object {

        /**
         * Creates and returns an in-memory instance of [BestSellingProductsDatabase].
         *
         * @param context A context whose application context is used to build the database with the Room builder.
         */
        fun create(context: Context): BestSellingProductsDatabase {
            // Uses the application context so the database outlives no activity or other
            // short-lived context.
            val applicationContext = context.applicationContext
            // The data is held only in memory and is gone when the process ends. Each new process
            // starts with an empty table, and the destructive fallback never loses persisted rows.
            val databaseBuilder = Room.inMemoryDatabaseBuilder(
                applicationContext,
                BestSellingProductsDatabase::class.java
            )

            // Fall back to destructive migration, then build and return the Room database instance
            return databaseBuilder.fallbackToDestructiveMigration().build()
        }
    }
}
