/*
 * Formats a percentage as a discount label.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

object DiscountUtils {
    fun Int.toDiscount(): String {
        if (this <= 0 || this >= 100) {
            return ""
        }
        // 85 gives "85", 80 gives "8", 5 gives "0.5", and 0 or 100 gives "".
        val prefix = this / 10
        val suffix = (this % 10).takeIf { it > 0 }
        return listOfNotNull(
            prefix,
            suffix
        ).joinToString(if(prefix == 0) "." else "")
    }
}
