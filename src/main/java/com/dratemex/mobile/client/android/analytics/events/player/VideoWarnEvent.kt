/*
 * Wraps a warning code and message, built directly or from an exception, optionally paired with
 * sticky parameters, and reports itself under the video warn type.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.analytics.OMStickyParameters
import com.dratemex.mobile.client.android.analytics.util.ExceptionUtil

class VideoWarnEvent(val errorCode: String, val errorString: String, val srcEventType: EventSourceType?): TelemetryEvent() {
    /**
     * Stays null unless the four-argument constructor supplies it; the private setter keeps it
     * fixed afterwards.
     */
    var omStickyParameters: OMStickyParameters? = null
        private set

    constructor(errorCode: String, errorString: String,
                eventSourceType: EventSourceType?, omStickyParameters: OMStickyParameters?) :
            this(errorCode, errorString, eventSourceType) {
        this.omStickyParameters = omStickyParameters
    }

    /**
     * The exception is turned into a string by ExceptionUtil before it reaches the primary
     * constructor.
     */
    constructor(errorCode: String, e: Exception, eventSourceType: EventSourceType?)
            : this(errorCode, ExceptionUtil.turnExceptionToString(e), eventSourceType)

    override fun toString(): String {
        return "VideoWarnEvent{" +
                "errorCode='" + errorCode + '\'' +
                ", errorString='" + errorString + '\'' +
                " } " + super.toString()
    }

    /**
     * The collector is not called for this event.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {}
    override fun type(): String = TelemetryEventType.VIDEO_WARN.toString()
}
