/*
 * Room entity storing only a store id in table tempStoreCollection, one row per storeId.
 */
package com.yahoo.mobile.client.android.ecstore.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tempStoreCollection")
data class TempStoreCollection(
    @PrimaryKey val storeId: String
)
