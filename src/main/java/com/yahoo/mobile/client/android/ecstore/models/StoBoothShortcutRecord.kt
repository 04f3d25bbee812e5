/*
 * Room row in store_shortcut keyed by store_id, so each store holds at most one timestamp.
 */
package com.yahoo.mobile.client.android.ecstore.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "store_shortcut")
data class StoBoothShortcutRecord(
    @PrimaryKey @ColumnInfo(name = "store_id") val storeId: String,
    val timestamp: Long
)
