/*
 * Measures app cold start and reports it through the analytics library. It adds the application
 * onCreate duration to the time from main activity creation until either a no-content point or a
 * fresh-content point. Calls must come in order: applicationCreateStart, then
 * applicationCreateEnd, then mainActivityCreateStart, then the log methods. Each log runs at most
 * once, since its flag is cleared after use; only the fresh-content flag can be re-armed.
 * setExtraCustomParams times arbitrary blocks into a shared map, which is formatted when fresh
 * content is logged.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.os.SystemClock
import android.util.Log
import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

/**
 * Example
 * ```
 * var test = 1
 * ColdStartTracker.setExtraCustomParams("testCart") {
 *     test = 2
 * }
 * ColdStartTracker.logColdStartFreshContentTime()
 * ```
 */
object ColdStartTracker {
    /**
     * Zero means mainActivityCreateStart has not run yet, and both log methods then do nothing.
     */
    private var mainActivityStartTime: Long = 0
    private var shouldLogColdStartNoContentTime = true
    private var shouldLogColdStartFreshContentTime = true
    private var extraCustomParamsMap: MutableMap<String, Any> = mutableMapOf()
    private var startAppOnCreateTime: Long = 0
    /**
     * Stays 0 if applicationCreateEnd is never called, so the totals then cover only the activity
     * part.
     */
    private var appCreateDuration: Long = 0

    fun applicationCreateStart() {
        startAppOnCreateTime = SystemClock.elapsedRealtime()
    }

    fun applicationCreateEnd() {
        // Needs applicationCreateStart first; otherwise the start is 0 and the result is the whole
        // time since boot.
        appCreateDuration = SystemClock.elapsedRealtime() - startAppOnCreateTime
    }

    fun mainActivityCreateStart() {
        mainActivityStartTime = SystemClock.elapsedRealtime()
    }

    fun logColdStartNoContentTime() {
        if (shouldLogColdStartNoContentTime && mainActivityStartTime != 0L) {
            // The flag is cleared before logging, so later calls skip.
            shouldLogColdStartNoContentTime = false
            // E.g. the activity started at 10,000 ms, it is now 10,800 ms and app create took 300
            // ms, so 800 + 300 = 1,100 ms.
            val coldStartNoContentTime = SystemClock.elapsedRealtime() - mainActivityStartTime + appCreateDuration
            OathAnalytics.logColdStartStats(
                    Config.ColdStart.NO_CONTENT,
                    coldStartNoContentTime,
                    ColdStartParamMap.withDefaults()
                            .networkType(ECSuperNetworkUtils.getNetworkTypeName())
            )
            "cold_start no content:$coldStartNoContentTime".log()
        }
    }

    /**
     * Add custom params to the cold start custom params map
     * @param key The key of the value in the custom params map
     * @param fn The action whose execution time is stored in the custom params map
     */
    fun setExtraCustomParams(key: String, fn: () -> Unit) {
        val start = SystemClock.elapsedRealtime()
        fn()
        // Stored in milliseconds; a repeated key overwrites the earlier value, and if fn throws,
        // nothing is stored.
        extraCustomParamsMap[key] = SystemClock.elapsedRealtime() - start
    }

    /**
     * Log the cold start display time by [OathAnalytics.logDurationEvent]
     */
    fun logColdStartFreshContentTime(freshContentTime: Long = SystemClock.elapsedRealtime()) {
        // Calls the private function of the same name, which also requires mainActivityStartTime
        // to be set.
        if (shouldLogColdStartFreshContentTime()) {
            // freshContentTime must come from SystemClock.elapsedRealtime, the same clock as the
            // start values.
            val coldStartDisplayTime = freshContentTime - mainActivityStartTime + appCreateDuration
            // Values become strings, then the map's own JSON is added under "data", replacing any
            // custom entry with that key.
            val coldStartCustomParamsMap = extraCustomParamsMap.mapValues { it.value.toString() }
                    .toMutableMap()
                    .apply { put("data", toJson()) }
            "coldStartDisplayTime : $coldStartDisplayTime".log()
            "coldStartCustomParamsMap : $coldStartCustomParamsMap".log()
            OathAnalytics.logDurationEvent(
                    "cold_start_display",
                    coldStartDisplayTime,
                    ColdStartParamMap.withDefaults()
                            .networkType(ECSuperNetworkUtils.getNetworkTypeName())
            )
            // The flag is cleared only after logging, unlike in the no-content path.
            shouldLogColdStartFreshContentTime = false
        }
    }

    /**
     * Set [shouldLogColdStartFreshContentTime]
     */
    fun setShouldLogColdStartFreshContentTime(shouldLog: Boolean) {
        // Passing true lets the next logColdStartFreshContentTime report again.
        shouldLogColdStartFreshContentTime = shouldLog
    }

    private fun shouldLogColdStartFreshContentTime(): Boolean {
        // log if the fresh content time haven't been logged yet and main activity creation has been recorded
        return shouldLogColdStartFreshContentTime && mainActivityStartTime > 0
    }
}

/**
 * File-private debug logging under the "ColdStartTracker" tag.
 */
private fun String.log() {
    Log.d("ColdStartTracker", this)
}
