package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A round badge showing a count, such as the unread messages of a channel tab. Counts above
 * [MAX_NUMBER] show as "99+".
 */
class TDSNumberBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        maxLines = 1
    }

    fun updateNumber(number: Int) {
        text = if (number > MAX_NUMBER) "$MAX_NUMBER+" else number.toString()
    }

    companion object {
        private const val MAX_NUMBER = 99
    }
}
