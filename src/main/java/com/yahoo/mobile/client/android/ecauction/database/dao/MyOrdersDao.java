/*
 * Declares the Room queries for a cache of orders in the MyOrders table, kept in the order they
 * had in a response through indexInResponse; rows are appended, replaced one at a time, cleared,
 * or read back in pages sorted by that index.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.yahoo.mobile.client.android.ecauction.database.entity.OrderEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public interface MyOrdersDao {
    /**
     * Gives the index for the next appended row, one past the highest stored: with rows at 0 to 4
     * it yields 5.
     */
    @Query("SELECT MAX(indexInResponse) + 1 FROM MyOrders")
    int getNextIndex();

    @Query("SELECT * FROM MyOrders ORDER BY indexInResponse ASC")
    @NotNull
    DataSource.Factory<Integer, OrderEntity> queryPagedOrders();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(@NotNull List<OrderEntity> ordersEntity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateOrder(@NotNull OrderEntity ordersEntity);

    @Query("DELETE FROM MyOrders")
    void deleteAll();
}
