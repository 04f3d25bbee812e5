/*
 * Sends analytics events for actions on a channel screen. Each method builds one event from a
 * TrackEventName, adds only the fields it is given, and sends it at once. The only state is the
 * flag that stops the message view report from repeating, which an optional lifecycle clears on
 * every stop. Nullable arguments are left out rather than sent, through apply-let steps.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSShortcut
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectCategory

/**
 * Tracks the actions on a channel screen. With a [lifecycle], the message view is reported again
 * each time the screen comes back after a stop; without one, once per tracker.
 */
class ChannelTracker(lifecycle: Lifecycle? = null) {

    /**
     * This is set by the first message view report and cleared only by the stop observer
     * registered in init.
     */
    private var messageViewLogged = false

    init {
        lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                // The flag is cleared on stop rather than on start, so the first report after the
                // screen comes back goes through.
                messageViewLogged = false
            }
        })
    }

    /**
     * Reports the message view with the number of messages loaded, once until the next stop.
     */
    fun traceMessageViewSeen(messageCount: String) {
        if (messageViewLogged) return
        messageViewLogged = true
        // A count that is not an integer, such as "12a", is left out, but the event is still sent
        // and the flag stays set.
        TrackEventName.ChannelViewClassic.createEvent()
            .apply { messageCount.toIntOrNull()?.let { withMessageCounts(it) } }
            .send()
    }

    /**
     * This uses the same event name as the message view and differs only by the block link name.
     * It neither reads nor sets the flag.
     */
    fun exposurePeerBlocked() {
        TrackEventName.ChannelViewClassic.createEvent()
            .withLinkName(TrackLinkName.Block)
            .send()
    }

    /**
     * Both related-article events use the share-component section and the topic preview module;
     * the swipe also adds a swipe target type.
     */
    fun logRelatedArticleClick() {
        TrackEventName.TopicRelatedArticleClick.createEvent()
            .withPSec(TrackSection.ShareComponent.i13nValue)
            .withSec(TrackModule.TopicPreview.i13nValue)
            .send()
    }

    fun logRelatedArticleSwipe() {
        TrackEventName.TopicRelatedArticleSwipe.createEvent()
            .withPSec(TrackSection.ShareComponent.i13nValue)
            .withSec(TrackModule.TopicPreview.i13nValue)
            .withTargetType(TrackTargetType.Swipe)
            .send()
    }

    /**
     * Reported as a channel more click. The module and the path are added only when not null, and
     * the path goes into pl1.
     */
    fun logShareBizConnectClick(
        section: String,
        module: String? = null,
        linkName: String,
        categories: List<TDSBizConnectCategory>,
        path: String?,
        entityId: String
    ) {
        TrackEventName.ChannelMoreClick.createEvent()
            .withPSec(section)
            .apply { module?.let { withSec(it) } }
            .withLinkName(linkName)
            .withPstcat(categories)
            .apply { path?.let { withPl1(it) } }
            .withEntityId(entityId)
            .send()
    }

    /**
     * This is the same event as the biz connect share but has no section or module. The entry
     * point goes into pl1, and the channel id is added.
     */
    fun logAddFriendClick(
        linkName: String,
        categories: List<TDSBizConnectCategory>,
        entryPoint: String,
        channelId: String
    ) {
        TrackEventName.ChannelMoreClick.createEvent()
            .withLinkName(linkName)
            .withPstcat(categories)
            .withPl1(entryPoint)
            .withChannelId(channelId)
            .send()
    }

    fun logMoreClick(i13nValue: String) {
        TrackEventName.ChannelMoreClick.createEvent()
            .withLinkName(i13nValue)
            .send()
    }

    fun logMessageClick(i13nValue: String) {
        TrackEventName.ChannelMessageClick.createEvent()
            .withLinkName(i13nValue)
            .send()
    }

    /**
     * Either argument may be null and is then left out, so the event can carry no link name and no
     * position.
     */
    fun logOptionClick(functionTag: String?, position: Int? = null) {
        TrackEventName.ChannelOptionsClick.createEvent()
            .apply { functionTag?.let { withLinkName(it) } }
            .apply { position?.let { withPosition(it) } }
            .send()
    }

    fun logShortcutClick(shortcut: TDSShortcut) {
        TrackEventName.ChannelShortcutClick.createEvent()
            .withLinkName(shortcut.name)
            .send()
    }

    /**
     * The title is optional. The position, entity and alias are always sent under the bottom menu
     * module.
     */
    fun logBottomMenuClick(title: String?, position: Int, entityId: String, alias: String) {
        TrackEventName.ChannelBottomMenuClick.createEvent()
            .withSec(TrackModule.BottomMenu.i13nValue)
            .apply { title?.let { withLinkName(it) } }
            .withPosition(position)
            .withEntityId(entityId)
            .withAliasId(alias)
            .send()
    }

    fun logPermanentMenuClick(text: String?) {
        TrackEventName.ChannelPermanentMenuClick.createEvent()
            .apply { text?.let { withLinkName(it) } }
            .send()
    }

    /**
     * The feeling name goes in as the reaction type only when present. The category, the channel
     * name and the channel id are always set.
     */
    fun logEmotionClick(feelingName: String?, categoryId: String, channelName: String, channelId: String) {
        TrackEventName.ChannelEmotionClick.createEvent()
            .withSec(TrackModule.EmotionForChannel.i13nValue)
            .apply { feelingName?.let { withReactionType(it) } }
            .withPstcat(categoryId)
            .withChannelName(channelName)
            .withChannelId(channelId)
            .send()
    }

    /**
     * Here the reaction type field holds the reaction id.
     */
    fun logEmojiReactionSend(channelType: String, messageId: String, id: String, targetType: String) {
        TrackEventName.ChannelReactionSend.createEvent()
            .withChannelType(channelType)
            .withMessageId(messageId)
            .withReactionType(id)
            .withTargetType(targetType)
            .send()
    }

    /**
     * This is the same event as the search path click below, without a link name.
     */
    fun logSearchBarClick() {
        TrackEventName.SearchBarClick.createEvent()
            .send()
    }

    /**
     * A search started from the channel; [path] tells from where.
     */
    fun logSearchPathClick(path: String) {
        TrackEventName.SearchBarClick.createEvent()
            .withLinkName(path)
            .send()
    }

    fun logPermanentMenuDisplay(targetType: TrackTargetType) {
        TrackEventName.ChannelPermanentMenuDisplay.createEvent()
            .withTargetType(targetType)
            .send()
    }

    /**
     * The impression and the click both carry the check-in state as elm.
     */
    fun logDailyCheckInImpression(checkInState: String) {
        TrackEventName.ChannelDailyCheckInImpression.createEvent()
            .withElm(checkInState)
            .send()
    }

    fun logDailyCheckInClick(checkInState: String) {
        TrackEventName.ChannelDailyCheckInClick.createEvent()
            .withElm(checkInState)
            .send()
    }

    /**
     * A message the user composed in an editor and sent.
     */
    fun logSendMessage(message: TDSMessage) {
        // A message with a null type is reported without a message type.
        TrackEventName.ChannelSendMessage.createEvent()
            .apply {
                message.type?.let { withMessageType(it) }
            }
            .send()
    }

    /**
     * Used when the caller has the channel but not the message. The id and name are optional, and
     * the type is required.
     */
    fun logSendMessage(channelId: String?, channelName: String?, messageType: String) {
        TrackEventName.ChannelSendMessage.createEvent()
            .apply { channelId?.let { withChannelId(it) } }
            .apply { channelName?.let { withChannelName(it) } }
            .withMessageType(messageType)
            .send()
    }

    fun logGroupChannelMessageSend(
        messageType: String,
        categoryId: String,
        channelName: String,
        channelId: String
    ) {
        // Group sends reuse the send event with the group section, and every channel field is
        // required.
        TrackEventName.ChannelSendMessage.createEvent()
            .withPSec(TrackSection.ChannelGroup.i13nValue)
            .withPstcat(categoryId)
            .withChannelName(channelName)
            .withChannelId(channelId)
            .withMessageType(messageType)
            .send()
    }
}
