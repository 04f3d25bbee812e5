/*
 * Models a notification that a social package is active. The tap path and the direct-push path
 * open the same deep link, built from the inherited ecid, so neither returns null. The text shown
 * is the inherited body unchanged. Sending depends on the social-package group setting, and the
 * order id travels through the Parcel after the base fields.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucSocialPackageActiveDeepLinkRunnable

@StabilityInferred(parameters = 0)
@Keep
class NotificationSocialPackageActive : NotificationModel, Parcelable {

    var orderId: String? = null

    /**
     * Shares the social-package group with the expire notification, so one setting controls both.
     */
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.SOCIAL_PACKAGE.value)

    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable {
        // A new runnable is built on each call, and both boolean flags are fixed for this type.
        return AucSocialPackageActiveDeepLinkRunnable(activity, ecid, true, false)
    }

    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable {
        return getDeepLinkRunnable(activity)
    }

    override val notifyId: Int
        get() = 22

    override val description: String?
        get() = body

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Written after the base fields, matching the read in the Parcel constructor.
        dest.writeString(orderId)
    }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        orderId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationSocialPackageActive> {
        override fun createFromParcel(parcel: Parcel): NotificationSocialPackageActive {
            return NotificationSocialPackageActive(parcel)
        }

        override fun newArray(size: Int): Array<NotificationSocialPackageActive?> {
            return arrayOfNulls(size)
        }
    }
}
