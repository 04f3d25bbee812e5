package com.quatador.mobile.analytics

/**
 * The events Snoopy hands straight to YI13N: clicks, telemetry and direct events.
 */
interface YSNSnoopyYI13NCompatibilityAdditions {
    fun logClick(spaceId: Long, pageParams: Map<String, Any>?, clickInfo: Map<String, Any>?)

    fun logTelemetry(telemetryType: YSNSnoopy.YSNTelemetryEventType?, telemetryJSON: String?)

    fun logDirectEvent(eventName: String?, eventParams: Map<String, Any>?, hostName: String?, isIntentionalUserAction: Boolean?)
}
