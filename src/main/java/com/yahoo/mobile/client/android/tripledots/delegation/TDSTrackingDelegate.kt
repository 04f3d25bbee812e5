package com.yahoo.mobile.client.android.tripledots.delegation

/**
 * Providing the delegate for [TDSTracker] to log event
 *
 * Example to set the tracking delegate to the [TDSCallerDelegate]
 * ```
 * TDSDelegateHolder.setDelegate(object: TDSTrackingDelegate {
 *      override fun logEvent(
 *          eventName: String,
 *          spaceId: Long,
 *          fromUserInteraction: Boolean,
 *          params: Map<String, Any?>,
 *          linkViews: List<Map<String, String>>?,
 *          sdkName: String?
 *       ) { }
 *      override fun logScreenView(
 *          eventName: String,
 *          spaceId: Long,
 *          fromUserInteraction: Boolean,
 *          parameters: Map<String, Any?>,
 *          linkViews: List<Map<String, String>>?,
 *          sdkName: String?
 *      ) { }
 * })
 * ```
 */
interface TDSTrackingDelegate {

    /**
     * Logs state change in the application.
     *
     * @param eventName The fully-qualified event name. Nested Apps should prefix their eventName with
     * <NESTED_APP.Id>.<APP.Id>.
     * @param fromUserInteraction The switch to know whether the change is generated from user interaction
     * @param params Key/Value pairs containing event parameters.
     * @param linkViews The list of the [linkViews] that defines the destinations from this event.
     * @param sdkName The calling source of sdk
     */
    fun logEvent(
        eventName: String,
        spaceId: Long,
        fromUserInteraction: Boolean,
        params: Map<String, Any?>,
        linkViews: List<Map<String, String>>?,
        sdkName: String?
    )

    /**
     * Logs when a user views a screen in your application. This should typically be called during
     * onViewCreated.
     *
     * @param eventName E2e's node
     * @param fromUserInteraction The switch to know whether the change is generated from user interaction
     * @param parameters Key/Value pairs containing event parameters.
     * @param linkViews The list of the [linkViews] that defines the destinations from this event.
     */
    fun logScreenView(
        eventName: String,
        spaceId: Long,
        fromUserInteraction: Boolean,
        parameters: Map<String, Any?>,
        linkViews: List<Map<String, String>>?,
        sdkName: String?
    )

    /**
     * Log the duration of an event
     *
     * @param eventName The fully-qualified event name. Nested Apps should prefix their eventName with
     * <NESTED_APP.Id>.<APP.Id>.
     * @param duration Duration of event
     * @param params Key/Value pairs containing event parameter.
     */
    fun logDurationEvent(eventName: String, duration: Long, params: Map<String, String>)

    /**
     * Log telemetry event for some reason.
     *
     * @param eventName telemetry's action name
     * @param params record what happened when operation alive
     *
     */
    fun logTelemetryEvent(
        eventName: String,
        params: Map<String, String>
    )
}
