/*
 * Room entity that holds one unsent draft message per chat, with nullable text and a creation time
 * stored as a Long.
 */
package com.yahoo.mobile.client.android.ecauction.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Because the primary key is only chat_id, the table can hold at most one draft row for each chat.
 */
@Entity(
    tableName = ChatDraftMessageEntity.TABLE_NAME,
    primaryKeys = [
        ChatDraftMessageEntity.KEY_CHAT_ID
    ]
)
data class ChatDraftMessageEntity(
    @ColumnInfo(name = KEY_CHAT_ID)
    var chatId: String = "",

    @ColumnInfo(name = KEY_MESSAGE)
    var message: String? = null,

    @ColumnInfo(name = KEY_CREATED_TIME)
    var createdAt: Long = 0L
) {
    companion object {
        const val TABLE_NAME = "ChatDraftMessage"
        const val KEY_CHAT_ID = "chat_id"
        const val KEY_MESSAGE = "message"
        const val KEY_CREATED_TIME = "created_time"
    }
}
