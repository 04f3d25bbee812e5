/*
 * Exception carrying a RushBuyError's message and code, plus that code matched to a known Type,
 * which is null when the code is null or not listed.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.ecshopping.models.shopping.RushBuyError

class RushBuyTokenException(error: RushBuyError) : Exception(error.message) {

    enum class Type(val code: Int) {
        PRODUCT_NOT_FOUND(1), PRODUCT_OUT_OF_STOCK(2), EXCEED_MAX_COUNTER_PER_SEC(400);

        companion object {
            /**
             * Matches on the numeric code; a null code never matches, so the result is null.
             */
            fun valueOf(code: Int?) = values().find { code != null && it.code == code }
        }
    }

    val code = error.code
    val type = Type.valueOf(error.code)

}
