/*
 * Sends NPS survey analytics events. logEvent adds an "nps_ver" entry to the caller's parameter
 * map and wraps the map in a default EventParamMap tagged with the "nps" SDK name. It then passes
 * the result to OathAnalytics as a standard, uncategorized event. The nested constants name the
 * events that the survey screen reports.
 */
package com.quatador.mobile.analytics.nps

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import java.util.HashMap

object EventLogger {

    const val PARAM_KEY_SURVEY_URL = "nps_survey_url"
    const val PARAM_KEY_DONE_URL = "nps_survey_done_url"
    const val PARAM_KEY_SURVEY_INSTANCE_ID = "paid"

    fun logEvent(eventName: String, customParams: MutableMap<String, Any?>? = HashMap()) {
        EventParamMap.withDefaults().run {
            // A null map is replaced with an empty one. A non-null map is changed in place, so the
            // caller's map also gains the nps_ver key.
            val params = customParams ?: HashMap()
            params["nps_ver"] = "version"
            @Suppress("UNCHECKED_CAST")
            customParams(params as Map<String, Any>)
            sdkName("nps")
            OathAnalytics.logEvent(eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, this)
        }
    }

    class NPSSurveyEvents private constructor() {

        companion object {
            const val EVENT_NPS_NETWORK_FAILURE = "nps_network_failure"
            const val EVENT_NPS_SURVEY_AVAILABLE = "nps_survey_available"
            const val EVENT_NPS_SURVEY_CANCELED = "nps_survey_canceled"
            const val EVENT_NPS_SURVEY_DONE = "nps_survey_done"
            const val EVENT_NPS_SURVEY_SHOWN = "nps_survey_shown"
        }
    }
}
