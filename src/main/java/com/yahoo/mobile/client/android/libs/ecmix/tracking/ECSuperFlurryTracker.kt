/*
 * Forwards app events, screens, timed events, telemetry and handled exceptions to OathAnalytics
 * and YCrashManager. Each event method wraps its map in EventParamMap.withDefaults() and chooses
 * an event type and trigger. The space-id overload of logScreen also sets the event space id. The
 * ScreenName overload of logScreen first writes the screen name and space id into the given
 * params. It then logs, and only after that records currentScreenName, so readers see the previous
 * screen until logging finishes.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tracking

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

object ECSuperFlurryTracker {
    private const val TAG = "ECSuperFlurryTracker"

    /**
     * Last screen passed to the ScreenName overload of logScreen, which is the only method that
     * writes it.
     */
    var currentScreenName: ECSuperScreenName? = null
        private set

    fun leaveBreadcrumb(value: String) {
        YCrashManager.leaveBreadcrumb(value)
    }

    fun logEvent(event: String, params: Map<String, Any?>) {
        OathAnalytics.logEvent(
            event,
            Config.EventType.STANDARD,
            Config.EventTrigger.UNCATEGORIZED,
            EventParamMap.withDefaults().customParams(params as Map<String, Any>)
        )
    }

    /**
     * Tag and message are left as separate breadcrumbs, prefixed "tag:" and "message:", before the
     * exception is logged.
     */
    fun logHandledException(e: Throwable?, tag: String? = null, message: String? = null) {
        if (tag != null) leaveBreadcrumb("tag:$tag")
        if (message != null) leaveBreadcrumb("message:$message")
        YCrashManager.logHandledException(e)
    }

    fun logLivePromotionPipClicked(
        eventName: String,
        liveRoom: ECSuperLiveRoom?,
        currentProperty: ECSuperProperty,
        currentScreenName: String?
    ) {
        logEvent(
            event = eventName, params = ECSuperEventParams().apply {
                this.screenName = currentScreenName
                this.hostProperty = ECSuperEnvironment.hostProperty
                this.currentProperty = currentProperty
                // contentId is the room's host id, or null when no room is given.
                this.contentId = liveRoom?.hostId
                this.contentType = "image"
            }
        )
    }

    fun logScreen(screenName: ECSuperScreenName, eventName: String?, customParams: ECSuperEventParams) {
        // This changes the caller's params, so these values are also present in the custom event
        // logged below.
        customParams.screenName = screenName.name
        customParams.spaceId = screenName.spaceId

        if (eventName == null) {
            logScreen(screenName.name, screenName.spaceId, customParams)
        } else {
            // With an event name, a screen view is logged first and carries only host property,
            // screen name and space id. After it comes a standard event named eventName, with the
            // SCREEN_VIEW trigger and all of customParams.
            logScreen(
                screenName.name, screenName.spaceId,
                ECSuperEventParams().apply {
                    this.hostProperty = customParams.hostProperty
                    this.screenName = screenName.name
                    this.spaceId = screenName.spaceId
                }
            )
            OathAnalytics.logEvent(
                eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.SCREEN_VIEW,
                EventParamMap.withDefaults().customParams(customParams as Map<String, Any>)
            )
        }
        currentScreenName = screenName
    }

    fun logTelemetryEvent(eventName: String, params: Map<String, String>, ignoreSampling: Boolean) {
        OathAnalytics.logTelemetryEvent(eventName, params, ignoreSampling)
    }

    fun logTimeEventEnd(event: String, params: Map<String, Any?>) {
        OathAnalytics.logEvent(
            event,
            Config.EventType.TIMED_END,
            Config.EventTrigger.UNCATEGORIZED,
            EventParamMap.withDefaults().customParams(params as Map<String, Any>)
        )
    }

    fun logTimeEventStart(event: String, params: Map<String, Any?>) {
        OathAnalytics.logEvent(
            event,
            Config.EventType.TIMED_START,
            Config.EventTrigger.UNCATEGORIZED,
            EventParamMap.withDefaults().customParams(params as Map<String, Any>)
        )
    }

    /**
     * Type and trigger are both SCREEN_VIEW, and spaceId is attached as the event space id; it is
     * 0 when the screen was built without one.
     */
    fun logScreen(event: String, spaceId: Long, params: Map<String, Any?>) {
        OathAnalytics.logEvent(
            event,
            Config.EventType.SCREEN_VIEW,
            Config.EventTrigger.SCREEN_VIEW,
            EventParamMap.withDefaults().eventSpaceId(spaceId).customParams(params as Map<String, Any>)
        )
    }
}
