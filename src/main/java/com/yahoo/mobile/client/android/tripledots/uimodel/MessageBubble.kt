/*
 * Wraps a TDSMessage with the list-rendering state of one chat bubble: sending status and
 * progress, session position, date visibility, read mark and layout config. Every setter that
 * changes visible state sets isDirty only when the value actually changes, so a caller can tell
 * which bubbles need rebinding. setupSessionPosition is run per bubble with its neighbours. It
 * picks a Config for the channel type, places the bubble as Top, Middle, Bottom or Standalone, and
 * decides whether its date shows. It returns the last shown timestamp, to be passed as
 * prevShownTimestamp on the next call. The companion factories build synthetic bubbles for channel
 * rules, biz-connect entities, drafts and image uploads.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import android.text.format.DateUtils

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSTimestampDisplayMode
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnect
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentEvent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSystem
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentVideo
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity
import com.yahoo.mobile.client.android.tripledots.model.gql.getFirstBadgeUrl
import com.yahoo.mobile.client.android.tripledots.model.gql.toBizConnectEntityBrief
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageViewUiSpec
import com.yahoo.mobile.client.android.tripledots.utils.addThousandsSeparators
import com.yahoo.mobile.client.android.tripledots.utils.isSameDay
import com.yahoo.mobile.client.android.tripledots.utils.isSameMinute
import kotlin.math.abs

/**
 * This is the wrapper class of [TDSMessage]. It carries the UI related properties to TDSMessage
 *  in order to define the UI behavior in the list.
 */
