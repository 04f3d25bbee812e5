/*
 * A text view whose hover events and accessibility delegate are both routed to a
 * LinkAccessibilityHelper built for this view.
 */
package com.yahoo.mobile.client.android.libs.feedback.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat

internal class LinkTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var accessibilityHelper: LinkAccessibilityHelper

    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        // The view's own hover handling runs only when the helper returns false.
        return accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event)
    }

    init {
        accessibilityHelper = LinkAccessibilityHelper(this)
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper)
    }
}
