package com.yahoo.mobile.client.android.ecshopping.sql;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.yahoo.mobile.client.android.ecshopping.sql.model.StartSellRemind;

import java.util.List;

/**
 * Access to StartSellRemind rows, keyed by (id, type).
 */
@Dao
public interface StartSellRemindDao {

    /**
     * REPLACE overwrites the reminder of an existing (id, type) pair, including its start time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(StartSellRemind remind);

    @Delete
    int delete(StartSellRemind remind);

    @Nullable
    @Query("SELECT * FROM StartSellRemind WHERE id = :id AND type = :type")
    StartSellRemind queryById(@StartSellRemind.Type int type, String id);

    /**
     * startTimeMillis is stored as text, so the argument must match the stored string exactly.
     */
    @Nullable
    @Query("SELECT * FROM StartSellRemind WHERE startTimeMillis = :startTime AND type = :type")
    List<StartSellRemind> queryByTime(@StartSellRemind.Type int type, String startTime);
}
