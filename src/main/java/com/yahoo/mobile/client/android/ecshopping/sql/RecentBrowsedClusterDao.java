package com.yahoo.mobile.client.android.ecshopping.sql;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.yahoo.mobile.client.android.ecshopping.deputy.RecentBrowsedCluster;

import java.util.List;

/**
 * DAO of the RecentBrowsedClusters table of the old database.
 */
@Dao
public abstract class RecentBrowsedClusterDao {

    @Query("DELETE FROM RecentBrowsedClusters")
    public abstract void clear();

    /**
     * The LiveData re-queries whenever RecentBrowsedClusters changes.
     */
    @Query("SELECT * FROM RecentBrowsedClusters")
    public abstract LiveData<List<RecentBrowsedCluster>> getAllData();

    /**
     * A row whose primary key (link) already exists is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long[] insertAll(List<RecentBrowsedCluster> recentBrowsedClusters);

    /**
     * Replaces the whole table in one transaction.
     */
    @Transaction
    public long[] updateAll(List<RecentBrowsedCluster> recentBrowsedClusters) {
        clear();
        return insertAll(recentBrowsedClusters);
    }
}
