package com.quatador.mobile.analytics

import kotlin.jvm.JvmStatic

/**
 * Parameters associated with an event.
 */
class EventParamMap private constructor() : TypeSafeMap() {

    companion object {
        @JvmStatic
        fun withDefaults(): EventParamMap {
            // Every map starts with userInteraction true, reason code USER_ANALYTICS (value 3) and
            // space id 0. Calling a setter again replaces a default.
            return EventParamMap().userInteraction(true).reasonCode(Config.ReasonCode.USER_ANALYTICS)
                    .eventSpaceId(0)
        }
    }

    /**
     * Optional map of custom dictionary values descriptive of the event.
     */
    fun customParams(customParams: Map<String, Any>?): EventParamMap {
        // The telemetry map's key of the same name takes only String values, while this one
        // accepts Any. A String map such as the accessibility page params passes here unchanged.
        put(Config.EventParam.CUSTOM_PARAMS, customParams)
        return this
    }

    /**
     * Optional, the space identifier the event is triggered on. Defaults to 0.
     */
    fun eventSpaceId(eventSpaceId: Long): EventParamMap {
        put(Config.EventParam.SPACE_ID, eventSpaceId)
        return this
    }

    /**
     * Optional, Allows you to override the host name used in the reporting.
     */
    fun hostName(hostName: String): EventParamMap {
        put(Config.EventParam.LOG_DIRECT_HOST_NAME, hostName)
        return this
    }

    /**
     * add param isIntentionalUserAction
     */
    fun isIntentionalUserAction(isIntentionalUserAction: Boolean): EventParamMap {
        put(Config.EventParam.IS_USER_ACTION_WITH_INTENT, isIntentionalUserAction)
        return this
    }

    /**
     * Linked Views on the Event
     */
    fun linkedViews(linkedViews: List<Map<String, String>>?): EventParamMap {
        put(Config.EventParam.LINKED_VIEWS, linkedViews)
        return this
    }

    /**
     * Optional Reason code of the event.
     */
    fun reasonCode(reasonCode: Config.ReasonCode): EventParamMap {
        put(Config.EventParam.REASON_CODE, reasonCode)
        return this
    }

    /**
     * Call this when events logged are part of the SDK
     */
    fun sdkName(sdkName: String?): EventParamMap {
        // Accepts null, unlike hostName and timedEventID, which require a non-null String.
        put(Config.EventParam.SDK_NAME, sdkName)
        return this
    }

    /**
     * Optional, id to group [YSNEventType.TIMED_START] and [YSNEventType.TIMED_END]
     */
    fun timedEventID(id: String): EventParamMap {
        put(Config.EventParam.TIMED_EVENT_ID, id)
        return this
    }

    /**
     * Indicates if the user interacted with the event or not. Defaults to true.
     */
    fun userInteraction(userInteraction: Boolean): EventParamMap {
        put(Config.EventParam.USER_INTERACTION, userInteraction)
        return this
    }
}
