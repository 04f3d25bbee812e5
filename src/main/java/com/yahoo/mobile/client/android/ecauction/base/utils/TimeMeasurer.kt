package com.yahoo.mobile.client.android.ecauction.base.utils

class TimeMeasurer @JvmOverloads constructor(private val tag: String = TAG) {

    private var preTime: Long = System.currentTimeMillis()

    /**
     * Get different between previous time and the current time, unit: ms
     * @param str To describe what the different is about
     * @return The time different between preTime and the current time in ms
     */
    @JvmOverloads
    fun diffTime(str: String = ""): Long {
        // preTime is set with System.currentTimeMillis, so this difference is only meaningful if
        // getCurrentTime(true) uses the same clock.
        val nowTime = TimesUtils.getCurrentTime(true)
        val different = nowTime - preTime
        val m = if (str.isEmpty()) "$different ms" else "$str : $different ms"
        // Each call measures from the previous call, or from construction for the first call.
        preTime = nowTime
        return different
    }

    companion object {
        private const val TAG = "TimeMeasurer"
    }
}
