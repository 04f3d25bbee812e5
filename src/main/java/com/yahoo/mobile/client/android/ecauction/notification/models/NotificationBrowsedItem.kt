/*
 * Models a notification about a listing the user browsed: its body text comes from content, and
 * tapping it or handling the push directly opens that listing's item page. The instrumentation
 * title joins the title and oid, and the browsed-listing group setting gates whether the user is
 * notified. content and listingId are parcelled after the base fields.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable

@Keep
class NotificationBrowsedItem : NotificationModel {
    var content: String? = null
    var listingId: String? = null

    constructor() : super()
    constructor(parcel: Parcel) : super(parcel) {
        content = parcel.readString()
        listingId = parcel.readString()
    }

    override val notifyId: Int
        get() = 10
    override val description: String?
        get() = content
    /**
     * Title and oid joined by a semicolon, e.g. title Sale and oid 9 give Sale;9.
     */
    override val instrumentationTitle: String
        get() = "$title;$oid"
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.BROWSED_LISTING.value)

    /**
     * Unlike the bidding model, this passes true as the third runnable argument; a null or empty
     * listingId yields null.
     */
    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return listingId?.let {
            if (it.isNotEmpty()) {
                AucBasicDeepLinkRunnable(activity, AucItemPageContainerFragmentV2.newInstance(it), true)
            } else {
                null
            }
        }
    }

    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return getDeepLinkRunnable(activity)
    }

    /**
     * Write order must match the Parcel constructor: base fields, content, then listingId.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(content)
        dest.writeString(listingId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NotificationBrowsedItem> {
        override fun createFromParcel(parcel: Parcel): NotificationBrowsedItem = NotificationBrowsedItem(parcel)
        override fun newArray(size: Int): Array<NotificationBrowsedItem?> = arrayOfNulls(size)
    }
}
