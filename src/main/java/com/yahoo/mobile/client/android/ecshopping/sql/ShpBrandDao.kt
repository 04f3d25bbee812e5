/*
 * Room accessor for the ECBrandStore table, used by ShpBrandDataManager to refill, clear and read
 * cached brands.
 */
package com.yahoo.mobile.client.android.ecshopping.sql

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand

@Dao
interface ShpBrandDao {

    /**
     * Removes every row, disabled ones included.
     */
    @Query("DELETE FROM ECBrandStore")
    fun clear()

    /**
     * REPLACE overwrites a row with the same primary key instead of failing, and returns the row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBrand(brand: ShpBrand): Long

    @Query("SELECT * FROM ECBrandStore WHERE isFlagship = 1 AND enabled = 1")
    fun queryAllFlagships(): List<ShpBrand>

    /**
     * Disabled brands are hidden, so the result is null for them as well as for unknown ids.
     */
    @Query("SELECT * FROM ECBrandStore WHERE id = :id AND enabled = 1")
    fun queryBrand(id: Int): ShpBrand?

    @Query("SELECT * FROM ECBrandStore WHERE categoryId = :catId AND categoryLevel = :catLevel")
    fun queryBrand(catId: Int, catLevel: Int): ShpBrand?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBrands(brands: List<ShpBrand>): LongArray

    /**
     * Returns how many of the given rows were actually deleted.
     */
    @Delete
    fun deleteBrands(vararg brands: ShpBrand): Int

    /**
     * Counts all rows, including disabled ones.
     */
    @Query("SELECT COUNT(*) FROM ECBrandStore")
    fun count(): Int
}
