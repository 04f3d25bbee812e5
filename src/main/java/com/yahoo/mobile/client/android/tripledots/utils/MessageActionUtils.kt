/*
 * Works out which message actions (copy, pin, recall, reply, emoji and others) a message offers,
 * from its type, the channel type and the user's role. getActionList is the single entry point. It
 * first asks an optional custom view delegate for actions. If that yields nothing, it falls back
 * to one of three fixed tables, one each for broadcast, single and group channels, keyed by
 * message type and role. BAN is then dropped for the user's own messages, and every feature the
 * behavior delegate switches off is removed.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.adapter.TDSCustomMessageViewDelegate
import com.yahoo.mobile.client.android.tripledots.adapter.TDSMessageAdapterViewType
import com.yahoo.mobile.client.android.tripledots.config.MessageActionConfig
import com.yahoo.mobile.client.android.tripledots.delegation.TDSBehaviorDelegate
import com.yahoo.mobile.client.android.tripledots.model.MessageType
import com.yahoo.mobile.client.android.tripledots.model.toActions

/**
 * Stateless apart from the three lazily built tables, so the object can be called from any caller
 * without setup.
 */
internal object MessageActionUtils {

    /**
     * Role precedence is ADMIN, then SENDER, then VIEWER. Only the group table holds ADMIN keys,
     * and this function gives ADMIN only in GROUP channels, so a lookup never asks the broadcast
     * or single table for an ADMIN entry.
     */
    private fun getRole(isSentByMe: Boolean, isOwner: Boolean, channelType: TDSChannelType): MessageActionConfig.Role {
        // Ownership wins over authorship here. A group owner gets ADMIN whether or not they sent
        // the message, while an owner in a SINGLE or BROADCAST channel is treated as SENDER or
        // VIEWER like anyone else.
        return if (isOwner && channelType == TDSChannelType.GROUP) {
            MessageActionConfig.Role.ADMIN
        } else if (isSentByMe) {
            MessageActionConfig.Role.SENDER
        } else {
            MessageActionConfig.Role.VIEWER
        }
    }

