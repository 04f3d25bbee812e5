/*
 * Models a notification built around one listing id. A tap resolves a listing URL through
 * DeepLinkUtils, while a direct push opens the item page fragment directly with a different
 * runnable type. It is always allowed to notify, and it parcels only the listing id after the
 * superclass fields.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicLoginDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils

@Keep
class NotificationZeroQtyNotify : NotificationModel, Parcelable {

    constructor() : super()

    /**
     * Listing id will enable click listener
     */
    var listingId: String? = null

    /**
     * Always true, so no user setting suppresses this notification.
     */
    override val canNotifyUser: Boolean
        get() = true

    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        // A null or empty listingId gives null. A non-empty one is turned into a listing URL by
        // AucEndpointManager and passed on with isSplashEnd true and isDeepLink false.
        return  listingId?.let {
            when (it.isNotEmpty()) {
                true -> DeepLinkUtils.getDeepLinkRunnable(
                        activity,
                        AucEndpointManager.getListingUrl(it),
                        isSplashEnd = true,
                        isDeepLink = false
                )
                false -> null
            }

        }

    }

    override val notifyId: Int get() = 26

    /**
     * Unlike the tap path, this never returns null. A null listingId becomes "" before it reaches
     * the item page fragment, and an empty id is passed through unchanged.
     */
    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable {
        return AucBasicLoginDeepLinkRunnable(activity,
                AucItemPageContainerFragmentV2.newInstance(listingId ?: ""), isSplashEnd = true, isRedirectFromApp = false)
    }

    /**
     * Writes the single listingId after the superclass fields, matching the one read in the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(listingId)
    }

    override fun describeContents(): Int = 0

    constructor(parcel: Parcel) : super(parcel) {
        listingId = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<NotificationZeroQtyNotify> {
        override fun createFromParcel(parcel: Parcel): NotificationZeroQtyNotify {
            return NotificationZeroQtyNotify(parcel)
        }

        override fun newArray(size: Int): Array<NotificationZeroQtyNotify?> {
            return arrayOfNulls(size)
        }
    }
}
