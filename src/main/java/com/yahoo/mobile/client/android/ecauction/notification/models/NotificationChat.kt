/*
 * Models a chat notification: with a message id and a channel id taken from the last segment of
 * its universal link, tapping it opens that chat at the message, and otherwise the base class's
 * deep link is used. Its logic mirrors the broadcast model but uses the chat runnable and id 13,
 * under the same chat group setting.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucChatDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable

@Keep
class NotificationChat : NotificationModel, Parcelable {
    var messageId: String? = null

    constructor() : super()
    constructor(parcel: Parcel) : super(parcel) {
        messageId = parcel.readString()
    }

    override val notifyId: Int
        get() = 13
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.CHAT.value)

    /**
     * Both ids must be non-blank; a missing or blank messageId, or a link with no usable last path
     * segment, falls back to the base runnable.
     */
    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        val cid = Uri.parse(universalLink)?.lastPathSegment?.let {
            if (it.isBlank()) null else it
        }
        return if (!messageId.isNullOrBlank() && !cid.isNullOrBlank()) {
            AucChatDeepLinkRunnable(activity, cid, true, false, messageId)
        } else {
            super.getDeepLinkRunnable(activity)
        }
    }

    /**
     * messageId follows the base fields, the order the Parcel constructor reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(messageId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NotificationChat> {
        override fun createFromParcel(parcel: Parcel): NotificationChat = NotificationChat(parcel)
        override fun newArray(size: Int): Array<NotificationChat?> = arrayOfNulls(size)
    }
}
