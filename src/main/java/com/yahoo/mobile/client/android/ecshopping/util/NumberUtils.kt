/*
 * Small integer and parsing helpers. gcd and parsePercentageDiscount do arithmetic on ints. The
 * parse helpers turn strings into numbers and return a default on null or malformed input instead
 * of throwing.
 */
package com.yahoo.mobile.client.android.ecshopping.util

object NumberUtils {
    fun gcd(iA: Int, iB: Int): Int {
        var a = iA
        var b = iB

        // get the abs values
        a = if (a < 0) {
            -a
        } else {
            a
        }
        b = if (b < 0) {
            -b
        } else {
            b
        }

        // Euclid's algorithm
        while (b != 0) {
            // Example gcd(-12, 18): the pair starts at (12,18) and steps through (18,12), (12,6)
            // and (6,0), returning 6. gcd(0, 0) returns 0.
            val remainder = a % b
            a = b
            b = remainder
        }
        return a
    }

    fun parsePercentageDiscount(percentageNumber: Number): Int {
        val percentageDiscount: Int
        // The input is truncated by toInt, so 99.9 counts as 99. Example: 70 gives 30, then 3; 85
        // gives 15; 95 gives 5, raised to 10, then 1. Any value outside 1..99 gives 0.
        if (percentageNumber.toInt() in 1..99) {
            percentageDiscount = 100 - percentageNumber.toInt()

            // set minimum discount as 10 and reduce multiples of 10 to a single digit
            return (if (percentageDiscount < 10) {
                10
            } else {
                percentageDiscount
            }).let {
                if (it % 10 == 0) {
                    it / 10
                } else {
                    it
                }
            }
        }
        return 0
    }

    @JvmStatic
    fun isNumber(string: String?): Boolean {
        return if (string != null) try {
            // Only Int-parsable text counts, so "1.5", blank text and values beyond the Int range
            // return false.
            string.toInt()
            true
        } catch (ignored: NumberFormatException) {
            false
        } else false
    }

    @JvmStatic
    fun parseWithDefault(number: String?, defaultValue: Int): Int {
        if (number == null) {
            return defaultValue
        }
        try {
            return number.toInt()
        } catch (e: NumberFormatException) {
        }
        return defaultValue
    }

    fun parseDecimalWithDefault(decimalNumber: String, defaultValue: Float): Float {
        try {
            // Follows Float parsing rules, so forms such as "1e3" also succeed.
            return decimalNumber.toFloat()
        } catch (e: NumberFormatException) {
        }
        return defaultValue
    }
}
