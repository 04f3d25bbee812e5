/*
 * Room data-access interface for the ECBrandStore table: flagship and single-store lookups, a row
 * count, replace-on-conflict inserts, deletion by entity and a full wipe.
 */
package com.yahoo.mobile.client.android.ecshopping.sql;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore;

import java.util.List;

@Dao
public interface ECBrandStoreDao {

    @Query("SELECT * FROM ECBrandStore WHERE isFlagship = 1 AND enabled = 1")
    List<ECBrandStore> queryAllFlagshipStore();

    /**
     * Unlike the id lookup this does not filter on enabled, so disabled stores can be returned;
     * null when nothing matches.
     */
    @Query("SELECT * FROM ECBrandStore WHERE categoryId = :catId AND categoryLevel = :catLevel")
    ECBrandStore queryBrandStore(int catId, int catLevel);

    @Query("SELECT * FROM ECBrandStore WHERE id = :id AND enabled = 1")
    ECBrandStore queryBrandStore(int id);

    @Query("SELECT COUNT(*) FROM ECBrandStore")
    int count();

    /**
     * REPLACE overwrites an existing row with the same key instead of failing; the return value is
     * the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertBrandStore(ECBrandStore brandStore);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertBrandStores(List<ECBrandStore> brandStores);

    /**
     * Returns how many rows were actually removed.
     */
    @Delete
    int deleteBrandStores(ECBrandStore... deletedRows);

    @Query("DELETE FROM ECBrandStore")
    void clear();
}
