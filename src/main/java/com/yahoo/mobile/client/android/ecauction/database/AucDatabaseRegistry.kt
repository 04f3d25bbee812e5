/*
 * Holds two app-wide Room databases, each built once on first access from the shared environment
 * context; Auction.db drops its data whenever no migration path exists.
 */
package com.yahoo.mobile.client.android.ecauction.database

import androidx.room.Room
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

object AucDatabaseRegistry {

    val database: ECDatabase by lazy {
        Room.databaseBuilder(ECSuperEnvironment.context, ECDatabase::class.java, "Auction.db")
            .fallbackToDestructiveMigration()
            .build()
    }

    val bestSellingDatabase: BestSellingProductsDatabase by lazy {
        BestSellingProductsDatabase.create(ECSuperEnvironment.context)
    }
}
