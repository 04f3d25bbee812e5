package com.dratemex.mobile.ad.client.resolver

/**
 * Container class to hold all instrumentation stats for an ad-call. Stats are optional
 * fields.
 *
 * @param networkLatencyMs optional network latency (in ms)
 * @param responseParseTimeMs optional response parsing time for ads call (in ms)
 */
data class AdResolutionStats(val networkLatencyMs: Long = -1, val responseParseTimeMs: Long = -1)
