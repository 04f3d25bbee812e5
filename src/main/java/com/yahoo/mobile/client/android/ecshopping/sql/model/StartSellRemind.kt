/*
 * Stores one Room table row per start-of-sale reminder, keyed by id together with type so one id
 * can hold a separate reminder for each kind, with the start time kept as a millisecond string and
 * indexed. The companion factories turn four source models into rows; each picks a type constant
 * and leaves optionals null.
 */
package com.yahoo.mobile.client.android.ecshopping.sql.model

import androidx.annotation.IntDef
import androidx.room.Entity
import androidx.room.Index

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct

import kotlin.annotation.AnnotationRetention

@Entity(
    tableName = StartSellRemind.TABLE_NAME_START_SELL_REMIND,
    indices = [Index("startTimeMillis")],
    primaryKeys = ["id", "type"])
class StartSellRemind(
    val startTimeMillis: String,
    val id: String,
    @Type val type: Int,
    val optionals: String?
) {
    /**
     * Limits the type field to the three constants below, so lint flags any other Int passed in.
     */
    @IntDef(
        START_SELL_REMINDER_SHOPPING_NORMAL_PRODUCT,
        START_SELL_REMINDER_SHOPPING_FLASHSALE_PRODUCT,
        START_SELL_REMINDER_SHOPPING_MIP)
    /**
     * With SOURCE retention the check exists only at compile time; at runtime type is a plain Int.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    companion object {
        const val TABLE_NAME_START_SELL_REMIND = "StartSellRemind"

        const val START_SELL_REMINDER_SHOPPING_NORMAL_PRODUCT = 0
        const val START_SELL_REMINDER_SHOPPING_FLASHSALE_PRODUCT = 1
        const val START_SELL_REMINDER_SHOPPING_MIP = 2

        @Deprecated("")
        fun from(productDetails: ECProductDetails): StartSellRemind {
            return StartSellRemind(
                startTimeMillis = (productDetails.startTime * 1000L).toString(),
                id = productDetails.id,
                type = START_SELL_REMINDER_SHOPPING_NORMAL_PRODUCT,
                optionals = null)
        }

        fun from(product: Product): StartSellRemind {
            return StartSellRemind(
                startTimeMillis = product.startTs.time.toString(),
                id = product.id,
                type = START_SELL_REMINDER_SHOPPING_NORMAL_PRODUCT,
                optionals = null)
        }

        fun from(flashSaleProduct: FlashSaleProduct): StartSellRemind {
            return StartSellRemind(
                startTimeMillis = flashSaleProduct.flashSaleStartTimeMillis ?: "0",
                id = flashSaleProduct.productId,
                type = START_SELL_REMINDER_SHOPPING_FLASHSALE_PRODUCT,
                optionals = null)
        }

        fun from(promotionDetail: PromotionDetail): StartSellRemind {
            return StartSellRemind(
                startTimeMillis = promotionDetail.startTs?.time?.toString() ?: "0",
                id = promotionDetail.id,
                type = START_SELL_REMINDER_SHOPPING_MIP,
                optionals = null)
        }
    }
}
