/*
 * An event flagged as timed that carries an optional timed-event ID and measures elapsed time from
 * a start point set by start().
 */
package com.quatador.mobile.analytics

import com.quatador.mobile.analytics.YSNSnoopy.YSNEventTrigger
import com.quatador.mobile.analytics.YSNSnoopy.YSNEventType

@Suppress(Config.YSNLintLoseInsignificantDetectorID)
class YSNTimedEvent : YSNEvent {
    private var startTimeMillis: Long = 0

    constructor(type: YSNEventType, eventName: String, spaceId: Long, params: Map<String, Any?>?, fromUserInteraction: Boolean, containerType: String?, containerState: String?, sdkName: String?, timedEventID: String?, seqId: Long, eventTrigger: YSNEventTrigger?) : super(type, eventName, spaceId, params, null, fromUserInteraction, containerType, containerState, sdkName, seqId, eventTrigger, null) {
        this.timedEventID = timedEventID
        timed = true
    }

    constructor(ysnEvent: YSNEvent) : super(ysnEvent) {
        // Copying a plain event gives a null ID; copying a timed event keeps its ID.
        timedEventID = if (ysnEvent is YSNTimedEvent) ysnEvent.timedEventID else null
        timed = true
    }

    var timedEventID: String? = null
        private set
    private var timed: Boolean
    /**
     * Before start() is called, startTimeMillis is 0, so this returns the current epoch time in
     * milliseconds.
     */
    val timeSinceEventCreation: Long
        get() =// current time - start time in Milliseconds
            System.currentTimeMillis() - startTimeMillis

    fun start() {
        startTimeMillis = System.currentTimeMillis()
    }

    fun isTimed(): Boolean {
        return timed
    }

    /**
     * Initializer blocks run before either constructor's body, so this false is always overwritten
     * with true.
     */
    init {
        timed = false
    }
}
