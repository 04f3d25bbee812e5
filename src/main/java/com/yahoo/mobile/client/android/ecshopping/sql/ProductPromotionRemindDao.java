/*
 * Declares the Room operations on the ProductPromotionRemind table: a row count, a lookup by
 * productDetailId, an insert that replaces any row with the same id, and a delete matched by the
 * entity's key.
 */
package com.yahoo.mobile.client.android.ecshopping.sql;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.yahoo.mobile.client.android.ecshopping.reminder.ProductPromoReminder;

@Dao
public interface ProductPromotionRemindDao {

    @Query("SELECT COUNT(*) FROM ProductPromotionRemind")
    int count();

    @Query("SELECT * FROM ProductPromotionRemind WHERE productDetailId = :productDetailId")
    ProductPromoReminder.Remind query(String productDetailId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ProductPromoReminder.Remind remind);

    @Delete
    int delete(ProductPromoReminder.Remind remind);
}
