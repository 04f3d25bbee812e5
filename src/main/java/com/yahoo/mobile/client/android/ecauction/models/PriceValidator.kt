/*
 * Maps a price to the first ErrorEvent it breaks, or to null when it passes.
 */
package com.yahoo.mobile.client.android.ecauction.models

object PriceValidator {

    fun validatePrice(price: Int?, ignoreEmptyError: Boolean = false): ErrorEvent? =
        when {
            price == null -> if (ignoreEmptyError) null else ErrorEvent.EMPTY_PRICE_FIELD
            price == 0 -> ErrorEvent.ZERO_PRICE
            // 3000000 itself passes; only larger values fail.
            price > 3000000 -> ErrorEvent.PRICE_OVER_THREE_MILLION
            else -> null
        }
}