data class MessageBubble(
    var message: TDSMessage? = null,
    private var sendingStatus: SendingStatus = SendingStatus.ATTACHED,
    private var _sessionPosition: SessionPosition = SessionPosition.Standalone(),
    private var sendingProgress: Int = 0,
    private var _isDateShown: Boolean = false
) {

    companion object {
        /**
         * Window for grouping in SESSION mode: 5 * 60 * 1000 = 300000 ms, so two same-day messages
         * at most five minutes apart fall in one timestamp session.
         */
        private const val TIMESTAMP_SESSION_DURATION = 5 * 60 * 1000 // 5 mins

        /**
         * Builds a synthetic, already-appended bubble for a channel rule. It becomes a system
         * bubble when the rule lacks a name or avatar. Otherwise it is a text bubble sent under
         * the rule's name and avatar, standalone with the avatar allowed and its nickname set.
         */
        fun convertRegulationToBubble(rule: TDSChannel.Rule, creatorId: String? = null): MessageBubble {
            // The id comes from the rule's hashCode, so equal rules produce the same id and
            // clientId.
            val fakeId = "regulation_fake_bubble_id_prefix${rule.hashCode()}"
            // APPENDED status matters later: a Standalone bubble with ATTACHED or APPENDED status
            // never shows a session timestamp.
            val bubble = if (rule.name.isNullOrEmpty() || rule.avatar.isNullOrEmpty()) {
                MessageBubble(
                    TDSMessage(
                        id = fakeId,
                        clientId = fakeId,
                        content = TDSMessageContentSystem(null, emptyList(), rule.message, null)
                    ),
                    SendingStatus.APPENDED
                )
            } else {
                MessageBubble(
                    TDSMessage(
                        id = fakeId,
                        clientId = fakeId,
                        displaySender = rule.name,
                        content = TDSMessageContentText(rule.message),
                        displayAvatar = rule.avatar,
                        creatorId = creatorId
                    ),
                    SendingStatus.APPENDED,
                    SessionPosition.Standalone(
                        canShowAvatar = true
                    )
                ).apply { nickname = rule.name }
            }
            return bubble
        }

        /**
         * Returns null when the entity has no id, title or type. Avatar, badge URL, hashtags and
         * brief are optional and fall back to null or empty values.
         */
        fun createBizConnectBubble(entity: TDSBizConnectEntity): MessageBubble? {
            entity.run {
                val bizId = id ?: return null
                val bizName = title ?: return null
                // The friend count is formatted with thousands separators, or an empty string, and
                // inserted into the member-total string resource.
                val bizMemberCount = string(R.string.tds_channel_info_member_total, friendCount.addThousandsSeparators().orEmpty())
                val bizCategory = type ?: return null
                val bizAvatarUrl = avatar?.url
                val bizProgramUrl = badges?.getFirstBadgeUrl()
                val bizHashtags = hashtags.orEmpty()
                val bizEntityBrief = brief?.toBizConnectEntityBrief().orEmpty()

                val bizConnectMessageContent = TDSMessageContentBizConnect(bizId, bizName, bizMemberCount, bizCategory, bizAvatarUrl, bizProgramUrl, bizHashtags, bizEntityBrief)
                // Every bubble built here gets the same literal id, clientId, sender and display
                // sender strings.
                val message = TDSMessage(
                    id = "fakeId",
                    clientId = "fakeId",
                    sender = "fakeId",
                    displaySender = "fakeId",
                    content = bizConnectMessageContent
                )
                return MessageBubble(message, SendingStatus.APPENDED)
            }
        }

        /**
         * Wraps a copy of the message flagged isDraft with DRAFT status. For image content the
         * local path is also lifted onto the bubble.
         */
        fun createDraftBubble(message: TDSMessage): MessageBubble {
            return MessageBubble(
                message.copy(
                    isDraft = true
                ),
                SendingStatus.DRAFT
            ).apply {
                (message.content as? TDSMessageContentImage)?.let {
                    localImagePath = it.localImagePath
                }
            }
        }

        /**
         * Builds a bubble for an image still on the device, attributed to the current registered
         * user as both sender and display sender. It keeps the default ATTACHED status and
         * Standalone position.
         */
        internal fun createImageUploadingBubble(imagePath: String): MessageBubble {
            val registeredUser = UserProfileRegistry.currentRegisterId
            val content = TDSMessageContentImage().apply {
                localImagePath = imagePath
            }.createMessage()
            content.sentByMe = true
            content.sender = registeredUser
            content.displaySender = registeredUser
            return MessageBubble(content)
        }
    }

    /**
     * Per-channel display switches chosen by getMessageBubbleConfig and refreshed on every
     * setupSessionPosition call.
     */
    data class Config(
        val showNickname: Boolean,
        val showReadIndicator: Boolean,
        val showAsFullWidth: Boolean
    )

    /**
     * ATTACHED is the constructor default. ATTACHED and APPENDED are the two statuses that
     * suppress a Standalone bubble's session timestamp.
     */
    enum class SendingStatus {
        ATTACHED,
        SENT,
        SENDING,
        FAILED,
        APPENDED,
        DRAFT
    }

    /**
     * Sessions are grouped dialogs from the same sender.
     */
    sealed class SessionPosition(
        open val canShowTimestamp: Boolean,
        open val canShowSessionTimestamp: Boolean,
        open val canShowAvatar: Boolean,
        open val canShowNickName: Boolean
    ) {
        /**
         * Top always reports canShowNickName as true. Its session-timestamp and avatar flags must
         * be given explicitly.
         */
        data class Top(
            override val canShowTimestamp: Boolean = false,
            override val canShowSessionTimestamp: Boolean,
            override val canShowAvatar: Boolean
        ) : SessionPosition(canShowTimestamp, canShowSessionTimestamp, canShowAvatar, true)

        /**
         * Middle and Bottom pass false to the base for the session timestamp and nickname, and
         * neither overrides them, so both stay false.
         */
        data class Middle(
            override val canShowTimestamp: Boolean = false,
            override val canShowAvatar: Boolean
        ) : SessionPosition(false, false, canShowAvatar, false)

        data class Bottom(
            override val canShowTimestamp: Boolean = false,
            override val canShowAvatar: Boolean
        ) : SessionPosition(false, false, canShowAvatar, false)

        /**
         * All defaults: no timestamp, session timestamp allowed, no avatar. Nickname is always
         * true.
         */
        data class Standalone(
            override val canShowTimestamp: Boolean = false,
            override val canShowSessionTimestamp: Boolean = true,
            override val canShowAvatar: Boolean = false
        ) : SessionPosition(canShowTimestamp, canShowSessionTimestamp, canShowAvatar, true)
    }

    /**
     * Initial value uses the UNKNOWN branch (nickname and read indicator on, not full width) until
     * setupSessionPosition replaces it.
     */
    var config: Config = getMessageBubbleConfig(TDSChannelType.UNKNOWN)

    fun getSendingStatus(): SendingStatus = sendingStatus

    /**
     * Marks the bubble dirty only on a real change, so setting the same status twice triggers no
     * rebind.
     */
    fun setSendingStatus(value: SendingStatus) {
        if (value != sendingStatus) {
            isDirty = true
            sendingStatus = value
        }
    }

    val sessionPosition: SessionPosition
        get() = _sessionPosition

    fun getSendingProgress(): Int = sendingProgress

    /**
     * Same change-only dirty rule as the status setter.
     */
    fun setSendingProgress(value: Int) {
        if (value != sendingProgress) {
            isDirty = true
            sendingProgress = value
        }
    }

    /**
     * The nickname to render before [TDSChannelType.GROUP], [TDSChannelType.UNKNOWN] chat bubbles
     */
    var nickname = ""
    var isHiddenMessage = false
    var isLocalMessage = false
    internal var replyMessageViewUiSpec: ReplyMessageViewUiSpec? = null
    var localImagePath: String? = null
    /**
     * Like the other observable flags, it flags isDirty only when the value flips.
     */
    var displayReadMark = false
        set(value) {
            if (value != field) {
                isDirty = true
                field = value
            }
        }
    var displayAddEmojiIcon = false
        set(value) {
            if (value != field) {
                isDirty = true
                field = value
            }
        }
    var addMessageSpec: AddMessageSpec? = null
    /**
     * Read by every session and timestamp decision, so it must be set before setupSessionPosition
     * runs.
     */
    var timestampDisplayMode: TDSTimestampDisplayMode = TDSTimestampDisplayMode.SESSION
    /**
     * Set by the setters in this class and never cleared here.
     */
    var isDirty = false

    /**
     * Checked during grouping: on this bubble it breaks grouping with the next bubble, and on the
     * previous bubble it breaks grouping with that one.
     */
    var displayUnreadDivider: Boolean = false
    val isDateShown: Boolean
        get() = _isDateShown

    /**
     * Compares display names, not sender ids. False when this message or its display sender is
     * null, or when the other bubble is null.
     */
    private fun isFromTheSameSender(comparedBubble: MessageBubble?) =
        message?.displaySender?.let { it == comparedBubble?.message?.displaySender } ?: false

    /**
     * A missing send time on either side is treated as 0.
     */
    private fun isInTheSameMinute(comparedBubble: MessageBubble?) =
        isSameMinute(message?.sendTime ?: 0L, comparedBubble?.message?.sendTime ?: 0L)

    /**
     * Needs both the same display sender and the other bubble's send time inside this bubble's
     * timestamp session.
     */
    private fun isInTheSameSession(comparedBubble: MessageBubble?) =
        isFromTheSameSender(comparedBubble) && comparedBubble?.message?.sendTime.isInTheSameTimestampSession()

    /**
     * @return whether this bubble is grouped with a comparedBubble. Return TRUE in following cases:
     *      1) bubbles are in the same session
     *      2) this bubble should not show unread divider
     *      3) the comparedBubble is not a system message
     */
    private fun isInTheSameSessionWithNext(comparedBubble: MessageBubble?): Boolean {
        // Unread divider is read from this bubble, and the system-message test from the next one.
        return isInTheSameSession(comparedBubble) &&                    // group bubbles by sender
            !displayUnreadDivider &&                                    // no unread divider
            comparedBubble?.message?.content !is TDSMessageContentSystem    // not system bubbles
    }

    /**
     * @return whether this bubble is grouped with a comparedBubble. Return TRUE in following cases:
     *      1) bubbles are in the same session
     *      2) the comparedBubble should not show unread divider
     *      3) the comparedBubble is not a system message
     */
    private fun isInTheSameSessionWithPrevious(comparedBubble: MessageBubble?): Boolean {
        // Here both the divider and system-message tests read the previous bubble.
        return isInTheSameSession(comparedBubble) &&                            // group bubbles by sender
            comparedBubble?.run {
                !displayUnreadDivider &&                                        // no unread divider
                    !(message?.content is TDSMessageContentSystem)              // not system bubbles
            } == true
    }

    /**
     * Receiver is the other bubble's send time, with null treated as 0. In SESSION mode, 10:00:00
     * against 10:04:30 on the same day gives 270000 ms ≤ 300000, so true, while 10:06:00 gives
     * 360000, so false. Other modes only need the same day. A null own send time yields false in
     * SESSION mode.
     */
    private fun Long?.isInTheSameTimestampSession(): Boolean {
        return when (timestampDisplayMode) {
            TDSTimestampDisplayMode.SESSION -> {
                isOnTheSameDay() && message?.sendTime?.let {
                    abs((it - (this ?: 0)).toInt()) <= TIMESTAMP_SESSION_DURATION
                } ?: false
            }
            else -> {
                isOnTheSameDay()
            }
        }
    }

    private fun Long?.isOnTheSameDay(): Boolean {
        // Null send times on either side become 0 before the day comparison.
        return isSameDay(message?.sendTime ?: 0L, this ?: 0L)
    }

    private fun isToday(): Boolean {
        return DateUtils.isToday(message?.sendTime ?: 0L)
    }

    private fun setSessionPosition(value: SessionPosition) {
        if (value != _sessionPosition) {
            isDirty = true
            _sessionPosition = value
        }
    }

    /**
     * GROUP shows only nicknames and SINGLE only read indicators. BROADCAST shows neither, and is
     * full width just for biz-connect, coupon, campaign, collection, carousel and video content.
     * All other types show both, not full width.
     */
    fun getMessageBubbleConfig(channelType: TDSChannelType): Config {
        return when (channelType) {
            TDSChannelType.GROUP -> {
                Config(
                    true,
                    false,
                    false
                )
            }
            TDSChannelType.SINGLE -> {
                Config(
                    false,
                    true,
                    false
                )
            }
            TDSChannelType.BROADCAST -> {
                Config(
                    false,
                    false,
                    when (message?.content) {
                        is TDSMessageContentBizConnect,
                        is TDSMessageContentBizConnectCoupon,
                        is TDSMessageContentCampaign,
                        is TDSMessageContentCollection,
                        is TDSMessageContentCarousel,
                        is TDSMessageContentVideo -> true
                        else -> false
                    }
                )
            }
            else -> {
                Config(
                    true,
                    true,
                    false
                )
            }
        }
    }

    fun isEventMessage() =
        message?.content is TDSMessageContentEvent

    /**
     * Direction depends on the sender. For my messages Middle or Bottom count; for others Top or
     * Middle.
     */
    fun isInSession() =
        if (isSentByMe()) {
            sessionPosition is SessionPosition.Middle || sessionPosition is SessionPosition.Bottom
        } else {
            sessionPosition is SessionPosition.Top || sessionPosition is SessionPosition.Middle
        }

    /**
     * False when there is no message.
     */
    fun isSentByMe() = message?.isSentByMe == true

    /**
     * @return If this bubble shows a timestamp beneath it, this returns its timestamp.
     */
    fun setupSessionPosition(
        previousBubble: MessageBubble?,
        nextBubble: MessageBubble?,
        channelType: TDSChannelType,
        prevShownTimestamp: Long? = null
    ): Long? {
        // Recomputed first, because the full-width checks below and the next bubble's setup read
        // it.
        config = getMessageBubbleConfig(channelType)
        // set display info
        val fullWidthWithPrevious = previousBubble?.config?.showAsFullWidth == true
        val currentShowAsFullWidth = config.showAsFullWidth
        val inSessionWithPrevious = isInTheSameSessionWithPrevious(previousBubble)
        val inSessionWithNext = isInTheSameSessionWithNext(nextBubble)
        // Grouped on both sides gives Middle, only with previous gives Bottom, only with next
        // gives Top, and neither gives Standalone.
        val newSessionPosition = when {
            inSessionWithPrevious && inSessionWithNext -> {
                // MESSAGE always shows a timestamp, USER only when the minute differs from the
                // previous bubble's, and SESSION never. The avatar shows only when the previous
                // bubble is full width and this one is not.
                SessionPosition.Middle(
                    when (timestampDisplayMode) {
                        TDSTimestampDisplayMode.MESSAGE -> true
                        TDSTimestampDisplayMode.USER -> !isInTheSameMinute(previousBubble)
                        else -> false
                    },
                    fullWidthWithPrevious && !currentShowAsFullWidth
                )
            }
            inSessionWithPrevious && !inSessionWithNext -> {
                SessionPosition.Bottom(
                    when (timestampDisplayMode) {
                        TDSTimestampDisplayMode.MESSAGE -> true
                        TDSTimestampDisplayMode.USER -> !isInTheSameMinute(previousBubble)
                        else -> false
                    },
                    fullWidthWithPrevious && !currentShowAsFullWidth
                )
            }
            !inSessionWithPrevious && inSessionWithNext -> {
                // Starts a group: timestamp in MESSAGE and USER modes. The session timestamp shows
                // when the last shown timestamp falls outside this bubble's session, and the
                // avatar shows unless full width.
                SessionPosition.Top(
                    when (timestampDisplayMode) {
                        TDSTimestampDisplayMode.MESSAGE -> true
                        TDSTimestampDisplayMode.USER -> true
                        else -> false
                    },
                    !prevShownTimestamp.isInTheSameTimestampSession(),
                    !currentShowAsFullWidth
                )
            }
            else -> {
                // Same as Top, except the session timestamp is also withheld for ATTACHED or
                // APPENDED bubbles.
                SessionPosition.Standalone(
                    when (timestampDisplayMode) {
                        TDSTimestampDisplayMode.MESSAGE -> true
                        TDSTimestampDisplayMode.USER -> true
                        else -> false
                    },
                    !prevShownTimestamp.isInTheSameTimestampSession() &&
                        sendingStatus != SendingStatus.ATTACHED &&
                        sendingStatus != SendingStatus.APPENDED,
                    !currentShowAsFullWidth
                )
            }
        }
        // Goes through the change-checking setter so isDirty reflects only a real move.
        setSessionPosition(newSessionPosition)

        // show the date unless this bubble is from today and on the same day as the previous one
        setDateShown(
            !(
                isToday().and(
                    previousBubble?.message?.sendTime.isOnTheSameDay()
                )
                )
        )

        // If this bubble shows either kind of timestamp, its send time becomes the new reference.
        // Otherwise the incoming prevShownTimestamp passes through unchanged for the next call.
        return if (sessionPosition.canShowTimestamp || sessionPosition.canShowSessionTimestamp) {
            message?.sendTime
        } else {
            prevShownTimestamp
        }
    }

    /**
     * Dirty only when visibility actually flips.
     */
    private fun setDateShown(value: Boolean) {
        if (value != _isDateShown) {
            isDirty = true
            _isDateShown = value
        }
    }
}
