package com.quatador.mobile.shadowfax

import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.TelemetryParamMap

// Wrapper class to hide OathAnalytics SDK Events logging
class EventLogger private constructor() {

    @JvmField
    @VisibleForTesting
    val oathAnalyticsProxy = OathAnalyticsProxy()

    /**
     * Log Event with the default parameters of the analytics SDK.
     * "custom_params" will add other custom keys sent as param map - if any.
     * The default param "user_interaction" is set to false for these events.
     * @param eventName the event name to be logged
     * @param customParams the custom params if needed to add more params with fixed list of standard params.
     * */
    fun logNonUserInteractionEvent(eventName: String, customParams: MutableMap<String, String>?) {
        // A null map is replaced by a fresh one. A non-null map is the caller's own and is
        // modified in place, so the caller will afterwards see sdk_ver and any mab_event added
        // here.
        var mCustomParams = customParams
        if (mCustomParams == null) {
            mCustomParams = mutableMapOf()
        }
        // Written after the caller's entries, so this replaces any sdk_ver the caller supplied.
        mCustomParams[TRACKING_KEY_SDK_VERSION] = TRACKING_PARAM_SDK_VERSION

        // mab_test counts only when it is present and non-empty. Received-style events then get
        // mab_event "0" (display).
        val hasMabTest = !mCustomParams[PARAM_KEY_MESSAGE_MABTEST].isNullOrEmpty()
        updateParamsForMabEvent(true, hasMabTest, mCustomParams)
        // trackingSDKName is read at log time, so a later setIsAutoMde call changes the name on
        // every event after it, e.g. "shadowfax-manual" becomes "shadowfax-auto".
        val eventParamMap = EventParamMap.withDefaults()
            .sdkName(trackingSDKName)
            .customParams(mCustomParams)
            .userInteraction(false)

        oathAnalyticsProxy.logEvent(eventName, eventParamMap)
    }

    /**
     * Log Event with the default parameters of the analytics SDK.
     * "custom_params" will add other custom keys sent as param map - if any.
     * The default param "user_interaction" is set to true for these events.
     * @param eventName the event name to be logged
     * @param customParams the custom params if needed to add more params with fixed list of standard params.
     */
    fun logUserInteractionEvent(eventName: String, customParams: MutableMap<String, String>?) {
        var mCustomParams = customParams
        if (mCustomParams == null) {
            mCustomParams = mutableMapOf()
        }
        mCustomParams[TRACKING_KEY_SDK_VERSION] = TRACKING_PARAM_SDK_VERSION

        // mab_event is considered only when msg_action is present. With no action, nothing is
        // added even if mab_test is set. "dismissed" and "clear" are skipped, and every other
        // action is marked "1" (engagement).
        val msgAction = mCustomParams[PARAM_KEY_MESSAGE_ACTION]
        if (msgAction != null) {
            when (msgAction) {
                "dismissed", "clear" -> {
                    // No mab_event for these actions
                }
                else -> {
                    val hasMabTest = !mCustomParams[PARAM_KEY_MESSAGE_MABTEST].isNullOrEmpty()
                    updateParamsForMabEvent(false, hasMabTest, mCustomParams)
                }
            }
        }
        val eventParamMap = EventParamMap.withDefaults()
            .sdkName(trackingSDKName)
            .customParams(mCustomParams)
            .userInteraction(true)

        oathAnalyticsProxy.logEvent(eventName, eventParamMap)
    }

    /**
     * @param eventName event name to be logged.
     * @param url worker service url path
     * @param durationInMillis time taken in millis to complete network request
     * @param httpStatus response code received
     * @param customParams - the custom params if needed to add more params with fixed list of standard params.
     */
    fun logTelemetryEvent(eventName: String, url: String, durationInMillis: Long, httpStatus: Int, customParams: MutableMap<String, String>?) {
        var mCustomParams = customParams
        if (mCustomParams == null) {
            mCustomParams = mutableMapOf()
        }
        // Telemetry gets sdk_ver but never mab_event.
        mCustomParams[TRACKING_KEY_SDK_VERSION] = TRACKING_PARAM_SDK_VERSION
        oathAnalyticsProxy.logTelemetry(eventName, url, durationInMillis, httpStatus, mCustomParams)
    }

    object GetAssociationsEvents {
        const val EVENT_GET_ASSOCIATIONS_SUCCESS = "shfx_get_associations_success"
        const val EVENT_GET_ASSOCIATIONS_FAILURE = "shfx_get_associations_failure"
        const val EVENT_GET_ASSOCIATIONS_NETWORK_FAILURE = "shfx_get_associations_network_failure"
    }

    object AssociationEvents {
        const val EVENT_ASSOCIATION_SUCCESS = "shfx_association_success"
        const val EVENT_ASSOCIATION_FAILURE = "shfx_association_failure"
        const val EVENT_ASSOCIATION_NETWORK_FAILURE = "shfx_association_network_failure"
    }

