/*
 * Holds sent event names in a set whose own monitor guards every read, add and clear. contains and
 * add each lock separately, so a check followed by an add is two steps, not one atomic step.
 */
package com.yahoo.mobile.client.android.monocle.tracking

/**
 * Names of the events already sent in the current session.
 */
internal class TrackEventSentHistory {

    private val sentEventNames = mutableSetOf<String>()

    fun contains(eventName: String): Boolean = synchronized(sentEventNames) {
        sentEventNames.contains(eventName)
    }

    fun add(eventName: String) {
        synchronized(sentEventNames) {
            sentEventNames.add(eventName)
        }
    }

    fun clear() {
        synchronized(sentEventNames) {
            sentEventNames.clear()
        }
    }
}
