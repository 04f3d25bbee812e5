package com.yahoo.mobile.client.android.monocle.tracking

/**
 * How an event name is built from a [TrackEventPattern]'s pattern string.
 */
sealed class MNCTrackEventNameRule {

    abstract fun getEventName(pattern: String): String

    /**
     * The screen's event prefix followed by the pattern, e.g. "ssdk_searchlisting_" +
     * "item_click". Params without a prefix give the bare pattern.
     */
    class ByPrefix(private val trackingParams: MNCTrackingParams) : MNCTrackEventNameRule() {
        override fun getEventName(pattern: String): String = "${trackingParams.eventPrefix.orEmpty()}$pattern"
    }
}
