/*
 * Integer range seek bar that starts with the range 0 to 1000000 and lets callers replace it
 * through setRange; both paths go through initValues.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet

class ShpRangeSeekBarInt @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RangeSeekBar<Int>(context, attrs, defStyleAttr) {

    companion object {
        private const val defaultMinValue = 0
        private const val defaultMaxValue = 1000000
    }

    init {
        initValues(defaultMinValue, defaultMaxValue)
    }

    fun setRange(minValue: Int, maxValue: Int) {
        initValues(minValue, maxValue)
    }

    /**
     * Reports a selected maximum of 0 as 1; any other value passes through unchanged.
     */
    override val selectedMaxValue: Int
        get() = (super.selectedMaxValue).let { maxValue ->
            if (maxValue == defaultMinValue) 1 else maxValue
        }
}
