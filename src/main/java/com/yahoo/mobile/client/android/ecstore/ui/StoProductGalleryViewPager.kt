/*
 * A gallery pager that handles each touch itself, then clears any disallow-intercept request so
 * the enclosing overscroll container can intercept later events.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class StoProductGalleryViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null) : StoViewPager(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val result = super.onTouchEvent(ev)
        // Allow the parent view (OverscrollContainer) to intercept touch events again.
        requestDisallowInterceptTouchEvent(false)
        return result
    }
}
