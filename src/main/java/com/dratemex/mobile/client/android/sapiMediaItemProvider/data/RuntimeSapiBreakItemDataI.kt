package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.dratemex.mobile.ad.client.model.AdV1

/**
 * Mutable runtime state of a break item, including ad latency measurements.
 */
interface RuntimeSapiBreakItemDataI {
    /**
     * Null until an ad has been resolved for the break.
     */
    var ad: AdV1?
    var isAdViewBeaconFired: Boolean
    /**
     * Latencies are nullable so an unmeasured stage stays distinct from a zero-millisecond one.
     */
    var refId:String?

    // Latency measurements
    var adInitializationLatencyMs:Long?
    var adResolutionLatencyMs:Long?
    var networkLatencyMs:Long?
    var responseParseTimeMs: Long?
}
