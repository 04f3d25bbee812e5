/*
 * Room row for one order in the AucMyOrders table, keyed by orderId, holding payment, shipping and
 * escrow fields next to the full AucOrder.
 */
package com.yahoo.mobile.client.android.ecauction.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

/**
 * The AucOrder is stored in the column order_json_text, so a converter for AucOrder must be
 * registered on any database that uses this entity.
 */
@Entity(tableName = AucOrderEntity.TABLE_NAME)
data class AucOrderEntity(
  @PrimaryKey val orderId: String,
  val paymentType: String,
  val paymentStatus: String,
  val shippingType: String,
  val shippingStatus: String,
  @ColumnInfo(name = "order_json_text")
  val order: AucOrder,
  val escrowStatus: String? = null,
  val archive: Boolean = false,
) {
  /**
   * AucMyOrdersDao's queries use this constant, which keeps the table name the same in both
   * places.
   */
  companion object {
    const val TABLE_NAME = "AucMyOrders"
  }
}
