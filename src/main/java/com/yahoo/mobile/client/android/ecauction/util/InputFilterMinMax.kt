package com.yahoo.mobile.client.android.ecauction.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts an edit only if the resulting text parses as an integer within the bounds; the bounds
 * may be given in either order. The new text is checked as it replaces the edited range.
 */
class InputFilterMinMax(private val min: Int, private val max: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.substring(start, end) + dest.substring(dend)
        // Clearing the field is always allowed.
        if (result.isEmpty()) return null
        val input = result.toIntOrNull() ?: return ""
        val isInRange = if (max > min) input in min..max else input in max..min
        // Null keeps the input as typed; an empty string drops it.
        return if (isInRange) null else ""
    }
}
