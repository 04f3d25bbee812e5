/*
 * Room entity that records a reminder for a flash-sale product, with one row per merchant ID,
 * built from a FlashSaleProduct and its start time.
 */
package com.yahoo.mobile.client.android.ecauction.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct

/**
 * The indexed start time is a String column, so sorting and comparing on it follow text order
 * rather than number order.
 */
@Entity(tableName = FlashSellProductReminderEntity.TABLE_NAME,
        indices = [
            Index(value = ["startTimeInEpochSeconds"])
        ])
data class FlashSellProductReminderEntity(
        @PrimaryKey var merchantId: String,
        var title: String,
        var startTimeInEpochSeconds: String
) {
    companion object {
        const val TABLE_NAME = "FlashSaleProductReminder"

        /**
         * Turns the Long start time into its decimal string, so 1200 becomes "1200", and stores a
         * null product title as an empty string.
         */
        fun from(flashSaleProduct: FlashSaleProduct, startTimeInEpochSeconds: Long): FlashSellProductReminderEntity {
            return FlashSellProductReminderEntity(
                    flashSaleProduct.merchantId,
                    flashSaleProduct.title.orEmpty(),
                    startTimeInEpochSeconds.toString()
            )
        }
    }
}
