package com.yahoo.mobile.client.android.libs.feedback.utils

import android.graphics.Rect
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper

/**
 * Makes each link (clickable span) of a text view a virtual view of its own, so accessibility
 * services can find, read and activate the links one by one.
 */
internal class LinkAccessibilityHelper(private val view: TextView) : ExploreByTouchHelper(view) {

    private val bounds = Rect()

    private fun spans(): Array<ClickableSpan> {
        val text = view.text as? Spanned ?: return emptyArray()
        return text.getSpans(0, text.length, ClickableSpan::class.java)
    }

    override fun getVirtualViewAt(x: Float, y: Float): Int {
        val text = view.text as? Spanned ?: return INVALID_ID
        val layout = view.layout ?: return INVALID_ID
        val line = layout.getLineForVertical(y.toInt() - view.totalPaddingTop + view.scrollY)
        val offset = layout.getOffsetForHorizontal(line, x - view.totalPaddingLeft + view.scrollX)
        val span = text.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull() ?: return INVALID_ID
        return spans().indexOf(span).takeIf { it >= 0 } ?: INVALID_ID
    }

    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
        spans().indices.forEach { virtualViewIds.add(it) }
    }

    override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
        val text = view.text as? Spanned
        val span = spans().getOrNull(virtualViewId)
        if (text == null || span == null) {
            // The text changed since the ids were handed out: an empty node keeps the helper valid.
            node.contentDescription = ""
            node.setBoundsInParent(bounds.apply { setEmpty() })
            return
        }
        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)
        node.contentDescription = text.subSequence(start, end)
        node.isClickable = true
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
        node.setBoundsInParent(spanBounds(start, end))
    }

    override fun onPerformActionForVirtualView(virtualViewId: Int, action: Int, arguments: android.os.Bundle?): Boolean {
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) return false
        val span = spans().getOrNull(virtualViewId) ?: return false
        span.onClick(view)
        invalidateVirtualView(virtualViewId)
        sendEventForVirtualView(virtualViewId, android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED)
        return true
    }

    /**
     * The first line of the link, in the view's coordinates.
     */
    private fun spanBounds(start: Int, end: Int): Rect {
        val layout = view.layout ?: return bounds.apply { setEmpty() }
        val line = layout.getLineForOffset(start)
        val lineEnd = if (layout.getLineForOffset(end) == line) end else layout.getLineEnd(line)
        val left = layout.getPrimaryHorizontal(start).toInt()
        val right = layout.getPrimaryHorizontal(lineEnd).toInt().coerceAtLeast(left + 1)
        bounds.set(left, layout.getLineTop(line), right, layout.getLineBottom(line))
        bounds.offset(view.totalPaddingLeft - view.scrollX, view.totalPaddingTop - view.scrollY)
        return bounds
    }
}
