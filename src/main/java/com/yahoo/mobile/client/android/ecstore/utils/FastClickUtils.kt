
/*
 * Suppresses repeated clicks using one timestamp shared by every caller, so a tap on any view
 * blocks debounced taps on all views within the threshold in milliseconds.
 */
package com.yahoo.mobile.client.android.ecstore.utils

import android.view.View

object FastClickUtils {

private var mLastClickTime = 0L

@JvmOverloads
@JvmStatic fun isFastClick(threshold: Int = 1000): Boolean {
    val nowTimeMillis = System.currentTimeMillis()
    val timeInterval = nowTimeMillis - mLastClickTime
    // A blocked tap keeps the old timestamp, and an interval of 0 counts as not fast.
    return if (1 <= timeInterval && threshold >= timeInterval) {
        true
    } else {
        mLastClickTime = nowTimeMillis
        false
    }
}

fun View.setOnDebounceClickListener(threshold: Int = 1000, block: (View) -> Unit) {
    setOnClickListener {
        if (!isFastClick(threshold)) block(it)
    }
}
}
