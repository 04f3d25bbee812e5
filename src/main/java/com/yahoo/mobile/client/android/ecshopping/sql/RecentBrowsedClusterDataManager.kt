package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.yahoo.mobile.client.android.ecshopping.deputy.RecentBrowsedCluster

/**
 * Recently browsed clusters of the old database. The LiveData is delivered by Room off the main
 * thread; updateAll blocks, so call them from a worker thread.
 */
class RecentBrowsedClusterDataManager private constructor() {

    private val database = ECDataBase.getDataBase()

    fun getAllData(): LiveData<List<RecentBrowsedCluster>> {
        return database.recentBrowsedClusterDao().getAllData()
    }

    @WorkerThread
    fun updateAll(recentBrowsedClusters: List<RecentBrowsedCluster>): LongArray {
        return database.recentBrowsedClusterDao().updateAll(recentBrowsedClusters)
    }

    companion object {
        @Volatile
        private lateinit var instance: RecentBrowsedClusterDataManager

        @JvmStatic
        fun getInstance(): RecentBrowsedClusterDataManager {
            synchronized(this) {
                if (!::instance.isInitialized) instance = RecentBrowsedClusterDataManager()
                return instance
            }
        }
    }
}
