/*
 * Integer version of the range seek bar: it starts with a 0..1,000,000 range, lets callers replace
 * the range, and never reports a selected maximum of 0.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet

class RangeSeekBarInt @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RangeSeekBar<Int>(context, attrs, defStyleAttr) {
    init {
        initValues(defaultMinValue, defaultMaxValue)
    }

    fun setRange(minValue: Int, maxValue: Int) {
        // Only the value mapping changes; the thumbs keep their normalized positions, so they now
        // read as values in the new range.
        initValues(minValue, maxValue)
    }

    override val selectedMaxValue: Int
        get() {
            val tempValue: Int = super.selectedMaxValue
            // A maximum of 0 (both thumbs at the left end of a range starting at 0) is reported as
            // 1.
            return if (tempValue == 0) 1 else tempValue
        }

    companion object {
        private const val defaultMinValue = 0
        private const val defaultMaxValue = 1000000
    }
}
