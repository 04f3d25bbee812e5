/*
 * Builds and sends one analytics event. Each with* method writes one key into a TrackEventArgs map
 * and returns this, so calls can be chained before send(), which hands the map to the
 * TDSTrackingDelegate. A screen view stores its screen in the file-level lastScreen before
 * sending. Every send then also logs a plain event whose space id comes from lastScreen, so an
 * event takes the space id of the most recent screen view, not of its own screen. Keys beyond the
 * args limit are dropped or throw, depending on how the TrackEventArgs was built.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import com.yahoo.mobile.client.android.tripledots.delegation.TDSTrackingDelegate
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectCategory

class TrackEvent(
    private val type: TrackEventType,
    private val eventName: String,
    private val args: TrackEventArgs,
    private val trackingDelegate: TDSTrackingDelegate,
    private val screen: TrackScreen? = null
) {
    
    companion object {
        // Tag
        const val TAG = "i13n"
    }
    
    /**
     * Require not null on the screen, otherwise it will throw the IllegalStateException
     * if we're trying to perform the function which needs the TrackScreen
     */
    private fun requireScreen(): TrackScreen {
        // The smart cast after check lets the next line return screen as non-null.
        check(screen != null) { "screen is null" }
        return screen
    }
    
    /**
     * Send the analytics event
     */
    private fun sendAsEvent(trackingDelegate: TDSTrackingDelegate) {
        trackingDelegate.logEvent(
            eventName = eventName,
            spaceId = (lastScreen?.spaceId ?: 0L).toLong(),
            fromUserInteraction = false,
            params = args.paramMap,
            linkViews = null,
            sdkName = null
        )
    }
    
    /**
     * Send the analytics screen view
     */
    private fun sendAsScreenView(trackingDelegate: TDSTrackingDelegate) {
        // Both checks throw IllegalStateException before the delegate is called, so a screen view
        // without a screen or space id is never logged.
        checkNotNull(screen) { "screen is missing" }
        val spaceId = checkNotNull(screen.spaceId) { "spaceId is missing" }
        trackingDelegate.logScreenView(
            eventName = eventName,
            spaceId = spaceId,
            fromUserInteraction = false,
            parameters = args.paramMap,
            linkViews = null,
            sdkName = null
        )
    }
    
    fun send() {
        when (type) {
            TrackEventType.ScreenView ->  {
                // lastScreen is assigned first, so the event sent two lines below uses this
                // screen's space id. It stays assigned even if sendAsScreenView throws.
                lastScreen = screen
                sendAsScreenView(trackingDelegate)
                // A screen view therefore makes two delegate calls, logScreenView and then
                // logEvent, with the same name and parameters.
                sendAsEvent(trackingDelegate)
            }
            TrackEventType.Event -> sendAsEvent(trackingDelegate)
        }
    }
    
    // region i13n api
    
    fun withSection(value: String) = apply {
        // Every with* call goes through TrackEventArgs.put, so once the map is full the value is
        // dropped or an exception is thrown.
        args.put("section", value)
    }
    
    fun withPSec(value: String) = apply {
        args.put("p_sec", value)
    }
    
    fun withSec(value: String) = apply {
        args.put("sec", value)
    }
    
    fun withSlk(value: String) = apply {
        args.put("slk", value)
    }
    
    fun withPSubSec(value: String) = apply {
        args.put("p_subsec", value)
    }
    
    fun withElm(value: String) = apply {
        args.put("elm", value)
    }
    
    fun withCpos(value: Int) = apply {
        // Numbers are stored as decimal text because the map holds only strings.
        args.put("cpos", value.toString())
    }
    
    fun withMPos(value: Int) = apply {
        args.put("mpos", value.toString())
    }
    
    fun withLinkName(value: String) = apply {
        args.put("link_name", value)
    }
    
    fun withVideoUrl(value: String) = apply {
        args.put("video_url", value)
    }
    
    fun withViewPercentage(value: String) = apply {
        args.put("view_percentage", value)
    }
    
    fun withTargetType(type: String) = apply {
        args.put("target_type", type)
    }
    
    fun withSpaceId() = apply {
        // Throws IllegalStateException when the event was built without a screen.
        args.put("space_id", requireScreen().spaceId.toString())
    }
    
    fun withEntityId(value: String) = apply {
        args.put("entity_id", value)
    }
    
    fun withChannelId(value: String) = apply {
        args.put("channel_id", value)
    }
    
    fun withChannelName(value: String) = apply {
        args.put("channel_name", value)
    }
    
    fun withAliasId(value: String) = apply {
        args.put("alias_id", value)
    }
    
    fun withDayFromNow(value: Long) = apply {
        args.put("days_from_now", value.toString())
    }
    
    fun withTimeSlot(value: Int) = apply {
        args.put("time_slot", value.toString())
    }
    
    fun withChannelType(value: String) = apply {
        args.put("channel_type", value)
    }
    
    fun withPosition(value: Int) = apply {
        args.put("position", value.toString())
    }
    
    fun withPstcat(value: String) = apply {
        args.put("pstcat", value)
    }
    
    fun withPstcat(categories: List<TDSBizConnectCategory>) = apply {
        // Category ids are sorted by level, null ids are skipped and the rest are joined with
        // commas. For example, levels 2 and 1 with ids "b" and "a" give "a,b".
        args.put("pstcat", convertToI13nValue(categories))
    }
    
    fun withPl1(value: String) = apply {
        args.put("pl1", value)
    }
    
    fun withPl2(value: String) = apply {
        args.put("pl2", value)
    }
    
    fun withScreenName() = apply {
        // Like withSpaceId, this needs a screen and throws without one.
        args.put("screen_name", requireScreen().screenName)
    }
    
    fun withMessageId(value: String) = apply {
        args.put("message_id", value)
    }
    
    fun withMessageType(value: String) = apply {
        args.put("message_type", value)
    }
    
    fun withMessageCounts(value: Int) = apply {
        args.put("message_counts", value.toString())
    }
    
    fun withReactionType(value: String) = apply {
        args.put("reaction_type", value)
    }
    
    /**
     * These overloads take the typed value and store its i13nValue under the same key as the
     * string versions.
     */
    fun withLinkName(linkName: TrackLinkName) = withLinkName(linkName.i13nValue)
    fun withTargetType(targetType: TrackTargetType) = withTargetType(targetType.i13nValue)
    
    // endregion
}
