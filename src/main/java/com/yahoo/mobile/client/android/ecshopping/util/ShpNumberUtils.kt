/*
 * Stateless numeric helpers: Euclid's greatest common divisor, integer and float parsing that
 * returns a caller's default instead of throwing, and a percent-off to discount-figure conversion.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.compose.runtime.internal.StabilityInferred
import kotlin.math.abs

@StabilityInferred(parameters = 1)
object ShpNumberUtils {
    fun gcd(inputM: Int, inputN: Int): Int {
        var m = inputM
        var n = inputN
        m = abs(m)
        n = abs(n)
        // Runs on absolute values: for -12 and 18 it ends with m = 6; both zero gives 0.
        while (n != 0) {
            val t = m % n
            m = n
            n = t
        }
        return m
    }

    fun parseWithDefault(number: String?, defaultValue: Int): Int {
        number ?: return defaultValue
        return try {
            number.toInt()
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }

    fun isNumber(string: String?): Boolean {
        string ?: return false
        return try {
            string.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * 解析失敗的時候會返回第二個參數
     */
    fun parseDecimalWithDefault(decimalNumber: String, defaultValue: Float): Float {
        return try {
            decimalNumber.toFloat()
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }

    fun parsePercentageDiscount(percentageNumber: Number): Int {
        // Only values strictly between 0 and 100 after truncation to Int are converted; anything
        // else gives 0.
        return if (percentageNumber.toInt() > 0 && percentageNumber.toInt() < 100) {
            (100 - percentageNumber.toInt()).let {
                if (it < 10) {
                    10
                } else {
                    it
                }
            }.let {
                // Multiples of ten shrink to one digit: 30 gives 70 then 7, 95 gives 5 raised to
                // 10 then 1, 15 gives 85.
                if (it % 10 > 0) {
                    it
                } else {
                    it / 10
                }
            }
        } else {
            0
        }
    }
}
