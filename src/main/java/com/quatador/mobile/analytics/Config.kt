/*
 * Groups the analytics constants: typed TypeSafeMap keys for event and telemetry parameters, and
 * enums that mostly wrap YSNSnoopy values. Environment, Flavor and EventTrigger print the wrapped
 * value, and ColdStart prints its event key. LogLevel maps back from YSNSnoopy by ordinal.
 * EventParamMap and ColdStartParamMap write through these keys, so the key strings are the wire
 * names. Config itself cannot be created: its constructor is private and its init block throws.
 */
package com.quatador.mobile.analytics

import com.quatador.mobile.analytics.TypeSafeMap.Key
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Configuration parameters for YAnalytics.
 */
class Config private constructor() {

    companion object {
        /**
         * Id of the lint check that flags events whose parameters may be dropped; used to suppress
         * it where that is intended.
         */
        const val YSNLintLoseInsignificantDetectorID = "YSNLintLoseInsignificant"
    }

    /**
     * The environment the application is running in.
     */
    enum class Environment private constructor(@JvmField val environment: YSNSnoopy.YSNEnvironment) {
        DEVELOPMENT(YSNSnoopy.YSNEnvironment.DEVELOPMENT),
        DOGFOOD(YSNSnoopy.YSNEnvironment.DOGFOOD),
        PRODUCTION(YSNSnoopy.YSNEnvironment.PRODUCTION);

        /**
         * toString returns the wrapped environment's string, not the enum constant's name.
         */
        override fun toString(): String = environment.toString()
    }

    /**
     * The flavor the application is running in.
     */
    enum class Flavor private constructor(@JvmField val flavor: YSNSnoopy.YSNFlavor) {
        DEVELOPMENT(YSNSnoopy.YSNFlavor.DEVELOPMENT),
        DOGFOOD(YSNSnoopy.YSNFlavor.DOGFOOD),
        PRODUCTION(YSNSnoopy.YSNFlavor.PRODUCTION);

        /**
         * Same as Environment: the printed form is the wrapped flavor's string.
         */
        override fun toString(): String = flavor.toString()
    }

    /**
     * Log level.
     */
    enum class LogLevel private constructor(@JvmField val level: YSNSnoopy.YSNLogLevel) {
        NONE(YSNSnoopy.YSNLogLevel.YSNLogLevelNone),
        BASIC(YSNSnoopy.YSNLogLevel.YSNLogLevelBasic),
        VERBOSE(YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose);

        /**
         * Backticks are needed because val is a Kotlin keyword. The number comes from the wrapped
         * level's getVal().
         */
        val `val`: Int
            get() = level.getVal()

        companion object {
            // Maps by ordinal, so it only works while NONE, BASIC and VERBOSE are in the same
            // order as YSNSnoopy's log levels. An ordinal of 3 or more throws
            // ArrayIndexOutOfBoundsException.
            @JvmStatic
            internal fun ysnLogLevelToLogLevel(value: YSNSnoopy.YSNLogLevel) =
                values()[value.ordinal]
        }
    }

    /**
     * Event-related keys
     */
    class EventParam private constructor() {
        companion object {
            /**
             * Written by EventParamMap.linkedViews, which also accepts null.
             */
            val LINKED_VIEWS: Key<List<Map<String, String>>> = Key.with("linkedViews")

            /**
             * OPTIONAL - Reason code of the event.
             */
            val REASON_CODE: Key<ReasonCode> = Key.with("reasonCode")

            /**
             * The space identifier the event is triggered on.
             * Defaults to 0.
             */
            val SPACE_ID: Key<Long> = Key.with("spaceId")

            val SDK_NAME: Key<String> = Key.with("sdkName")

            /**
             * Allows you to override the host name used in the reporting.
             */
            val LOG_DIRECT_HOST_NAME: Key<String> = Key.with("log_direct_host_name")

            /**
             * Indicates if the user interacted with the event or not.
             */
            val USER_INTERACTION: Key<Boolean> = Key.with("userInteraction")

            /**
             * Shares the wire name "custom_params" with TelemetryParam.CUSTOM_PARAMS. This one
             * allows Any values, while the telemetry key is limited to String values.
             */
            val CUSTOM_PARAMS: Key<Map<String, Any>> = Key.with("custom_params")

            /**
             * To unique identify [TIMED_START] and [TIMED_END] event
             */
            val TIMED_EVENT_ID: Key<String> = Key.with("timedEventID")

            /**
             * The wire name has the "ya_" prefix and differs from the constant's name. It is set
             * by EventParamMap.isIntentionalUserAction.
             */
            val IS_USER_ACTION_WITH_INTENT: Key<Boolean> = Key.with("ya_isIntentionalUserAction")
        }
    }

