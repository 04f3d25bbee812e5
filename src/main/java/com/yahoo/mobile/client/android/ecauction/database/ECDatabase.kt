/*
 * Declares a Room database over three entity tables (ChatDraftMessageEntity,
 * FlashSellProductReminderEntity, SomeoneLikesYourItemEntity) and exposes two DAOs, whose
 * implementations Room generates.
 */
package com.yahoo.mobile.client.android.ecauction.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.yahoo.mobile.client.android.ecauction.database.dao.FlashSellProductReminderDao
import com.yahoo.mobile.client.android.ecauction.database.dao.SomeoneLikesYourItemDao
import com.yahoo.mobile.client.android.ecauction.database.entity.ChatDraftMessageEntity
import com.yahoo.mobile.client.android.ecauction.database.entity.FlashSellProductReminderEntity
import com.yahoo.mobile.client.android.ecauction.database.entity.SomeoneLikesYourItemEntity

/**
 * Raising version without adding migrations makes the registry's builder drop and recreate these
 * tables, because it enables destructive fallback.
 */
@Database(
    entities = [
        ChatDraftMessageEntity::class,
        FlashSellProductReminderEntity::class,
        SomeoneLikesYourItemEntity::class
    ],
    version = 3
)
abstract class ECDatabase : RoomDatabase() {
    abstract val someoneLikesYourItemDao: SomeoneLikesYourItemDao
    abstract val flashSellProductReminderDao: FlashSellProductReminderDao
}
