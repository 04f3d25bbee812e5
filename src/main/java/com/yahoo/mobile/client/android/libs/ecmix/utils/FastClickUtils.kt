package com.yahoo.mobile.client.android.libs.ecmix.utils

import androidx.annotation.VisibleForTesting

/**
 * A util that prevents users from multiple fast clicks by recording & comparing the last click
 * time.
 */
object FastClickUtils {

    private const val FAST_CLICK_THRESHOLD = 500L

    /**
     * Shared by every caller in the process. Starting at 0 means the first real timestamp is never
     * treated as a fast click.
     */
    private var lastClickTime: Long = 0

    /**
     * On normal cases, return true means the given click time records a fast clicking event (e.g. less
     * then 500ms).
     * On corner cases, call this method before invoking Native API to double check user's intent, if
     * the given click time continuously pop up within a short delay, just consume the first click and
     * throw away the continuous events.
     *
     * @param now Current click time that needs to perform fast click filtering.
     * @param threshold Max delay (ms) of the given click time and lastClickTime to be judged as a fast
     * click event.
     */
    fun isFastClick(
        now: Long = System.currentTimeMillis(),
        threshold: Long = FAST_CLICK_THRESHOLD
    ): Boolean =
        (now - lastClickTime).also {
            // The time is updated even for clicks judged fast. Taps every 400 ms therefore keep
            // being rejected until a 500 ms gap occurs.
            lastClickTime = now
        } < threshold

    /**
     * Used by unit tests that need to reset lastClickTime.
     */
    @VisibleForTesting
    fun resetLastClickTime() {
        lastClickTime = 0
    }
}
