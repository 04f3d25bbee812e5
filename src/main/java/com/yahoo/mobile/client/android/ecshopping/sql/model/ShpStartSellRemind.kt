/*
 * Room entity for start-sell reminders, one row per (id, type) pair, with the start time stored as
 * a string. The companion's from factories turn each product model into a row, choosing type by
 * which overload is called and always leaving optionals null. ShpStartSellRemindDao reads and
 * writes these rows, and the nested Type annotation limits type to the three constants.
 */
package com.yahoo.mobile.client.android.ecshopping.sql.model

import androidx.annotation.IntDef
import androidx.room.Entity
import androidx.room.Index
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * The index on startTimeMillis serves the DAO's queryByTime lookup.
 */
@Entity(
    tableName = ShpStartSellRemind.TABLE_NAME_START_SELL_REMIND,
    primaryKeys = [ "id", "type" ],
    indices = [ Index(value = ["startTimeMillis"]) ]
)
class ShpStartSellRemind constructor(
    val startTimeMillis: String,
    val id: String,
    @Type val type: Int,
    val optionals: String?,
) {
    companion object {
        const val TABLE_NAME_START_SELL_REMIND = "StartSellRemind"

        /**
         * These values are stored in the type column and form part of the key, so changing one
         * would no longer match existing rows.
         */
        @Type
        const val START_SELL_REMINDER_SHOPPING_NORMAL_PRODUCT = 0
        @Type
        const val START_SELL_REMINDER_SHOPPING_FLASHSALE_PRODUCT = 1
        @Type
        const val START_SELL_REMINDER_SHOPPING_MIP = 2

        /**
         * Multiplies startTime by 1000, so 1700000000 is stored as "1700000000000"; a null id
         * becomes "", and all such products share one row.
         */
        @Deprecated("")
        fun from (productDetails: ShpLegacyProductDetails): ShpStartSellRemind {
            return ShpStartSellRemind(
                startTimeMillis = "${productDetails.startTime * 1000 }",
                id = productDetails.id ?: "",
                type = START_SELL_REMINDER_SHOPPING_NORMAL_PRODUCT,
                optionals = null
            )
        }

        /**
         * A null startTs puts the text "null" into startTimeMillis, unlike the other factories,
         * which fall back to "0".
         */
        fun from (product: ShpProduct): ShpStartSellRemind {
            return ShpStartSellRemind(
                startTimeMillis = "${product.startTs?.time}",
                id = product.id ?: "",
                type = START_SELL_REMINDER_SHOPPING_NORMAL_PRODUCT,
                optionals = null
            )
        }

        /**
         * A null start time is stored as "0".
         */
        fun from (flashSaleProduct: ShpFlashSaleProduct): ShpStartSellRemind {
            return ShpStartSellRemind(
                startTimeMillis = "${flashSaleProduct.flashSaleStartTimeMillis ?: "0"}",
                id = flashSaleProduct.productId,
                type = START_SELL_REMINDER_SHOPPING_FLASHSALE_PRODUCT,
                optionals = null
            )
        }

        fun from (promotionDetail: ShpPromotionDetail): ShpStartSellRemind {
            return ShpStartSellRemind(
                startTimeMillis = "${promotionDetail.startTs?.time ?: "0"}",
                id = promotionDetail.id ?: "",
                type = START_SELL_REMINDER_SHOPPING_MIP,
                optionals = null
            )
        }
    }

    /**
     * SOURCE retention means the check happens only at compile time; nothing is enforced at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        START_SELL_REMINDER_SHOPPING_NORMAL_PRODUCT,
        START_SELL_REMINDER_SHOPPING_FLASHSALE_PRODUCT,
        START_SELL_REMINDER_SHOPPING_MIP
    )
    annotation class Type
}
