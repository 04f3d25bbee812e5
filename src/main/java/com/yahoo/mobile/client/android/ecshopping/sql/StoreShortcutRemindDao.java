package com.yahoo.mobile.client.android.ecshopping.sql;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.yahoo.mobile.client.android.ecshopping.sql.model.StoreShortcutRemind;

@Dao
public interface StoreShortcutRemindDao {

    /**
     * Returns null when no row has this storeId, so callers must handle a missing record.
     */
    @Query("SELECT * FROM StoreShortcutRemind WHERE storeId = :storeId")
    StoreShortcutRemind query(String storeId);

    /**
     * REPLACE deletes any existing row with the same storeId and writes this one whole, so fields
     * not set on the passed object are overwritten too.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(StoreShortcutRemind storeShortcutRemind);

    /**
     * Update timestamp list. The list format is "timestamp#1,timestamp#2,timestamp#3,..."
     * @param storeId : id of the store
     * @param timestamps Updated timestamps
     * @return Number of rows updated
     */
    @Query("UPDATE StoreShortcutRemind SET timestamps = :timestamps WHERE storeId = :storeId")
    int updateTimestamps(String storeId, String timestamps);

    /**
     * Update last reminded timestamp
     * @param storeId : id of the store
     * @param timestamp Updated last reminded timestamp
     * @return Number of rows updated
     */
    @Query("UPDATE StoreShortcutRemind SET lastReminded = :timestamp WHERE storeId = :storeId")
    int updateLastReminded(String storeId, String timestamp);

    /**
     * Update cancel count value
     * @param storeId : id of the store
     * @param cancelCount Updated cancel count
     * @return Number of rows updated
     */
    @Query("UPDATE StoreShortcutRemind SET cancelCount = :cancelCount WHERE storeId = :storeId")
    int updateCancelCount(String storeId, int cancelCount);

    /**
     * The increment runs inside SQLite, so no read of the current count is needed; it returns 0
     * when no row matches.
     */
    @Query("UPDATE StoreShortcutRemind SET cancelCount = cancelCount + 1 WHERE storeId = :storeId")
    int incrementCancelCount(String storeId);
}
