package com.yahoo.mobile.client.android.yvideosdk.analytics

/**
 * No-op implementation of WiremockLogger interface
 */
internal class NoOpWiremockLoggerImpl : WiremockLogger {

    /**
     * Does nothing.
     * @param eventName  event name of the local event
     * @param paramsMap all types (sensitive and public)
     */
    override fun logToDebugHost(eventName: String?, paramsMap: Map<*, *>) {}

}
