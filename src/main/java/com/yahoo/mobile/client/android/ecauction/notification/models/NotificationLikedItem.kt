/*
 * Notification about a listing the user liked. A tap or a direct push opens that listing's item
 * page. listingId and content are written to the Parcel after the base data and read back in the
 * same order. The user is notified only when the liked-listing group is enabled. It uses id 9, its
 * own small icon, and content as its description.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable

/**
 * Liked listing notification
 *
 * @property listingId the listing opened when the notification is tapped
 * @property content shown as the notification description
 **/

@Keep
class NotificationLikedItem : NotificationModel {

    var listingId: String? = null
    var content: String? = null

    constructor() : super()

    /**
     * The reading order must match writeToParcel: listingId first, then content.
     */
    constructor(parcel: Parcel) : super(parcel) {
        listingId = parcel.readString()
        content = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(listingId)
        dest.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.LIKED_LISTING.value)

    /**
     * A null or empty listingId gives null, so no item page is opened. Any other value, such as
     * "abc123", opens the item page for that id.
     */
    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return listingId?.takeIf {
            it.isNotEmpty()
        }?.let { listingId ->
            val fragment = AucItemPageContainerFragmentV2.newInstance(listingId)
            AucBasicDeepLinkRunnable(activity, fragment, false)
        }
    }

    override val notifyId: Int
        get() = 9

    /**
     * Replaces the base small icon with the liked-listing icon.
     */
    override val smallIcon: Int
        get() = R.drawable.auc_icon_notification_liked_listing

    override val description: String?
        get() = content

    /**
     * A direct push opens the same item page as a tap.
     */
    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return getDeepLinkRunnable(activity)
    }

    /**
     * Android uses this creator to rebuild instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<NotificationLikedItem> {
        override fun createFromParcel(parcel: Parcel): NotificationLikedItem {
            return NotificationLikedItem(parcel)
        }

        override fun newArray(size: Int): Array<NotificationLikedItem?> {
            return arrayOfNulls(size)
        }
    }
}
