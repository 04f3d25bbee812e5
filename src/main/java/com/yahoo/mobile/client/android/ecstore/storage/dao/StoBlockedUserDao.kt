/*
 * Room turns these declarations into blocking SQL calls on the blockedUser table that read every
 * row, insert one, or delete all rows.
 */
package com.yahoo.mobile.client.android.ecstore.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecstore.models.StoBlockedUser

/**
 * Users whose reviews the user chose not to see.
 */
@Dao
interface StoBlockedUserDao {

    /**
     * The query has no ORDER BY, so the rows come back in no set order.
     */
    @Query("SELECT * FROM blockedUser")
    fun getAllBlockedUsers(): List<StoBlockedUser>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBlockedUser(user: StoBlockedUser)

    @Query("DELETE FROM blockedUser")
    fun removeAll()
}
