/*
 * Sends telemetry log entries through the configured tracking delegate, adding the current
 * screen's space id and a fixed SDK version to each entry. The UI-event and throwable overloads
 * both build a parameter map and pass it to logEvent(eventName, args), which skips calls with an
 * empty name or an empty map. trackScreen is mutable and read at send time, so each entry carries
 * the space id of whatever screen is set when it is logged.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException

class TelemetryTracker(var trackScreen: TrackScreen? = null) {
    
    companion object {
        // PARAMS
        const val PARAMS_SPACE_ID = "spaceid"
        const val PARAMS_SDK_VERSION = "sdkversion"
        
        // PARAMS FOR TDS
        const val PARAMS_CHANNEL_TYPE = "channel_type"
        const val PARAMS_VIDEO_DURATION = "video_duration"
        const val PARAMS_UPLOAD_DURATION = "upload_duration"
        const val PARAMS_TRANSCODE_DURATION = "transcode_duration"
        const val PARAMS_VIDEO_SIZE = "video_size"
        const val PARAMS_DEVICE = "device"
        
        private const val EVENT_NAME = "tds_log"
        private const val MODULE_VERSION = "10.2.0"
    }
    
    fun logEvent(eventName: String = EVENT_NAME, args: Map<String, String>) {
        if (eventName.isEmpty() || args.isEmpty()) return
        
        // A copy is used, so adding the space id and version never changes the caller's map.
        val paramMap = args.toMutableMap()
        // When trackScreen or its spaceId is null, the template writes the text "null" under
        // spaceid instead of leaving the key out.
        paramMap.put(PARAMS_SPACE_ID, "${trackScreen?.spaceId}")
        paramMap.put(PARAMS_SDK_VERSION, MODULE_VERSION)
        TDSEnvironment.config.trackingDelegate.logTelemetryEvent(eventName, paramMap)
    }
    
    fun logUiEvent(eventName: String = EVENT_NAME, errorCode: String = "", message: String = "", tag: String = "") {
        // Only an empty message skips logging; an empty tag still gives a message such as "[]
        // timeout".
        if (eventName.isEmpty() || message.isEmpty()) return
        val telemetryParams = PWTelemetryParams().apply {
            severity = "warn"
            this.errorcode = errorCode
            this.message = "[$tag] $message"
        }
        logEvent(eventName, telemetryParams.telemetryParams)
    }
    
    fun logEvent(t: Throwable?) {
        // Null and every other throwable type are ignored; request exceptions are logged under the
        // default event name.
        if (t !is TDSRequestException) return
        t.telemetryParams?.let { logEvent(args = it.telemetryParams) }
    }
}
