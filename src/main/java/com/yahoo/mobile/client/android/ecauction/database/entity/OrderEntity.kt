/*
 * One MyOrders row per orderId, holding the whole AucOrder in the column order_json_text.
 */
package com.yahoo.mobile.client.android.ecauction.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

@Entity(tableName = OrderEntity.TABLE_NAME)
data class OrderEntity(
        @PrimaryKey
        val orderId: String,
        @ColumnInfo(name = "order_json_text")
        val order: AucOrder) {

    /**
     * Declared outside the constructor, so equals and copy ignore it; it stays -1 until set.
     */
    var indexInResponse: Int = -1

    companion object {
        const val TABLE_NAME = "MyOrders"
    }

}
