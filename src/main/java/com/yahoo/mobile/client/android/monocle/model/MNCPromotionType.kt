/*
 * Maps promotion type codes to enum constants, falling back to None for null or unknown input.
 */
package com.yahoo.mobile.client.android.monocle.model

/**
 *
 * Promotion basic value: BASIC_PROMO
 * Promotion cross value: CROSS_PROMO
 * Promotion ship_code value: SHIP_CODE_PROMO
 */
enum class MNCPromotionType(private val value: String) {
    None(""),
    Basic("BASIC_PROMO"),
    Cross("CROSS_PROMO"),
    ShipCode("SHIP_CODE_PROMO");

    companion object {
        /**
         * Looks up by declaration order, so 1 gives Basic while 4 or -1 gives null.
         */
        fun fromIndex(index: Int): MNCPromotionType? {
            val values = values()
            return if (index in values.indices) values[index] else null
        }

        fun fromValue(value: String?): MNCPromotionType {
            return if (value == null) {
                None
            } else {
                // Matching ignores case, so "cross_promo" yields Cross.
                values().find { it.value.equals(value, true) } ?: None
            }
        }
    }
}
