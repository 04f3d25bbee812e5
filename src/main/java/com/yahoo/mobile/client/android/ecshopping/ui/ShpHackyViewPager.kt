/*
 * Wraps ViewPager touch interception so an IllegalArgumentException during interception is caught
 * instead of propagating.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that ignores IllegalArgumentException thrown while intercepting touch events.
 */
class ShpHackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * After catching, the stack trace is printed and false is returned, so the pager does not
     * claim the gesture and children keep receiving it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace();
        }

        return false
    }
}
