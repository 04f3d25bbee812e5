/*
 * Integer range seek bar whose bounds start at the filter manager's default min and max prices and
 * can be replaced later by callers.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

/**
 * Range seekbar class with integer values
 */
class RangeSeekBarInt @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RangeSeekBar<Int>(context, attrs, defStyleAttr) {

    init {
        // Set the default initialized values
        val dialogInitializer = MonocleEnvironment.appProperty.filterManager.dialogInitializer
        initValues(dialogInitializer.defaultMinPrice, dialogInitializer.defaultMaxPrice)
    }

    /**
     * Goes through the same initValues call the constructor uses.
     */
    fun setRange(minValue: Int, maxValue: Int) {
        initValues(minValue, maxValue)
    }
}
