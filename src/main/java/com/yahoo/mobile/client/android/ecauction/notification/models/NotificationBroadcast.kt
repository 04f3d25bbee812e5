/*
 * Models a chat broadcast-channel notification: when the payload carries both a message id and a
 * channel id taken from its universal link, tapping it opens that broadcast channel at the
 * message; otherwise the base class's deep link is used. It shares the chat group setting with
 * ordinary chat notifications and parcels messageId after the base fields.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucChatBroadcastChannelDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable

@Keep
class NotificationBroadcast : NotificationModel, Parcelable {
    var messageId: String? = null

    constructor() : super()
    constructor(parcel: Parcel) : super(parcel) {
        messageId = parcel.readString()
    }

    override val notifyId: Int
        get() = 17
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.CHAT.value)

    /**
     * The channel id is the last path segment of universalLink, with a blank segment treated as
     * null; for example, a link whose path ends in /c42 gives cid c42, and together with a
     * non-blank messageId both conditions hold.
     */
    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        val cid = Uri.parse(universalLink)?.lastPathSegment?.let {
            if (it.isBlank()) null else it
        }
        return if (!messageId.isNullOrBlank() && !cid.isNullOrBlank()) {
            AucChatBroadcastChannelDeepLinkRunnable(activity, cid, true, false, messageId)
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

    companion object CREATOR : Parcelable.Creator<NotificationBroadcast> {
        override fun createFromParcel(parcel: Parcel): NotificationBroadcast = NotificationBroadcast(parcel)
        override fun newArray(size: Int): Array<NotificationBroadcast?> = arrayOfNulls(size)
    }
}
