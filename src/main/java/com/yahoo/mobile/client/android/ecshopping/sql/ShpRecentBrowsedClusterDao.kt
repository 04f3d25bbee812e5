/*
 * A Room DAO for the RecentBrowsedClusters table created in MIGRATION_8_9. updateAll replaces the
 * whole stored list at once, while getAllData and queryAll read the list back as an observable
 * result or a blocking one.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpRecentBrowsedCluster

@Dao
@StabilityInferred(parameters = 1)
abstract class ShpRecentBrowsedClusterDao {

    @Query("DELETE FROM RecentBrowsedClusters")
    abstract fun clear()

    /**
     * The LiveData runs its query again and re-emits whenever RecentBrowsedClusters changes,
     * including after updateAll.
     */
    @Query("SELECT * FROM RecentBrowsedClusters")
    abstract fun getAllData(): LiveData<List<ShpRecentBrowsedCluster>>

    @Query("SELECT * FROM RecentBrowsedClusters")
    abstract fun queryAll(): List<ShpRecentBrowsedCluster>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(recentBrowsedClusters: List<ShpRecentBrowsedCluster>): LongArray

    /**
     * Clearing and inserting run in one transaction, so readers never see the table empty partway
     * through. An empty list leaves the table empty and returns an empty array. Among entries that
     * share a link, the later one wins through REPLACE.
     */
    @Transaction
    open fun updateAll(recentBrowsedClusters: List<ShpRecentBrowsedCluster>): LongArray {
        clear()
        return insertAll(recentBrowsedClusters)
    }
}
