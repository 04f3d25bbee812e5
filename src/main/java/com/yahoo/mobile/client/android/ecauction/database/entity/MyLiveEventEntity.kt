/*
 * Room entity that caches live rooms, with one row per string ID and each ECLiveRoom kept whole in
 * a column named json.
 */
package com.yahoo.mobile.client.android.ecauction.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom

@Entity(
    tableName = MyLiveEventEntity.TABLE_NAME,
)
data class MyLiveEventEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "json") val liveRoom: ECLiveRoom,
) {
    companion object {
        const val TABLE_NAME = "MyLiveRooms"
    }
}