    /**
     * Telemetry-related keys (performance metrics)
     */
    class TelemetryParam private constructor() {
        companion object {
            val APP_STATE: Key<Boolean> = Key.with("appstate")

            /**
             * ColdStartParamMap.withDefaults sets this key to false.
             */
            val IGNORE_SAMPLING: Key<Boolean> = Key.with("ignoreSampling")

            val BYTES_RECEIVED: Key<Long> = Key.with("bytesReceived")

            /**
             * Every key named in milliseconds holds a Long.
             */
            val CONNECT: Key<Long> = Key.with("connectMilliseconds")

            val DNS_RESOLUTION: Key<Long> = Key.with("dnsResolutionMilliseconds")

            val NUMBER_OF_RETRIES: Key<Int> = Key.with("numberOfRetries")

            val SSL_TIME: Key<Long> = Key.with("sslTimeMilliseconds")

            val START_TIME_IN_MILLIS: Key<Long> = Key.with("startInMillis")

            val UPLOAD: Key<Long> = Key.with("uploadMilliseconds")

            /**
             * ColdStartParamMap.withDefaults sets this key to "unknown".
             */
            val NETWORK_TYPE: Key<String> = Key.with("networkType")

            val REQUEST_ID: Key<String> = Key.with("requestId")

            val SERVER_IP: Key<String> = Key.with("serverip")

            val SESSION_ID: Key<String> = Key.with("sessionId")

            val CUSTOM_PARAMS: Key<Map<String, String>> = Key.with("custom_params")
        }
    }

    /**
     * Reason code key.
     */
    enum class ReasonCode private constructor(@JvmField val value: Int) {
        /**
         * The values are not unique: PERSONALIZATION, PUSH_NOTIFICATION and ALWAYS_YI13N all carry
         * 2, so a value cannot be mapped back to a single constant. EventParamMap.withDefaults
         * uses USER_ANALYTICS, which is 3.
         */
        PERSONALIZATION(2),
        PUSH_NOTIFICATION(2),
        TELEMETRY(8),
        ALWAYS_YI13N(2),
        USER_ANALYTICS(3)
    }

    /**
     * Event Type
     */
    enum class EventType private constructor(@JvmField val eventType: YSNSnoopy.YSNEventType) {
        /**
         * There is no toString override here, so toString gives the constant's name, unlike
         * Environment, Flavor and EventTrigger.
         */
        STANDARD(YSNSnoopy.YSNEventType.STANDARD),
        SCREEN_VIEW(YSNSnoopy.YSNEventType.SCREENVIEW),
        TIMED_START(YSNSnoopy.YSNEventType.TIMED_START),
        TIMED_END(YSNSnoopy.YSNEventType.TIMED_END),
        NOTIFICATION(YSNSnoopy.YSNEventType.NOTIFICATION),
        WIDGET(YSNSnoopy.YSNEventType.WIDGET)
    }

    /**
     * Cold start event types.
     */
    enum class ColdStart private constructor(private val key: String) {
        /**
         * toString returns these keys; for example, FRESH_CONTENT prints
         * "cold_start_fresh_content".
         */
        FRESH_CONTENT("cold_start_fresh_content"),
        NO_CONTENT("cold_start_no_content"),
        STALE_CONTENT("cold_start_stale_content"),
        CONTENT_REFRESH("cold_start_content_refresh");

        override fun toString(): String = key
    }

    /**
     * Event trigger
     */
    enum class EventTrigger private constructor(@JvmField val eventTrigger: YSNSnoopy.YSNEventTrigger) {
        LIFECYCLE(YSNSnoopy.YSNEventTrigger.LIFECYCLE),
        SCROLL(YSNSnoopy.YSNEventTrigger.SCROLL),
        SWIPE(YSNSnoopy.YSNEventTrigger.SWIPE),
        ZOOM(YSNSnoopy.YSNEventTrigger.ZOOM),
        ROTATE_SCREEN(YSNSnoopy.YSNEventTrigger.ROTATE_SCREEN),
        TAP(YSNSnoopy.YSNEventTrigger.TAP),
        SCREEN_VIEW(YSNSnoopy.YSNEventTrigger.SCREEN_VIEW),
        NOTIFICATION(YSNSnoopy.YSNEventTrigger.NOTIFICATION),
        UNCATEGORIZED(YSNSnoopy.YSNEventTrigger.UNCATEGORIZED);

        /**
         * Prints the wrapped trigger's string rather than the constant's name.
         */
        override fun toString(): String = eventTrigger.toString()
    }

    init {
        // This makes every construction attempt fail, including ones that get past the private
        // constructor. The companion object's members stay usable, since they need no Config
        // instance.
        throw UnsupportedOperationException()
    }
}
