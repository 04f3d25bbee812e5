package com.yahoo.mobile.client.android.monocle.tracking

internal class TrackEventSenderFactory(
    private var sessionId: Int,
) {

    /**
     * The history that contains the list of event names that have already been sent
     * for a session, and is cleared out at the start of a new session.
     */
    private val sentHistory = TrackEventSentHistory()

    /**
     * Creates a [TrackEventSender] instance for the passed in [TrackEvent].
     *
     * @param event The [TrackEvent] that will be sent.
     * @return A [TrackEventSender] instance.
     */
    fun createSender(event: TrackEvent): TrackEventSender {
        return TrackEventSender(
            event = event,
            sentHistory = sentHistory,
        )
    }

    /**
     * Updates the current session id.
     * If the passed in session Id is new, then it resets the sent history.
     *
     * @param sessionId The new session Id.
     */
    fun updateSessionId(sessionId: Int) {
        // An unchanged id keeps the history, so repeat updates within a session don't re-allow
        // sent events.
        if (this.sessionId == sessionId) {
            return
        }
        // Any other id clears the history, even one seen before: 1, 2, 1 clears it twice.
        sentHistory.clear()
        this.sessionId = sessionId
    }
}
