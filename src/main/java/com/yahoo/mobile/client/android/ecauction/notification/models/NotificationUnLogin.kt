/*
 * Models a notification for any user, with no setting that can turn it off. Both a tap and a
 * direct push open a new AucUnLoginDeepLinkRunnable. It adds no fields of its own, so parceling
 * moves only the superclass state.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucUnLoginDeepLinkRunnable

/**
 * To receive notification for any user
 */
@Keep
class NotificationUnLogin : NotificationModel, Parcelable {

    constructor() : super()
    /**
     * Never gated by a user setting, unlike the promotion models that check their notification
     * group.
     */
    override val canNotifyUser: Boolean
        get() = true

    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable {
        return AucUnLoginDeepLinkRunnable(activity)
    }

    /**
     * Uses the fixed id 24.
     */
    override val notifyId: Int get() {
        return 24
    }

    /**
     * Never null, and it creates a fresh runnable on each call, just like getDeepLinkRunnable.
     */
    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable {
        return AucUnLoginDeepLinkRunnable(activity)
    }

    override fun describeContents(): Int = 0

    /**
     * Reads only the superclass fields, which matches that no write override exists here.
     */
    constructor(parcel: Parcel) : super(parcel)

    companion object CREATOR : Parcelable.Creator<NotificationUnLogin> {
        override fun createFromParcel(parcel: Parcel): NotificationUnLogin {
            return NotificationUnLogin(parcel)
        }

        override fun newArray(size: Int): Array<NotificationUnLogin?> {
            return arrayOfNulls(size)
        }
    }
}
