/*
 * Forwards analytics events to the AnalyticsLogger singleton, either as given or with an error
 * code and message merged into the params; callers reach one shared instance through getInstance.
 */
package com.quatador.mobile.platform.phoenix.core

/**
 * Analytics entry point of the registration and Google sign-in code; logs through
 * [AnalyticsLogger].
 */
class AnalyticsTracker private constructor() {

    fun logEvent(eventName: String, customParams: MutableMap<String, Any>?) {
        AnalyticsLogger.getInstance().logEvent(eventName, customParams)
    }

    fun logErrorEvent(eventName: String, errorMessage: String?) {
        AnalyticsLogger.getInstance().logEventWithInfo(eventName, errorMessage)
    }

    fun logErrorEventWithCode(eventName: String, errorCode: Int, errorMessage: String?, customParams: Map<String?, Any?>?) {
        val params = HashMap<String, Any>()
        // Null keys and null values are dropped because the params map accepts neither; the error
        // code set next then overwrites any entry under the same key.
        customParams?.forEach { (key, value) -> if (key != null && value != null) params[key] = value }
        params[AnalyticsLogger.KEY_ERROR_CODE] = errorCode
        errorMessage?.let { params[AnalyticsLogger.KEY_ERROR_MESSAGE] = it }
        AnalyticsLogger.getInstance().logEvent(eventName, params)
    }

    companion object {
        private val instance = AnalyticsTracker()

        @JvmStatic
        fun getInstance(): AnalyticsTracker = instance
    }
}
