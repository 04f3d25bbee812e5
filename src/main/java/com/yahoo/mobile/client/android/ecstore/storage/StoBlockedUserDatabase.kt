package com.yahoo.mobile.client.android.ecstore.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import com.yahoo.mobile.client.android.ecstore.models.StoBlockedUser
import com.yahoo.mobile.client.android.ecstore.storage.dao.StoBlockedUserDao

/**
 * The users the user blocked.
 */
@Database(
    entities = [
        StoBlockedUser::class
    ],
    version = 1, exportSchema = false
)
abstract class StoBlockedUserDatabase : RoomDatabase() {
    abstract fun blockedUserDao(): StoBlockedUserDao
}
