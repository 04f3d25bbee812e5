/*
 * Holds one analytics event as built by the event factory and kept by the event stores. The full
 * constructor copies the given params into a new mutable map, using an empty map when none is
 * given. The copy constructor rejects null, copies the params map and shares every other
 * reference. toString gives a readable one-line form, and the companion holds the parameter key
 * names used in params.
 */
package com.quatador.mobile.analytics

import kotlin.jvm.JvmField

/**
 * YSNEvent is an internal object that comes from YSNEventFactory.
 * It's what gets stored in a YSNEventStore.
 */
open class YSNEvent {
    @JvmField
    val eventType: YSNSnoopy.YSNEventType

    @JvmField
    val eventName: String

    @JvmField
    val spaceId: Long

    /**
     * Declared var, so params can be replaced after construction. The full constructor never
     * leaves it null.
     */
    @JvmField
    var params: MutableMap<String, Any?>?

    @JvmField
    val fromUserInteraction: Boolean

    @JvmField
    val linkViews: List<Map<String, String>>?

    @JvmField
    val containerType: String?

    @JvmField
    val containerState: String?

    @JvmField
    val sdkName: String?

    @JvmField
    val seqId: Long

    @JvmField
    val eventTrigger: YSNSnoopy.YSNEventTrigger?

    @JvmField
    val clickInfoMap: Map<String, Any?>?

    constructor(
        type: YSNSnoopy.YSNEventType,
        eventName: String,
        spaceId: Long,
        params: Map<String, Any?>?,
        linkViews: List<Map<String, String>>?,
        fromUserInteraction: Boolean,
        containerType: String?,
        containerState: String?,
        sdkName: String?,
        seqId: Long,
        eventTrigger: YSNSnoopy.YSNEventTrigger?,
        clickInfoMap: Map<String, Any?>?
    ) {
        eventType = type
        this.eventName = eventName
        this.spaceId = spaceId
        // toMutableMap makes a copy, so later changes to the caller's map do not reach the event.
        this.params = params?.toMutableMap() ?: HashMap()
        this.fromUserInteraction = fromUserInteraction
        this.linkViews = linkViews
        this.containerType = containerType
        this.containerState = containerState
        this.sdkName = sdkName
        this.seqId = seqId
        this.eventTrigger = eventTrigger
        this.clickInfoMap = clickInfoMap
    }

    /**
     * Readable form of the event.
     */
    override fun toString(): String {
        // Produces the name, the trigger, the params map, then usergenf=1 or 0 with no separator
        // before it. For example, app_act with params {a=1} and no user interaction ends in
        // "{a=1}usergenf=0".
        val eventText = "$eventName $eventTrigger "
        val paramsText = if (params == null) "" else params.toString() + "" +
                ""
        return eventText + paramsText + IS_USER_INTERACTION + "=" + if (fromUserInteraction) "1" else "0"
    }

    constructor(ysnEvent: YSNEvent?) {
        // A null source throws here, before any other field is read.
        this.eventType = ysnEvent?.eventType ?: throw UnsupportedOperationException("Cannot create YSNEvent with a null object")
        this.eventName = ysnEvent.eventName
        this.spaceId = ysnEvent.spaceId
        // Only the params map itself is copied; its values, linkViews and clickInfoMap remain
        // shared with the source.
        this.params = ysnEvent.params?.let { HashMap(it) }
        this.fromUserInteraction = ysnEvent.fromUserInteraction
        this.linkViews = ysnEvent.linkViews
        this.containerType = ysnEvent.containerType
        this.containerState = ysnEvent.containerState
        this.sdkName = ysnEvent.sdkName
        this.seqId = ysnEvent.seqId
        this.eventTrigger = ysnEvent.eventTrigger
        this.clickInfoMap = ysnEvent.clickInfoMap
    }

    /**
     * Parameter key names used in event params and global parameters, such as fvisitts for the
     * first-visit timestamp set on every store.
     */
    companion object {
        const val APP_PROCESS = "appproc"
        const val PROCESS_NAME = "procname"
        const val SCREEN_VIEW = "scrnname"
        const val PREVIOUS_LIFECYCLE_EVENT = "prlevent"
        const val PREVIOUS_LIFECYCLE_EVENT_TS = "prlevets"
        const val PREVIOUS_SCREENVIEW_EVENT = "prsevent"
        const val PREVIOUS_SCREENVIEW_EVENT_TS = "prsevets"
        const val IS_USER_INTERACTION = "usergenf"
        const val IS_FIRST_ACT = "firstact"
        const val ENVIRONMENT = "at"
        const val FIRST_VISIT_TIMESTAMP = "fvisitts"
        const val LIFECYCLE_SEQUENCE_NUMBER = "lseq"
        const val SNOOPY_VERSION = "snsdkver"
        const val EVENT_TRIGGER_PARAM_NAME = "etrg"
    }
}
