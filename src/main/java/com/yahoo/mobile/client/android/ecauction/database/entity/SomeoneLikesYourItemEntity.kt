/*
 * Room entity that keeps one description per listing ID, together with the time it was last
 * modified.
 */
package com.yahoo.mobile.client.android.ecauction.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

@Entity(tableName = SomeoneLikesYourItemEntity.TABLE_NAME)
data class SomeoneLikesYourItemEntity(
    @PrimaryKey
    val listingId: String,
    val description: String,
    @ColumnInfo(name = "modified_at")
        val modifiedAt: Long = ECSuperTimeUtils.getCurrentTime(true)
) {
    companion object {
        const val TABLE_NAME = "SomeoneLikesYourItem"
    }
}
