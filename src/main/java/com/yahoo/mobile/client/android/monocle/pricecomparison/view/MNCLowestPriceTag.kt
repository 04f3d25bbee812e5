/*
 * Builds a fixed one-line label entirely in code. The init block runs after the superclass
 * constructor has read any XML attributes, so the text, line limit, gravity, text color, padding
 * and background it sets replace values given in a layout.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R

/**
 * The small "lowest price" label of a price comparison row: one line of white text on a rounded
 * filled box.
 */
class MNCLowestPriceTag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // The text comes from a string resource, so it follows the app's locale.
        text = string(R.string.ymnc_price_compare_lowest_price)
        maxLines = 1
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.ymnc_text_white))
        // The horizontal padding is four times the vertical one, which keeps the label short and
        // wide.
        setPadding(4.dpInt, 1.dpInt, 4.dpInt, 1.dpInt)
        // Each tag builds its own GradientDrawable, so changing one tag's color leaves the others
        // unchanged.
        background = GradientDrawable().apply {
            // cornerRadius takes a float, hence the conversion of the integer size.
            cornerRadius = 2.dpInt.toFloat()
            setColor(ContextCompat.getColor(context, R.color.ymnc_sas_primary_color))
        }
    }
}