    /**
     * Broadcast table of default actions. `by lazy` builds it on the first lookup and then reuses
     * it, and Kotlin's default lazy mode synchronizes that first build. No entry here holds REPLY
     * or BAN, and there are no ADMIN keys, so broadcast users never get those actions from the
     * defaults.
     */
    private val broadcastChannelActionListMap: Map<MessageActionConfig.Condition, List<MessageActionConfig.Action>> by lazy {
        // Filled through a mutable map and then exposed under the read-only Map type; nothing
        // writes to it after the lazy block returns.
        val hashMap: MutableMap<MessageActionConfig.Condition, List<MessageActionConfig.Action>> = mutableMapOf()
        val senderRole = MessageActionConfig.Role.SENDER
        val viewerRole = MessageActionConfig.Role.VIEWER
        // Order inside each list is the order getActionList returns, less any entries removed
        // later, so reordering a list changes what callers receive.
        hashMap[MessageActionConfig.Condition(MessageType.Text, senderRole)] = listOf(
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        // Viewers never get RECALL in this table; REPORT_ABUSE takes its place for text.
        hashMap[MessageActionConfig.Condition(MessageType.Text, viewerRole)] = listOf(
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Sticker, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        // A sticker from someone else in a broadcast offers only EMOJI, which is fewer actions
        // than any other viewer entry here.
        hashMap[MessageActionConfig.Condition(MessageType.Sticker, viewerRole)] = listOf(
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Collection, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Collection, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Campaign, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Campaign, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Listing, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Listing, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Order, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Order, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Image, senderRole)] = listOf(
            MessageActionConfig.Action.DOWNLOAD,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Image, viewerRole)] = listOf(
            MessageActionConfig.Action.DOWNLOAD,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        // CANCEL_EVENT appears only in this entry and in the single table's EventWithLottery
        // sender entry. removeActionByConfig has no toggle for it, so it survives filtering.
        hashMap[MessageActionConfig.Condition(MessageType.CollectionWithLottery, senderRole)] = listOf(
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.CANCEL_EVENT
        )
        hashMap[MessageActionConfig.Condition(MessageType.CollectionWithLottery, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        // Unlike the collection-with-lottery entry above, this sender list has no CANCEL_EVENT and
        // no RECALL.
        hashMap[MessageActionConfig.Condition(MessageType.EventWithLottery, senderRole)] = listOf(
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.PIN
        )
        hashMap[MessageActionConfig.Condition(MessageType.EventWithLottery, viewerRole)] = listOf(
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Video, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Video, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Carousel, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Carousel, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.BizConnectCoupon, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.BizConnectCoupon, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        // The lazy block's last expression is the value the delegate stores.
        hashMap
    }

    /**
     * Single-channel table. Most entries add REPLY, and viewers here often get PIN. Carousel,
     * BizConnectCoupon and CollectionWithLottery have no keys, so for those types a single channel
     * falls back to an empty default list.
     */
    private val singleChannelActionListMap: Map<MessageActionConfig.Condition, List<MessageActionConfig.Action>> by lazy {
        val hashMap: MutableMap<MessageActionConfig.Condition, List<MessageActionConfig.Action>> = mutableMapOf()
        val senderRole = MessageActionConfig.Role.SENDER
        val viewerRole = MessageActionConfig.Role.VIEWER
        // Roles here are only SENDER and VIEWER. getRole never yields ADMIN outside GROUP, so no
        // ADMIN key is needed.
        hashMap[MessageActionConfig.Condition(MessageType.Text, senderRole)] = listOf(
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.EMOJI
        )
        // A viewer in a single channel can pin, which the broadcast viewer entry for text does not
        // allow.
        hashMap[MessageActionConfig.Condition(MessageType.Text, viewerRole)] = listOf(
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN
        )
        hashMap[MessageActionConfig.Condition(MessageType.Sticker, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY
        )
        hashMap[MessageActionConfig.Condition(MessageType.Sticker, viewerRole)] = listOf(
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN
        )
        hashMap[MessageActionConfig.Condition(MessageType.Listing, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY
        )
        hashMap[MessageActionConfig.Condition(MessageType.Listing, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN
        )
        hashMap[MessageActionConfig.Condition(MessageType.Order, senderRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY
        )
        hashMap[MessageActionConfig.Condition(MessageType.Order, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN
        )
        hashMap[MessageActionConfig.Condition(MessageType.Image, senderRole)] = listOf(
            MessageActionConfig.Action.DOWNLOAD,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY
        )
        hashMap[MessageActionConfig.Condition(MessageType.Image, viewerRole)] = listOf(
            MessageActionConfig.Action.DOWNLOAD,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN
        )
        // CANCEL_EVENT is offered for EventWithLottery here, while the broadcast table offers it
        // only for CollectionWithLottery.
        hashMap[MessageActionConfig.Condition(MessageType.EventWithLottery, senderRole)] = listOf(
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.CANCEL_EVENT
        )
        // The viewer entry drops PIN and REPLY, unlike most other single-channel viewer entries.
        hashMap[MessageActionConfig.Condition(MessageType.EventWithLottery, viewerRole)] = listOf(
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Video, senderRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Video, viewerRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Collection, senderRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Collection, viewerRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Campaign, senderRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Campaign, viewerRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        // AutoQna and AutoMsg keys exist only in this table. For those types in broadcast or group
        // channels the default lookup returns null, which yields an empty list.
        hashMap[MessageActionConfig.Condition(MessageType.AutoQna, senderRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.AutoQna, viewerRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.AutoMsg, senderRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.AutoMsg, viewerRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        // Same lazy, read-only pattern as the broadcast table.
        hashMap
    }

    /**
     * Group table with three roles per message type. It covers only Text, Sticker, Listing, Order,
     * Image and Video. Any other type in a group channel gets no default actions and relies on the
     * custom delegate.
     */
    private val groupChannelActionListMap: Map<MessageActionConfig.Condition, List<MessageActionConfig.Action>> by lazy {
        val hashMap: MutableMap<MessageActionConfig.Condition, List<MessageActionConfig.Action>> = mutableMapOf()
        // ADMIN keys exist only in this table, matching getRole's rule that ADMIN requires a GROUP
        // channel.
        val adminRole = MessageActionConfig.Role.ADMIN
        val senderRole = MessageActionConfig.Role.SENDER
        val viewerRole = MessageActionConfig.Role.VIEWER
        // BAN appears only in ADMIN entries. An owner viewing their own message still receives
        // this list, and getActionList later strips BAN because isSentByMe is true.
        hashMap[MessageActionConfig.Condition(MessageType.Text, adminRole)] = listOf(
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.BAN
        )
        // Group senders get RECALL but no PIN for text; pinning in groups is mostly an admin
        // action in these defaults.
        hashMap[MessageActionConfig.Condition(MessageType.Text, senderRole)] = listOf(
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.RECALL
        )
        hashMap[MessageActionConfig.Condition(MessageType.Text, viewerRole)] = listOf(
            MessageActionConfig.Action.COPY,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.REPORT_ABUSE
        )
        hashMap[MessageActionConfig.Condition(MessageType.Sticker, adminRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.BAN
        )
        hashMap[MessageActionConfig.Condition(MessageType.Sticker, senderRole)] = listOf(
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.RECALL
        )
        hashMap[MessageActionConfig.Condition(MessageType.Sticker, viewerRole)] = listOf(
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY
        )
        hashMap[MessageActionConfig.Condition(MessageType.Listing, adminRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.BAN
        )
        hashMap[MessageActionConfig.Condition(MessageType.Listing, senderRole)] = listOf(
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.RECALL
        )
        hashMap[MessageActionConfig.Condition(MessageType.Listing, viewerRole)] = listOf(
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.REPORT_ABUSE
        )
        hashMap[MessageActionConfig.Condition(MessageType.Order, adminRole)] = listOf(
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.BAN
        )
        // Worked lookup: a non-owner's own order in a group maps to this key and yields EMOJI,
        // REPLY, PIN before the behavior toggles are applied.
        hashMap[MessageActionConfig.Condition(MessageType.Order, senderRole)] = listOf(
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN
        )
        hashMap[MessageActionConfig.Condition(MessageType.Order, viewerRole)] = listOf(
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.REPORT_ABUSE
        )
        hashMap[MessageActionConfig.Condition(MessageType.Image, adminRole)] = listOf(
            MessageActionConfig.Action.DOWNLOAD,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.BAN
        )
        hashMap[MessageActionConfig.Condition(MessageType.Image, senderRole)] = listOf(
            MessageActionConfig.Action.DOWNLOAD,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.RECALL
        )
        hashMap[MessageActionConfig.Condition(MessageType.Image, viewerRole)] = listOf(
            MessageActionConfig.Action.DOWNLOAD,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.REPORT_ABUSE
        )
        hashMap[MessageActionConfig.Condition(MessageType.Video, adminRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.PIN,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI,
            MessageActionConfig.Action.BAN
        )
        hashMap[MessageActionConfig.Condition(MessageType.Video, senderRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.RECALL,
            MessageActionConfig.Action.EMOJI
        )
        hashMap[MessageActionConfig.Condition(MessageType.Video, viewerRole)] = listOf(
            MessageActionConfig.Action.REPLY,
            MessageActionConfig.Action.REPORT_ABUSE,
            MessageActionConfig.Action.EMOJI
        )
        // Returned map is only read through indexed lookup in getActionList.
        hashMap
    }

    /**
     * Filters the list in place and returns that same list, so the caller must pass a copy it
     * owns. Each toggle removes only the first matching element, which is enough for the default
     * tables because none repeats an action. COPY, DOWNLOAD and CANCEL_EVENT have no toggle and
     * are never removed here.
     */
    private fun removeActionByConfig(
        list: MutableList<MessageActionConfig.Action>,
        behaviorDelegate: TDSBehaviorDelegate
    ): List<MessageActionConfig.Action> {
        // An empty list returns at once, so the behavior delegate is not consulted when there is
        // nothing to filter.
        if (list.isEmpty()) {
            return list
        }
        // Each check is independent, and their order does not affect the result, since each
        // removes a different action.
        if (!behaviorDelegate.enableReportAbuseMessage()) {
            list.remove(MessageActionConfig.Action.REPORT_ABUSE)
        }
        if (!behaviorDelegate.enableRecallMessage()) {
            list.remove(MessageActionConfig.Action.RECALL)
        }
        if (!behaviorDelegate.enableReplyMessage()) {
            list.remove(MessageActionConfig.Action.REPLY)
        }
        if (!behaviorDelegate.enablePinMessage()) {
            list.remove(MessageActionConfig.Action.PIN)
        }
        if (!behaviorDelegate.enableEmojiReaction()) {
            list.remove(MessageActionConfig.Action.EMOJI)
        }
        if (!behaviorDelegate.enableBanUser()) {
            list.remove(MessageActionConfig.Action.BAN)
        }
        return list
    }

    /**
     * Entry point. isSentByMe and isOwner feed both the custom delegate and getRole.
     * behaviorDelegate defaults to the global environment config, and tests or callers can pass
     * another. Worked example: a GROUP text message, isOwner true, isSentByMe true, gives ADMIN
     * and the list COPY, PIN, RECALL, REPLY, EMOJI, REPORT_ABUSE, BAN. BAN goes because the user
     * sent it. If enableReplyMessage is false, the result is COPY, PIN, RECALL, EMOJI,
     * REPORT_ABUSE.
     */
    internal fun getActionList(
        messageType: MessageType,
        channelType: TDSChannelType,
        isSentByMe: Boolean,
        isOwner: Boolean,
        customMessageViewDelegate: TDSCustomMessageViewDelegate? = null,
        adapterViewType: TDSMessageAdapterViewType? = null,
        isReadOnly: Boolean = false,
        behaviorDelegate: TDSBehaviorDelegate = TDSEnvironment.config.behaviorDelegate
    ): List<MessageActionConfig.Action> {
        // Read-only short-circuits everything, including the custom delegate and behavior toggles,
        // and always yields an empty list.
        if (isReadOnly) return emptyList()
        // A `var` because the BAN step below may replace it with a fresh copy.
        var list = mutableListOf<MessageActionConfig.Action>()
        // The custom path is tried only when both the view type and the delegate are present and
        // the delegate accepts that view type. Otherwise the value is null, which selects the
        // default table.
        val customMessageActions = if (adapterViewType != null &&
            customMessageViewDelegate != null &&
            customMessageViewDelegate.isCustomizable(adapterViewType)
        ) {
            // A null from the delegate is treated like an empty list, so it also falls back to the
            // defaults.
            val messageActionList = customMessageViewDelegate.getCustomMessageActions(
                adapterViewType,
                channelType,
                isSentByMe,
                isOwner
            ) ?: emptyList()
            // Converts the delegate's own action entries into MessageActionConfig.Action values;
            // the result may be empty.
            messageActionList.toActions()
        } else {
            null
        }
        // Null and empty are handled alike. A custom delegate cannot hide all actions by returning
        // an empty list, because that falls back to the default table.
        if (customMessageActions.isNullOrEmpty()) {
            // A new Condition is built on each call, so the table lookup depends on Condition
            // treating instances with the same message type and role as equal keys.
            val condition = MessageActionConfig.Condition(messageType, getRole(isSentByMe, isOwner, channelType))
            // The `else` branch covers any channel type other than these three. It yields null and
            // so an empty default list.
            val messageActionList: List<MessageActionConfig.Action>? = when (channelType) {
                TDSChannelType.BROADCAST -> broadcastChannelActionListMap[condition]
                TDSChannelType.SINGLE -> singleChannelActionListMap[condition]
                TDSChannelType.GROUP -> groupChannelActionListMap[condition]
                else -> null
            }
            // A missing key, for example SINGLE with Carousel, also lands here as null and adds
            // nothing.
            list.addAll(messageActionList ?: emptyList())
        } else {
            // Custom actions replace the defaults entirely rather than merging with them.
            list.addAll(customMessageActions)
        }
        // BAN is removed for the user's own messages on both the custom and default paths, so a
        // delegate cannot offer banning oneself.
        if (isSentByMe) {
            list = list.toMutableList().apply {
                remove(MessageActionConfig.Action.BAN)
            }
        }
        // Passes a copy because removeActionByConfig mutates its argument. The returned list still
        // keeps the table or delegate order, minus removed actions.
        return removeActionByConfig(list.toMutableList(), behaviorDelegate)
    }
}
