package com.yahoo.mobile.client.android.libs.ecmix.utils

class TimeMeasurer(private val tag: String = TAG) {
    private var preTime: Long = System.currentTimeMillis()

    /**
     * Returns the difference between the time recorded last time and the current time
     */
    fun diffTime(str: String = ""): Long {
        val curTime: Long = ECSuperTimeUtils.getCurrentTime(true)
        val diff = curTime - preTime
        if (str.isEmpty()) "$diff ms" else "$str : $diff ms"
        // Resetting here makes successive calls measure consecutive intervals instead of the time
        // since construction.
        preTime = curTime
        return diff
    }

    companion object {
        private const val TAG = "TimeMeasurer"
    }
}
