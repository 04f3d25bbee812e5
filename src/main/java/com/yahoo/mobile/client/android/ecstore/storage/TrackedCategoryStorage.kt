/*
 * The database named "tracked-category" is built lazily from the application context on first
 * access to db. On a version mismatch it is recreated, losing its data.
 */
package com.yahoo.mobile.client.android.ecstore.storage

import androidx.room.Room

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

object TrackedCategoryStorage {

    val db : TrackedCategoryDatabase by lazy {
        Room.databaseBuilder(
            ContextRegistry.getApplicationContext(),
            TrackedCategoryDatabase::class.java,
            "tracked-category"
        )
        .fallbackToDestructiveMigration().build()
    }
}
