package com.yahoo.mobile.client.android.ecstore.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecstore.models.TrackedCategory

@Dao
interface TrackedCategoryDao {

    /**
     * The result is null when the user has not viewed the category yet.
     */
    @Query("SELECT * FROM TrackedCategory WHERE userId = :userId AND categoryId = :categoryId")
    suspend fun findById(userId: String, categoryId: String): TrackedCategory?

    /**
     * A row with the same user and category replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(category: TrackedCategory)

    /**
     * The user's categories, most recently viewed first, at most [count] rows.
     */
    @Query("SELECT * FROM TrackedCategory WHERE userId = :userId ORDER BY updatedAt DESC LIMIT :count")
    fun getRecentCategories(userId: String, count: Int): List<TrackedCategory>
}
