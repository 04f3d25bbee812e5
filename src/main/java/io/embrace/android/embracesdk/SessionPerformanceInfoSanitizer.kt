/*
 * Filters a possibly null session performance record by the enabled component keys, returning null
 * when there is no record. The shared performance fields are sanitized by PerformanceInfoSanitizer
 * and used to seed a builder, then network requests are kept or cleared depending on one component
 * key.
 */
package io.embrace.android.embracesdk

import io.embrace.android.embracesdk.logging.InternalEmbraceLogger
import io.embrace.android.embracesdk.logging.InternalStaticEmbraceLogger

internal class SessionPerformanceInfoSanitizer constructor(
    private val sessionPerformanceInfo: SessionPerformanceInfo?,
    private val enabledComponents: Set<String>,
) : Sanitizable<SessionPerformanceInfo?> {
    override fun sanitize(): SessionPerformanceInfo? {
        InternalStaticEmbraceLogger.logDeveloper("SessionPerformanceInfoSanitizer", "sanitize")
        return sessionPerformanceInfo?.let {
            val builder = SessionPerformanceInfo.fromPerformanceInfo(
                PerformanceInfoSanitizer(it, enabledComponents).sanitize()
            )
            InternalStaticEmbraceLogger.logDeveloper("SessionPerformanceInfoSanitizer", "shouldSendCapturedNetwork: ${shouldSendCapturedNetwork()}")

            // Network requests come from the unsanitized record, so they survive whole or not at
            // all.
            if (shouldSendCapturedNetwork()) {
                builder.withNetworkRequests(sessionPerformanceInfo.networkRequests)
            } else {
                builder.withNetworkRequests(null)
            }
            return builder.build()
        }
    }

    /**
     * Matches the exact key "pr_nr" only; an empty set drops network requests.
     */
    private fun shouldSendCapturedNetwork(): Boolean {
        return enabledComponents.contains("pr_nr")
    }
}
