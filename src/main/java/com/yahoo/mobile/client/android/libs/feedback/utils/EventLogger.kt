/*
 * Sends feedback events to the analytics library, tagging each with the SDK name and version.
 * Errors go through one method that adds a message. Usage events can carry caller parameters and
 * can be sampled by percentage. A small timer class measures elapsed intervals on the realtime
 * clock.
 */
package com.yahoo.mobile.client.android.libs.feedback.utils

import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import java.util.HashMap
import java.util.Random

// Use EventLogger to log events to Oath Analytics
object EventLogger {
    const val FEEDBACK_SDK_INIT = "FeedbackSdkInit"

    const val TRACKING_KEY_ERROR_CODE = "error_code"
    const val TRACKING_KEY_ERROR_MESSAGE = "error_message"

    private const val TRACKING_PARAM_SDK_NAME = "feedback_sdk"

    private const val TRACKING_PARAM_SDK_VERSION = "7.3.0"

    private const val TRACKING_KEY_MAW_SDK_NAME = "sdk_name"
    private const val TRACKING_KEY_MAW_SDK_VERSION = "sdk_ver"

    object FeedbackActivityLifecycleCallbacksEvents {
        const val EVENT_ON_SHAKE_SEND_BROADCAST_FAILURE = "fdbk_shake_send_broadcast_failure"
    }

    object FeedbackSenderEvents {
        const val EVENT_SEND_FEEDBACK_SUCCESS = "fdbk_send_feedback_success"
        const val EVENT_SEND_FEEDBACK_FAILURE = "fdbk_send_feedback_failure"
    }

    object UserFeedbackFragmentEvents {
        const val EVENT_SCREENSHOT_FROM_GALLERY_FAILURE = "fdbk_pick_image_gallery_failure"
    }

    /**
     * Kept as a separate method so tests can swap in a fixed Random for the sampling check.
     */
    @VisibleForTesting
    fun getRandom(): Random = Random()

    class LogTimeSession {
        // Interval stays 0 until end is called, and it is only meaningful if start ran first.
        private var start: Long = 0L
        var interval: Long = 0L
            private set

        fun start() {
            // elapsedRealtime keeps counting through deep sleep and ignores changes to the wall
            // clock, so intervals are not skewed by either.
            start = SystemClock.elapsedRealtime()
        }

        fun end() {
            interval = SystemClock.elapsedRealtime() - start
        }
    }

    fun logErrorInformationEvent(eventName: String, msg: String) {
        val tracker = EventParamMap.withDefaults()
        tracker.sdkName(TRACKING_PARAM_SDK_NAME)
        val params = HashMap<String, Any>()
        params[TRACKING_KEY_MAW_SDK_NAME] = TRACKING_PARAM_SDK_NAME
        params[TRACKING_KEY_MAW_SDK_VERSION] = TRACKING_PARAM_SDK_VERSION
        params[TRACKING_KEY_ERROR_MESSAGE] = msg
        tracker.customParams(params)
        OathAnalytics.logEvent(
                eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                tracker
        )
    }

    /**
     * Log an event for usage of the Feedback SDK by other modules. Includes custom params.
     *
     * @param eventName Name of the event being logged
     * @param customParams Custom parameters to include in the event
     */
    fun logUserEvent(eventName: String, customParams: MutableMap<String, Any>? = HashMap()) {
        val tracker = EventParamMap.withDefaults()
        tracker.sdkName(TRACKING_PARAM_SDK_NAME)
        // A map passed in is changed in place: the SDK name and version keys are written into it,
        // replacing any values the caller set under those keys. A null map is replaced by a new
        // empty one.
        val params = customParams ?: HashMap()
        params[TRACKING_KEY_MAW_SDK_NAME] = TRACKING_PARAM_SDK_NAME
        params[TRACKING_KEY_MAW_SDK_VERSION] = TRACKING_PARAM_SDK_VERSION
        tracker.customParams(params)

        OathAnalytics.logEvent(
                eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                tracker
        )
    }

    fun logUserEventWithSampling(eventName: String, customParams: MutableMap<String, Any>?, percentage: Int) {
        if (percentage < 1 || percentage > 100) {
            throw IllegalArgumentException("Sampling percentage must be between 1 and 100, inclusive")
        }
        // nextInt(100) gives 0 to 99, so the event is logged for exactly `percentage` of the 100
        // values. For example, 25 logs when the draw is 0 to 24, and 100 always logs.
        if (percentage > getRandom().nextInt(100)) {
            logUserEvent(eventName, customParams)
        }
    }
}
