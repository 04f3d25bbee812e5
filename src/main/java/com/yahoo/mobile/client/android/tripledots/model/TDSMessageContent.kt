package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageMetaData

/**
 * An object that holds actual message content data. There will be classes as their own
 * implementation that extend this abstract class.
 *
 */
abstract class TDSMessageContent : Parcelable {
    abstract val messageType: TDSMessageType?
    abstract val version: String

    internal abstract fun createReplyMessageMetaData(): ReplyMessageMetaData?

    abstract fun displayText(isSentByMe: Boolean, senderTitle: String?): String

    /**
     * Content counts as valid unless a subclass overrides this.
     */
    open fun isValid(): Boolean {
        return true
    }

    open fun shouldDisplayInChannel(): Boolean {
        return true
    }

    /**
     * Factory method for creating a message. This method constructs TDSMessage object
     * with the current content in scope.
     */
    fun createMessage(sender: String? = UserProfileRegistry.currentUserProfile?.registerId): TDSMessage {
        // Sender defaults to the current user's register id, or null when no profile is set. A
        // null messageType leaves the message type null.
        return TDSMessage(
                content = this,
                messageType = messageType?.value,
                platform = "android",
                version = version,
                sender = sender
        )
    }
}
