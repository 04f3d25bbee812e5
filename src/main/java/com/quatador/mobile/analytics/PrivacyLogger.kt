/*
 * Lets the privacy library log through OathAnalytics: events go out as STANDARD and UNCATEGORIZED
 * with the SDK name set, and telemetry goes out with a fixed duration of 100 and status 200; a
 * null eventName throws at the !! before any gate is checked.
 */
package com.quatador.mobile.analytics

import com.quatador.mobile.privacy.PrivacyLog

class PrivacyLogger : PrivacyLog.Logger {

    override fun logEvent(eventName: String?, eventParams: MutableMap<String, String?>?) {
        @Suppress("UNCHECKED_CAST")
        OathAnalytics.logEvent(eventName!!, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults().customParams(eventParams as Map<String, Any>?).sdkName("oathanalytics_android"))
    }

    override fun logTelemetry(eventName: String?, eventParams: MutableMap<String, String?>?) {
        @Suppress("UNCHECKED_CAST")
        OathAnalytics.logTelemetry(eventName!!, "http://telemetry.example", 100, 200,
                TelemetryParamMap.withDefaults().customParams(eventParams as Map<String, String>?))
    }
}
