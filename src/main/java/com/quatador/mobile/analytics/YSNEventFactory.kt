/*
 * Builds analytics events and adds context about the previous screen view and lifecycle event to
 * screen-view and lifecycle events. As an Observer, update records the name and current time of
 * each screen-view or lifecycle event it is notified of. generateEvent later copies those
 * remembered values into the parameter map of the next event of those types, and lifecycle events
 * also get a running sequence number. One shared instance comes from getInstance, and the setters
 * and parameter helpers lock on that instance.
 */
package com.quatador.mobile.analytics

import com.quatador.mobile.analytics.YSNAppLifecycleEventGenerator.LifecycleEvent
import com.quatador.mobile.analytics.YSNSnoopy.YSNEventTrigger
import com.quatador.mobile.analytics.YSNSnoopy.YSNEventType
import java.util.Locale
import java.util.Observable
import java.util.Observer
import kotlin.jvm.JvmStatic

class YSNEventFactory : Observer {

    @Volatile
    private var previousScreenName: String? = null

    @Volatile
    private var previousScreenTimestamp: Long = 0

    @Volatile
    private var previousLifecycleEvent: LifecycleEvent? = null

    @Volatile
    private var previousLifecycleTimestamp: Long = 0

    @Volatile
    private var lifecycleSeqNum: Int = 0

    @Synchronized
    fun addLifeCycleSeqNum(pp: MutableMap<String, Any?>) {
        // Post-increment, so the first lifecycle event gets 0 and the next gets 1.
        pp["lseq"] = lifecycleSeqNum++
    }

    @Synchronized
    fun addPreviousLifecycleParams(pp: MutableMap<String, Any?>) {
        // Adds nothing until a lifecycle event has been recorded through update or the setter.
        if (previousLifecycleEvent != null) {
            pp["prlevent"] = previousLifecycleEvent.toString()
            pp["prlevets"] = previousLifecycleTimestamp.toString()
        }
    }

    @Synchronized
    fun addPreviousScreenParams(pp: MutableMap<String, Any?>) {
        if (null != previousScreenName) {
            pp["prsevent"] = previousScreenName.toString()
            pp["prsevets"] = previousScreenTimestamp.toString()
        }
    }

    fun generateEvent(eventType: YSNEventType, name: String, spaceId: Long, parameters: Map<String, Any?>?, linkViews: List<Map<String, String>>?, fromUserInteraction: Boolean, containerType: String?, containerState: String?, sdkName: String?, seqId: Long, eventTrigger: YSNEventTrigger?, clickInfoMap: Map<String, Any>?): YSNEvent {
        // Copies the caller's map so that the added keys never change it; null parameters start
        // from an empty map.
        val pp = parameters?.toMutableMap() ?: HashMap()

        when (eventType) {
            YSNEventType.SCREENVIEW -> {
                addPreviousScreenParams(pp)
            }
            YSNEventType.LIFECYCLE -> {
                // For lifecycle events the order is previous-screen keys, then previous-lifecycle
                // keys, then the sequence number; other event types pass through unchanged.
                addPreviousScreenParams(pp)
                addPreviousLifecycleParams(pp)
                addLifeCycleSeqNum(pp)
            }
            else -> {}
        }
        return YSNEvent(eventType, name, spaceId, pp, linkViews, fromUserInteraction, containerType, containerState, sdkName, seqId, eventTrigger, clickInfoMap)
    }

    @Synchronized
    fun setPreviousLifecycleEventAndTimestamp(eventType: LifecycleEvent?, timestamp: Long) {
        previousLifecycleEvent = eventType
        previousLifecycleTimestamp = timestamp
    }

    @Synchronized
    fun setPreviousScreenNameAndTimestamp(previousScreenName: String?, timestamp: Long) {
        this.previousScreenName = previousScreenName
        previousScreenTimestamp = timestamp
    }

    override fun update(observable: Observable?, data: Any?) {
        if (data !is YSNEvent) {
            return
        }
        val event = data
        val eventType = event.eventType

        when (eventType) {
            YSNEventType.SCREENVIEW -> {
                // The stored timestamp is the time of notification, not the time the event was
                // created.
                setPreviousScreenNameAndTimestamp(event.eventName, System.currentTimeMillis())
            }
            YSNEventType.LIFECYCLE -> {
                // Uppercasing with the English locale avoids locale-specific case rules, such as
                // Turkish dotted i. valueOf throws IllegalArgumentException when the uppercased
                // name matches no LifecycleEvent constant.
                setPreviousLifecycleEventAndTimestamp(LifecycleEvent.valueOf(event.eventName.uppercase(Locale.ENGLISH)), System.currentTimeMillis())
            }
            else -> {}
        }
    }

    companion object {

        private val lock = Any()

        @Volatile
        private var instance: YSNEventFactory? = null

        @JvmStatic
        fun getInstance(): YSNEventFactory {
            // Double-checked locking: the volatile field makes a created instance visible to other
            // threads, and the second check stops two threads from each creating one.
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = YSNEventFactory()
                    }
                }
            }
            return instance!!
        }
    }
}
