/*
 * Finds the clickable span under a touch on ACTION_DOWN and ACTION_UP. On down it selects the
 * span's range. On up it asks onSpanClicked first and calls the span's own onClick only if that
 * returns false. Touches that miss a span, and all other actions, go to LinkMovementMethod.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * A LinkMovementMethod which intercepts the span click callback and delegates the callback to the [onSpanClicked]
 */
abstract class ECSuperLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll. For example, x=50 with left padding 10 and scrollX 5 gives 45.
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // A zero-length range returns every span covering that offset. When spans overlap,
            // only the first one returned is used.
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (links.isNotEmpty()) {
                val link = links[0]
                if (action == MotionEvent.ACTION_UP) {
                    if (!onSpanClicked(link)) {
                        link.onClick(widget)
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link))
                }
                return true
            } else {
                // A miss clears any selection left from an earlier down, and the event still goes
                // to super.
                Selection.removeSelection(buffer)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    /**
     * Return true to handle the click here. Return false to let the span's onClick run.
     */
    abstract fun onSpanClicked(span: ClickableSpan): Boolean
}
