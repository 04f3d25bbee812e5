/*
 * Forwards recent-browsed-cluster reads and writes to the recentBrowsedClusterDao of the one
 * database returned by ShpDatabase.getDataBase(); getAllData hands back the DAO's LiveData, while
 * the other calls are marked to run on worker threads.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpRecentBrowsedCluster

object ShpRecentBrowsedClusterDataManager {
    /**
     * Fetched once, when the object is first used, so every call shares this database instance.
     */
    private val db = ShpDatabase.getDataBase()

    fun getAllData(): LiveData<List<ShpRecentBrowsedCluster>> {
        return db.recentBrowsedClusterDao().getAllData()
    }

    @WorkerThread
    fun queryAll(): List<ShpRecentBrowsedCluster> {
        return db.recentBrowsedClusterDao().queryAll()
    }

    @WorkerThread
    fun updateAll(recentBrowsedClusters: List<ShpRecentBrowsedCluster>): LongArray {
        return db.recentBrowsedClusterDao().updateAll(recentBrowsedClusters)
    }

    @WorkerThread
    fun clear() {
        db.recentBrowsedClusterDao().clear()
    }
}
