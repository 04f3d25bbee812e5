/*
 * Formats a rating ratio as a percentage with at most one decimal and half-even rounding; a null
 * receiver counts as 0. For example, 0.5 gives "50", or "50%" with the symbol.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import java.math.RoundingMode
import java.text.DecimalFormat

private val format = DecimalFormat("#.#").apply {
    roundingMode = RoundingMode.HALF_EVEN
}

fun RatingInfo?.getPercentageText(withTailingSymbol: Boolean = false) : String =
    StringBuilder().apply {
        append(format.format((this@getPercentageText?.ratio ?: 0f) * 100))
        if (withTailingSymbol) append("%")
    }.toString()
