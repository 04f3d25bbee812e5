/*
 * Defines a Room database holding only the bid listing table and exposes its DAO.
 */
package com.yahoo.mobile.client.android.ecauction.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.yahoo.mobile.client.android.ecauction.database.dao.BidListingDao
import com.yahoo.mobile.client.android.ecauction.database.entity.BidListingEntity

@Database(entities = [BidListingEntity::class], version = 1, exportSchema = false)
abstract class BidListingDatabase: RoomDatabase() {

    abstract fun getBidListings(): BidListingDao

    companion object {

        /**
         * Builds an in-memory database, so its contents are lost when the process ends, and each
         * call creates a separate, empty instance; the application context keeps an Activity from
         * being held.
         */
        fun create(context: Context): BidListingDatabase {
            return Room.inMemoryDatabaseBuilder(context.applicationContext, BidListingDatabase::class.java)
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
