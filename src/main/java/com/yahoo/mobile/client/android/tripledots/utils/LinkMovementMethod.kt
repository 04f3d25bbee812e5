package com.yahoo.mobile.client.android.tripledots.utils

import android.text.Selection
import android.text.Spannable
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Moves through the links of a text like the platform's, but hands a tapped link to [listener]
 * first; only when the listener does not handle it is the link opened as usual.
 */
class LinkMovementMethod(private val listener: OnLinkClickedListener) : android.text.method.LinkMovementMethod() {

    fun interface OnLinkClickedListener {
        /**
         * @param index where the link starts in the text
         * @return true when the tap was handled
         */
        fun onLinkClicked(url: String, index: Int): Boolean
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            if (layout != null) {
                val line = layout.getLineForVertical(y)
                val offset = layout.getOffsetForHorizontal(line, x.toFloat())
                val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
                if (span != null) {
                    val start = buffer.getSpanStart(span)
                    if (listener.onLinkClicked(span.url, start)) {
                        Selection.removeSelection(buffer)
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
