/*
 * Copies a stored event id and type onto an event builder, overwriting whatever those two fields
 * held before.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.model.MNCEvent

internal class EventBuilder(private val eventId: String, private val eventType: String) : (MNCEvent.Builder) -> Unit {
    override fun invoke(event: MNCEvent.Builder) {
        event.id = eventId
        event.type = eventType
    }
}
