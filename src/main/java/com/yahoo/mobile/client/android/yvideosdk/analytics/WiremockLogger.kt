package com.yahoo.mobile.client.android.yvideosdk.analytics

/**
 * Sends client-side debug messages to a debug host.
 */
interface WiremockLogger {

    /**
     * sends log to the debug host
     * @param eventName  event name of the local event
     * @param paramsMap all types (sensitive and public)
     */
    fun logToDebugHost(eventName: String?, paramsMap: Map<*, *>)

    /**
     * Shared mutable state for every logger; it starts empty and nothing here sets it.
     */
    companion object {
        /**
         * The set Url of debug server endpoint
         */
        var debugUrlEndpoint = ""
    }
}
