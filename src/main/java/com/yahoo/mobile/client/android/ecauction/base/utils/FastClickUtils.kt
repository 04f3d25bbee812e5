package com.yahoo.mobile.client.android.ecauction.base.utils

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * Functions for common view use
 */
object FastClickUtils {

    /**
     * Returns an [Observable] that emits events after the specified view been clicked
     * with an interval of [FAST_CLICK_THRESHOLD] milliseconds.
     */
    @JvmStatic
    fun fastClicks(view: View): Observable<Any> {
        // throttleFirst emits the first click and drops any more within 500 ms.
        return RxView.clicks(view).throttleFirst(FAST_CLICK_THRESHOLD, TimeUnit.MILLISECONDS)
    }

    private const val FAST_CLICK_THRESHOLD = 500L
    /**
     * This single timestamp is shared by every caller, so clicks on different views count against
     * each other.
     */
    private var lastClickTime: Long = 0

    /**
     * Check if this function run within [threshold] since last next run
     */
    @JvmStatic
    @JvmOverloads
    fun isFastClick(threshold: Long = FAST_CLICK_THRESHOLD): Boolean {
        val current = System.currentTimeMillis()
        val diff = current - lastClickTime
        // The timestamp is updated even when the click counts as fast, so steady rapid clicking
        // stays blocked.
        lastClickTime = current
        // A difference of 0 (same millisecond) or a negative one, after the clock moves back, does
        // not count as fast.
        return diff in 1 until threshold
    }
}
