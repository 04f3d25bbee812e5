package com.yahoo.mobile.client.android.ecauction.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts an edit only if the resulting text parses as an integer within the bounds; the bounds
 * may be given in either order. The new text is checked as appended to the existing value.
 */
class InputFilterMinMax(private val min: Int, private val max: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = (dest.toString() + source.toString()).toIntOrNull() ?: return ""
        val isInRange = if (max > min) input in min..max else input in max..min
        // Null keeps the input as typed; an empty string drops it.
        return if (isInRange) null else ""
    }
}