    object GetSubscriptionsEvents {
        const val EVENT_GET_SUBSCRIPTIONS_SUCCESS = "shfx_get_subscriptions_success"
        const val EVENT_GET_SUBSCRIPTIONS_FAILURE = "shfx_get_subscriptions_failure"
        const val EVENT_GET_SUBSCRIPTIONS_NETWORK_FAILURE = "shfx_get_subscriptions_network_failure"
    }

    object SubscriptionEvents {
        const val EVENT_SUBSCRIPTION_SUCCESS = "shfx_subscription_success"
        const val EVENT_SUBSCRIPTION_FAILURE = "shfx_subscription_failure"
        const val EVENT_SUBSCRIPTION_NETWORK_FAILURE = "shfx_subscription_network_failure"
    }

    object RegistrationEvents {
        const val EVENT_REGISTRATION_SUCCESS = "shfx_registration_success"
        const val EVENT_REGISTRATION_FAILURE = "shfx_registration_failure"
        const val EVENT_REGISTRATION_NETWORK_FAILURE = "shfx_registration_network_failure"
    }

    // Events and Params for Lifecycle Events
    object InternalErrorEvents {
        const val EVENT_APP_LIFECYCLE_OBSERVER_REGISTER_FAILURE = "shfx_app_lifecycle_observer_register_failure"
    }

    // Events and Params for Notification Events and Permission states
    object NotificationEvents {
        const val NOTIFICATION_RECEIVED = "notification_received"
        const val SHFX_NOTIFICATION_RECEIVED = "shfx_notification_received"
        const val SILENT_NOTIFICATION_RECEIVED = "silent_notification_received"
        const val NOTIFICATION_DISCARDED = "notification_discarded"
        const val NOTIFICATION_ENGAGED = "notification_engaged"

        // Supported Notification Permissions
        const val NOTIFICATION_PERMISSION_CHANGED = "notification_permission_changed"
        const val NOTIFICATION_PERMISSION_STATUS = "notification_permission_status"

        const val NOTIFICATION_PREPROMPT_DISPLAYED = "notification_preprompt_displayed"
        const val NOTIFICATION_PREPROMPT_RESULT = "notification_preprompt_result"

        const val NOTIFICATION_NATIVEDIALOG_DISPLAYED = "notification_nativedialog_displayed"
        const val NOTIFICATION_NATIVEDIALOG_RESULT = "notification_nativedialog_result"
    }

    /**
     * All calls to the static OathAnalytics API pass through this instance, and the debug-only
     * logging runs before each call.
     */
    class OathAnalyticsProxy {

        fun logEvent(eventName: String, eventParamMap: EventParamMap) {
            logInDebugBuild(eventName, eventParamMap)
            // Every event goes out as STANDARD and UNCATEGORIZED. The only thing that separates
            // user-interaction events is the userInteraction flag.
            OathAnalytics.logEvent(eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap)
        }

        fun logTelemetry(eventName: String, url: String, durationInMillis: Long, httpStatus: Int, customParams: MutableMap<String, String>) {
            logMapInDebugBuild(eventName, customParams)
            OathAnalytics.logTelemetry(eventName, url, durationInMillis, httpStatus,
                TelemetryParamMap.withDefaults().customParams(
                    customParams
                ))
        }

        fun logInDebugBuild(eventName: String, eventParamMap: EventParamMap) {
            if (ShadowfaxUtil.BuildConfig_DEBUG()) {
                // The custom params are read back from the built map, and logMapInDebugBuild
                // accepts a null result.
                val customParams = eventParamMap.get(Config.EventParam.CUSTOM_PARAMS)
                logMapInDebugBuild(eventName, customParams)
            }
        }

        fun logMapInDebugBuild(eventName: String, customParams: Map<String, *>?) {
            if (ShadowfaxUtil.BuildConfig_DEBUG()) {
                // The messages are only assembled here; nothing is printed
                try {
                    // Any Throwable from formatting is caught, so the debug step that runs before
                    // OathAnalytics.logEvent cannot stop the event from being sent.
                    val log = StringBuilder()
                    log.append("+++ logMapInDebugBuild(eventName: ").append(eventName)
                    log.append(", customParams: ").append(customParams)
                    val entries = StringBuilder()
                    if (customParams != null) {
                        for ((key, value1) in customParams) {
                            var value = value1
                            // Null values are shown as an empty string.
                            if (value == null) {
                                value = ""
                            }
                            entries.append("[" + key + "]=" + value + "\n")
                        }
                    }
                    StringBuilder().append("+++ customParams: ").append(entries)
                } catch (e: Throwable) {
                    StringBuilder().append("+++ !!! exception in printoout(): ").append(e)
                }
            }
        }
    }

