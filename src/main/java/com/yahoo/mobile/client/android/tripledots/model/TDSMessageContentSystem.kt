/*
 * Models a chat system message whose action string decides how it is shown, carrying optional
 * receivers, content, channel details, user id and announcements, and it can be passed in a
 * Parcel. Display text is the content only when any receiver list includes the current user's
 * register id and the action is one of three channel-level actions. Otherwise it is the empty
 * string.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSMessageContentSystem(var action: String? = null,
                                   var receivers: List<String>? = null,
                                   var content: String? = null,
                                   var channel: Channel? = null,
                                   var userId: String? = null,
                                   var announcements: List<Announcement>? = null
) : TDSMessageContent(), Parcelable {

    override fun displayText(isSentByMe: Boolean, senderTitle: String?): String {
        // Messages addressed to specific receivers are hidden from everyone else
        if (!receivers.isNullOrEmpty() &&
                !receivers!!.contains(TDSEnvironment.currentUserProfile?.registerId)) {
            return ""
        }

        // A message passing the receiver check still shows nothing unless its action qualifies;
        // for example, "updateChannel" yields "".
        return if (shouldDisplayInChannel()) {
            content ?: ""
        } else {
            ""
        }
    }

    override val messageType: TDSMessageType
        get() {
        return TDSMessageType.SYSTEM
    }

    override fun isValid(): Boolean {
        // Validity depends only on action. The log line is written only when action is null.
        return (action != null).also {
            if (!it) {
                TDSLog.e(TAG, "isValid(): $it")
            }
        }
    }

    override fun shouldDisplayInChannel(): Boolean {
        // The raw action string is compared against enum values, so unknown or differently cased
        // strings are treated as not displayable.
        return action == Action.ANNOUNCE_DELETE_CHANNEL.value ||
                action == Action.DELETE_CHANNEL.value ||
                action == Action.MESSAGE_RECALLED.value
    }

    override fun createReplyMessageMetaData(): ReplyMessageMetaData? {
        return null
    }

    override val version: String
        get() = "1"

    @Parcelize
    data class Channel(
            var subject: String?,
            var endTs: String?,
            var imageUrl: String?) : Parcelable

    /**
     * Being declared outside the primary constructor, this is not written to the Parcel by
     * Parcelize and is ignored by the data class's equals, hashCode and copy.
     */
    internal var customData: CustomData? = null

    /**
     * Each value is the wire string that action is matched against.
     */
    enum class Action(val value: String) {
        ANNOUNCE_DELETE_CHANNEL("announceDeleteChannel"),
        DELETE_CHANNEL("deleteChannel"),
        UPDATE_CHANNEL("updateChannel"),
        MESSAGE_RECALLED("messageRecalled"),
        MUTE_CHANNEL_MEMBER("muteChannelMember"),
        UNMUTE_CHANNEL_MEMBER("unmuteChannelMember"),
        ADD_CHANNEL_ANNOUNCEMENT("addChannelAnnouncement"),
        UPDATE_CHANNEL_ANNOUNCEMENT("updateChannelAnnouncement"),
        DELETE_CHANNEL_ANNOUNCEMENT("deleteChannelAnnouncement"),
        UPDATE_EMOJI_COUNT("updateEmojiCount")
    }

    companion object {
        private const val TAG = "TDSMessageContentSystem"
    }
}
