package com.yahoo.mobile.client.android.libs.ecmix.init

import android.os.SystemClock

import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

import java.util.concurrent.ConcurrentHashMap

import kotlin.time.Duration
import kotlin.time.measureTime

/**
 * Tracker for measuring and logging cold start performance metrics.
 *
 * This tracker measures two key metrics:
 * 1. No content time - Time from app creation to when basic UI is ready (no dynamic content)
 * 2. Fresh content time - Time from app creation to when fresh content is displayed
 *
 * It also tracks execution times for specific initialization tasks to help with performance optimization.
 */
object ECSuperColdStartTracker {
    private const val TAG = "ECSuperColdStartTracker"

    private var startAppOnCreateTime = 0L
    private var appCreateDuration = 0L
    private var mainActivityStartTime = 0L
    /**
     * Entries are keyed by name. Recording the same key again replaces the earlier duration.
     */
    private val executionTimeMap: MutableMap<String, Duration> = ConcurrentHashMap()

    /**
     * Both flags start true and are cleared by their first log, so each metric logs at most once
     * unless re-enabled.
     */
    private var shouldLogColdStartNoContentTime: Boolean = true
    private var shouldLogColdStartFreshContentTime: Boolean = true

    /**
     * Dumps tracked execution times to a string map
     */
    private fun MutableMap<String, String>.dumpExecutionTimeMap() {
        executionTimeMap.forEach { (name, value) -> this[name] = value.toString() }
    }

    /**
     * Marks the start of Application.onCreate()
     * Call this at the beginning of your Application's onCreate method
     */
    fun applicationCreateStart() {
        startAppOnCreateTime = SystemClock.elapsedRealtime()
    }

    /**
     * Marks the end of Application.onCreate()
     * Call this at the end of your Application's onCreate method
     */
    fun applicationCreateEnd() {
        // If applicationCreateStart was never called, the start is 0 and this becomes the full
        // time since boot.
        appCreateDuration = SystemClock.elapsedRealtime() - startAppOnCreateTime
    }

    /**
     * Marks the start of the main activity
     * Call this at the beginning of your main activity's onCreate method
     */
    fun mainActivityCreateStart() {
        mainActivityStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * Logs cold start time when basic UI is displayed (without dynamic content)
     * 
     * This metric represents the time when a basic version of the UI is displayed to the user,
     * before any dynamic content is loaded. This is typically when the first frame is drawn
     * or when a skeleton/placeholder UI is shown.
     * 
     * @param customParams Additional parameters to include in the analytics event
     */
    fun logColdStartNoContentTime(customParams: Map<String, String> = mapOf()) {
        // Nothing is logged until mainActivityCreateStart has run. The flag is cleared before
        // logging so repeated calls do nothing.
        if (shouldLogColdStartNoContentTime && mainActivityStartTime != 0L) {
            shouldLogColdStartNoContentTime = false
            val displayTimeStamp = SystemClock.elapsedRealtime()
            // Example: onCreate took 300 ms, the activity started at 10,000 and display came at
            // 10,900, giving 900 + 300 = 1,200 ms. The gap between Application.onCreate and the
            // activity start is not counted.
            val displayTime = displayTimeStamp - mainActivityStartTime + appCreateDuration
            val params = ColdStartParamMap.withDefaults()
                .networkType(ECSuperNetworkUtils.getNetworkTypeName())
                .customParams(customParams)
            OathAnalytics.logColdStartStats(Config.ColdStart.NO_CONTENT, displayTime, params)
        }
    }

    /**
     * Logs cold start time when fresh content is displayed
     * 
     * This metric represents the time when the fully loaded UI with fresh content is displayed to the user.
     * This is typically when personalized content is shown to the user after data loading completes.
     * 
     * @param displayTimeStamp The timestamp when content was displayed (defaults to current time)
     * @param customParams Additional parameters to include in the analytics event
     */
    fun logColdStartFreshContentTime(
        displayTimeStamp: Long = SystemClock.elapsedRealtime(),
        customParams: Map<String, String> = mapOf(),
    ) {
        if (shouldLogColdStartFreshContentTime()) {
            shouldLogColdStartFreshContentTime = false
            // displayTimeStamp must come from SystemClock.elapsedRealtime(), the same clock as
            // mainActivityStartTime. Otherwise the difference is meaningless.
            val displayTime = displayTimeStamp - mainActivityStartTime + appCreateDuration
            val executionTimeCustomParams = mutableMapOf<String, String>().apply {
                dumpExecutionTimeMap()
                this["data"] = toJson()
            }

            OathAnalytics.logDurationEvent(
                "cold_start_display",
                displayTime,
                ColdStartParamMap.withDefaults()
                    .networkType(ECSuperNetworkUtils.getNetworkTypeName())
                    .customParams(customParams + executionTimeCustomParams),
            )
        }
    }

    /**
     * Records the execution time of a specific block of code
     * 
     * This utility function helps measure the performance of initialization tasks
     * by tracking how long they take to execute.
     * 
     * @param key The name to identify this execution time measurement
     * @param block The code block to measure
     */
    fun recordExecutionTime(key: String, block: () -> Unit) {
        // The block runs on the caller's thread. If it throws, the exception propagates and no
        // entry is recorded.
        executionTimeMap[key] = measureTime(block)
    }

    private fun shouldLogColdStartFreshContentTime(): Boolean {
        return shouldLogColdStartFreshContentTime && mainActivityStartTime > 0L
    }

    /**
     * Allows enabling or disabling the tracking of fresh content cold start time
     * 
     * @param isEnable Whether to enable tracking
     */
    fun setShouldLogColdStartFreshContentTime(isEnable: Boolean) {
        // Passing true after a log allows the metric to be logged again.
        shouldLogColdStartFreshContentTime = isEnable
    }

    /**
     * Allows enabling or disabling the tracking of no content cold start time
     * 
     * @param isEnable Whether to enable tracking
     */
    fun setShouldLogColdStartNoContentTime(isEnable: Boolean) {
        shouldLogColdStartNoContentTime = isEnable
    }
}
