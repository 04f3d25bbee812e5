package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId
import kotlinx.parcelize.Parcelize

/**
 * A message of a channel: who sent it, when, and its [content]. Messages made on this device
 * start without an id or send time; the server fills them in when the message is sent. The
 * sender's [nickname] and [avatar] in the channel, the [feelings] counts (and [myFeeling]) and
 * the read counts are filled in on the client; [isLegacy] marks messages of the older message
 * store, [isLocal] messages shown on this device only (such as scheduled ones).
 */
@Parcelize
data class TDSMessage(
    @SerializedName(value = "id", alternate = ["messageId"]) var id: String? = null,
    var clientId: String? = null,
    var content: TDSMessageContent? = null,
    var messageType: String? = null,
    var platform: String? = null,
    var version: String? = null,
    var sender: String? = null,
    var senderId: String? = null,
    var displaySender: String? = null,
    var displayAvatar: String? = null,
    var creatorId: String? = null,
    var sendTime: Long? = null,
    var createdTime: Long? = null,
    var group: String? = null,
    var event: Event? = null,
    var replyMsgId: String? = null,
    var linkedChannelId: String? = null,
    var linkedMsgId: String? = null,
    var recallStatus: RecallStatus? = null,
    var isReadOnly: Boolean = false,
    var isDraft: Boolean = false,
    var sentByMe: Boolean = false,
    var transId: String? = null,
    var channelId: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var feelings: Map<String, Int>? = null,
    var myFeeling: String? = null,
    var readCount: Int? = null,
    var unReadCount: Int? = null,
    var totalReadCount: Int? = null,
    var isLegacy: Boolean = false,
    var isLocal: Boolean = false
) : Parcelable {

    /**
     * The type name of the message: that of its content, else the one it was sent with.
     */
    val type: String?
        get() = content?.messageType?.value ?: messageType

    /**
     * The text that stands for the message in previews and notices; null without content.
     */
    fun getDisplayText(): String? = content?.displayText(isSentByMe, displaySender)

    /**
     * Runs [block] on the content when it is a [T]; null otherwise.
     */
    inline fun <reified T : TDSMessageContent, R> safeContent(block: (T) -> R): R? =
        (content as? T)?.let(block)

    /**
     * The id of this message; messages not yet sent have none.
     */
    val messageId: String?
        get() = id

    /**
     * True when this device sent the message, or its sender is the current user.
     */
    val isSentByMe: Boolean
        get() = sentByMe || sender.isSameUserId(UserProfileRegistry.currentRegisterId)

    /**
     * Marks the message recalled; a recalled message keeps no content.
     */
    fun recall(status: RecallStatus?) {
        recallStatus = status ?: RecallStatus()
        content = null
    }

    enum class EventType {
        @SerializedName("lottery")
        LOTTERY
    }

    /**
     * An event (such as a lottery) linked to the message, by its [type] and [id].
     */
    @Parcelize
    data class Event(
        val type: EventType? = null,
        val id: String? = null
    ) : Parcelable

    /**
     * How a message was recalled: silently or not, when and by whom.
     */
    @Parcelize
    data class RecallStatus(
        val silentMode: Boolean? = null,
        val recallTime: Long? = null,
        val recallBy: String? = null
    ) : Parcelable
}
