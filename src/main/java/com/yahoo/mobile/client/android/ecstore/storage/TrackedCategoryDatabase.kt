/*
 * Declares a Room database, version 1 with no exported schema, whose only table holds
 * TrackedCategory rows keyed by user and category.
 */
package com.yahoo.mobile.client.android.ecstore.storage

import androidx.room.Database
import androidx.room.RoomDatabase

import com.yahoo.mobile.client.android.ecstore.models.TrackedCategory
import com.yahoo.mobile.client.android.ecstore.storage.dao.TrackedCategoryDao

@Database(
    entities = [
        TrackedCategory::class
    ],
    version = 1, exportSchema = false
)
abstract class TrackedCategoryDatabase : RoomDatabase() {
    /**
     * The generated implementation builds this DAO on first call and returns that same instance
     * afterwards.
     */
    abstract fun dao(): TrackedCategoryDao
}
