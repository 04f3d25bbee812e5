package com.yahoo.mobile.client.android.ecshopping.util

class ShpFastEventDetector {

    private var lastEventTime: Long = 0

    /**
     * Check if clicked in a short time
     *
     * @param threshold determine a fast event with target interval
     * @return true means a fast event, skip
     */
    fun isFastEvent(threshold: Int): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastEventTime
        // Updated on every call, fast or not, so a steady run of rapid calls keeps being reported
        // as fast.
        lastEventTime = now

        // A diff of 0 ms (same millisecond) or a negative one (clock moved back) is not treated as
        // fast.
        return diff >= 1 && diff < threshold
    }

    /**
     * Check if clicked in a short time
     * threshold default is 1000ms
     *
     * @return true means a fast event, skip
     */
    fun isFastEvent(): Boolean {
        return isFastEvent(1000)
    }
}
