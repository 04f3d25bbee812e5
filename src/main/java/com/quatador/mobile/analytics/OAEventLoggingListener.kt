/*
 * Callback interface for logged events: didLogEvent receives the full event details, while
 * didLogDirectEvent receives only the event name, parameters and host name.
 */
package com.quatador.mobile.analytics

interface OAEventLoggingListener {
    fun didLogEvent(
        eventName: String, eventType: Config.EventType, spaceId: Long, fromUserInteraction: Boolean,
        params: Map<String, Any>?, linkViews: List<Map<String, String>>?,
        reasonCode: Config.ReasonCode?, sdkName: String?,
        eventTrigger: Config.EventTrigger
    )

    fun didLogDirectEvent(
        eventName: String, params: Map<String, Any>?,
        hostName: String?
    )
}
