/*
 * Returns a fresh no-op WiremockLogger on each read of logger.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics

internal object WiremockLoggerFactory {
    @JvmStatic
    val logger: WiremockLogger
        get() = NoOpWiremockLoggerImpl()
}