    companion object {
        // Tracking SDK name and version
        private const val TRACKING_PARAM_SDK_VERSION = "10.2.3"

        @VisibleForTesting
        val TRACKING_PARAM_SDK_NAME = "shadowfax"

        @JvmField
        @VisibleForTesting
        val TRACKING_KEY_SDK_VERSION = "sdk_ver"
        const val TRACKING_KEY_COLD_START_DISPLAY: String = "shadowfax_init"
        const val TRACKING_KEY_BCOOKIE_PROVIDER_INIT_TIME: String = "bcookie_provider_init"
        /**
         * These are appended to TRACKING_PARAM_SDK_NAME to form trackingSDKName.
         */
        const val postfix_auto = "-auto"
        const val postfix_manual = "-manual"

        @JvmField
        @VisibleForTesting
        var isAutoMode = false // initialize with manual mode

        /**
         * This must match isAutoMode's initial value, because setIsAutoMde rebuilds the name only
         * when the mode changes.
         */
        @JvmField
        @VisibleForTesting
        var trackingSDKName: String = TRACKING_PARAM_SDK_NAME + postfix_manual // initialize with manual mode

        // string Subtype Keys
        const val PARAM_KEY_MESSAGE_TOPIC = "msg_topic"
        const val PARAM_KEY_MESSAGE_ACTION = "msg_action"
        const val PARAM_KEY_MESSAGE_TYPE = "msg_type"
        const val PARAM_KEY_MESSAGE_FORMAT = "msg_format"
        const val PARAM_KEY_MESSAGE_ID = "msg_id"
        const val PARAM_KEY_MESSAGE_CHANNEL = "msg_channel"
        const val PARAM_KEY_MESSAGE_PSA = "msg_shfx_type"
        const val PARAM_KEY_MESSAGE_MABTEST = "mab_test"
        const val PARAM_KEY_MESSAGE_MABEVENT = "mab_event" // 1 for engagement, 0 for display
        const val PARAM_KEY_SLK = "slk"
        const val PARAM_KEY_P_SEC = "p_sec"

        const val PARAM_KEY_ERROR_TYPE = "error_type"
        const val PARAM_KEY_ERROR_CODE = "s_e_code"
        const val PARAM_KEY_ERROR_MESSAGE = "s_e_msg"
        const val PARAM_KEY_MESSAGE_TEXT = "msg_txt"
        const val PARAM_KEY_MESSAGE_PRODUCER = "msg_producer"

        // SDK Initialized event
        const val EVENT_SDK_INITIALIZED = "shfx_sdk_initialized"

        // error_type param values
        const val ERROR_USR_DISABLED_NOTIFICATION = "user_disabled_notification"
        const val ERROR_NOTIFICATION_DATA_ERROR = "notification_data_error"
        const val ERROR_NOTIFICATION_LIMIT_REACHED = "limit_reached"
        const val ERROR_UNHANDLED = "unhandledError"
        const val PARAM_KEY_NOTIFICATION_CANCELLED_COUNT = "notification_cancelled_count"

        const val PARAM_KEY_APP_PERMISSION = "app_permission"
        const val PERMISSION_ENABLED = "yes"
        const val PERMISSION_DISABLED = "no"

        const val PARAM_KEY_MESSAGE_SENT_TIME = "msg_sent_time"
        const val PARAM_KEY_MESSAGE_OVERALL_PERMISSION = "msg_overall_permission"
        const val PARAM_KEY_MESSAGE_PSA_VALUE_PREFIX = ""
        const val PARAM_KEY_PUBLISHER_MESSAGE_ID = "publisher_msg_id"
        const val PARAM_KEY_LOG_STRING = "stest"

        // Singleton
        @Volatile
        private var sEventLoggerSingleton: EventLogger? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): EventLogger {
                // Creates the single instance on first access. The getter and setIsAutoMde are
                // both synchronized on the companion object, so they share one lock.
                if (sEventLoggerSingleton == null) sEventLoggerSingleton = EventLogger()
                return sEventLoggerSingleton!!
            }

        @JvmStatic
        @Synchronized
        fun setIsAutoMde(autoMode: Boolean): String {
            // The name is rebuilt only when the mode actually changes. The current name is
            // returned either way, e.g. true gives "shadowfax-auto".
            if (isAutoMode != autoMode) {
                isAutoMode = autoMode
                trackingSDKName = TRACKING_PARAM_SDK_NAME + if (isAutoMode) postfix_auto else postfix_manual
            }
            return trackingSDKName
        }

        @JvmStatic
        @VisibleForTesting
        internal fun updateParamsForMabEvent(isForNotificationReceived: Boolean, hasMabTest: Boolean,
                                                     params: MutableMap<String, String>) {
            // mab_event marks the event as engagement or display.
            if (hasMabTest) {
                // When hasMabTest is false the map is left untouched, so any mab_event already
                // present is kept.
                if (isForNotificationReceived) {
                    params[PARAM_KEY_MESSAGE_MABEVENT] = "0" // display
                } else {
                    params[PARAM_KEY_MESSAGE_MABEVENT] = "1" // engagement
                }
            }
        }
    }
}
