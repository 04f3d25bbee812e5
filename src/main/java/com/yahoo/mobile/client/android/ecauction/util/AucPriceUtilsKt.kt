@file:JvmName("AucPriceUtilsKt")

package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.NumberFormat
import java.util.Locale

/**
 * Format [Double], return null if the [Double] is null
 */
fun Double?.format(isGroupingUsed: Boolean = true, fractionDigits: Int = 0): String? =
    this?.run {
        // Grouping and decimal separators follow the device locale.
        NumberFormat.getNumberInstance(Locale.getDefault()).apply {
            this.isGroupingUsed = isGroupingUsed
            this.maximumFractionDigits = fractionDigits
            // Setting min and max to the same value fixes the digit count; in a US locale, 1234.56
            // with 1 gives "1,234.6".
            this.minimumFractionDigits = fractionDigits
        }.format(this)
    }

/**
 * Format UsedCar price with ten thousands format.
 * If the price < $10000 or not increment with the unit of $1000, use format [Double].
 */
fun Double?.usedCarPrice(): String? =
    this?.run {
        // 9,000 and 125,500 use the plain price; 1,250,000 is shown in ten thousands as 125.
        when (this < 10_000 || this % 1_000 != 0.0) {
            true -> this.price()
            else -> (this / 10_000).numberStringWithComma()?.let {
                string(R.string.auc_product_item_price_ten_thousands, it)
            }
        }
    }
