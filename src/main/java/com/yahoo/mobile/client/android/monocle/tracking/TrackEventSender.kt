package com.yahoo.mobile.client.android.monocle.tracking

internal class TrackEventSender(
    private val event: TrackEvent,
    private val sentHistory: TrackEventSentHistory,
) {

    /** Method that returns the passed in [TrackEvent] by default. */
    private var withParams: (TrackEvent) -> TrackEvent = { it }

    //region Public methods

    /** Sends the event once per session. */
    fun sendOncePerSession() {
        if (sentHistory.contains(event.eventName)) {
            return
        }
        // The mapping applies only here. History is still checked and recorded under the unmapped
        // event's name.
        withParams.invoke(event).send()
        // The name is recorded after the send, so if send throws, a later call tries again.
        sentHistory.add(event.eventName)
    }

    /**
     * Sets the method that maps the [TrackEvent] before it is sent.
     *
     * @param block The method to be invoked when the current [event] will be sent.
     * @return The [TrackEventSender] needed for chaining calls.
     */
    fun withParams(block: (TrackEvent) -> TrackEvent): TrackEventSender {
        withParams = block
        return this
    }

    //endregion
}
