package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRushBuyError

/**
 * Exception built from a rush-buy error, keeping its message and code and mapping the code to a
 * known type.
 */
class ShpRushBuyTokenException(
    error: ShpRushBuyError
) : Exception(error.message) {
    val code = error.code

    /**
     * Null when the code is null or matches none of the listed types.
     */
    val type = Type.valueOf(error.code)

    enum class Type(val code: Int) {
        PRODUCT_NOT_FOUND(1),
        PRODUCT_OUT_OF_STOCK(2),
        EXCEED_MAX_COUNTER_PER_SEC(400);

        companion object {
            fun valueOf(code: Int?): Type? {
                return entries.firstOrNull { it.code == code }
            }
        }
    }
}
