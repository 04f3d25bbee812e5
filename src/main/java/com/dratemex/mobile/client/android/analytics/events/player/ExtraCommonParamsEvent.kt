package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Parameters an app adds to every later analytics beacon of the player; only keys that start
 * with "x_" are taken.
 */
class ExtraCommonParamsEvent(val extraCommonParams: Map<String, String>?) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.EXTRA_COMMON_PARAMS.toString()

    override fun toString(): String {
        return "ExtraCommonParamsEvent{extraCommonParams=" + extraCommonParams + "} " + super.toString()
    }
}
