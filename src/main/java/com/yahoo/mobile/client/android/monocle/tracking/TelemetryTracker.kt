/*
 * Forwards telemetry events to the configured tracking delegate and measures named durations.
 * startDurationEvent records a start time in a process-wide map keyed by event name.
 * stopDurationEvent removes that entry and reports the elapsed milliseconds together with common
 * module and device info.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import android.os.Build
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

internal object TelemetryTracker {
    const val EVENT_SEARCH_QUERY_RESPONSE = "search_query_response"
    const val EVENT_SEARCH_PAGE_FIRST_LOAD = "search_page_first_load"

    private const val MODULE_NAME = "monocle"
    private const val MODULE_VERSION = "14.10.0"

    private val timedEventMap = LinkedHashMap<String, Long>()

    fun logEvent(eventName: String, args: Map<String, String>) {
        // An event with an empty name or no arguments is dropped silently.
        if (eventName.isEmpty() || args.isEmpty()) {
            return
        }

        MonocleEnvironment.config.trackingDelegate.logTelemetryEvent(eventName, args)
    }

    fun startDurationEvent(eventName: String) {
        if (eventName.isEmpty()) {
            return
        }

        // Calling this again for the same name overwrites the earlier start, so timing restarts
        // from the latest call.
        timedEventMap[eventName] = System.currentTimeMillis()
    }

    fun stopDurationEvent(eventName: String) {
        if (eventName.isEmpty()) {
            return
        }

        // A stop without a matching start does nothing. Because the entry is removed, each start
        // is reported at most once.
        if (timedEventMap.containsKey(eventName)) {
            val timestamp = timedEventMap.remove(eventName)
            timestamp?.let {
                val duration = System.currentTimeMillis() - it
                // A zero or negative elapsed time is not reported. For example, a start at 1000 ms
                // and a stop at 1250 ms give duration 250, sent as event_duration "250".
                if (duration > 0) {
                    val data = mutableMapOf<String, String>()
                    addCommonInfo(data)
                    data["event_duration"] = duration.toString()
                    MonocleEnvironment.config.trackingDelegate.logDurationEvent(eventName, duration, data)
                }
            }
        }
    }

    private fun addCommonInfo(data: MutableMap<String, String>) {
        data["module"] = MODULE_NAME
        data["version"] = MODULE_VERSION
        data["device_model"] = Build.MODEL
        // The debug flag is always reported as "false".
        data["debug"] = "false"
        data["stage"] = MonocleEnvironment.config.utherHostEnvironment.name
        data["property"] = MonocleEnvironment.appProperty.name
    }
}
