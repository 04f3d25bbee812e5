/*
 * Describes the ad-expiry push notification: it reports a fixed notification id, checks the
 * ad-expire group setting before the user is notified, and turns its universal link into a
 * runnable that opens the ad-expire screen. Tapping the notification and handling the push
 * directly both take this same path. Only the base fields are parcelled, through the inherited
 * constructor.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.AucAdExpireFragment
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable

@Keep
class NotificationAdExpire : NotificationModel, Parcelable {

    constructor() : super()
    constructor(parcel: Parcel) : super(parcel)

    /**
     * Fixed id for this kind of notification, distinct from the ids the other models here return
     * (7, 10, 13, 17).
     */
    override val notifyId: Int
        get() = 16
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.AD_EXPIRE.value)
    /**
     * A null or empty universal link yields null, so no screen is opened; otherwise the whole link
     * is handed to the ad-expire fragment.
     */
    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return universalLink?.let {
            if (it.isNotEmpty()) {
                AucBasicDeepLinkRunnable(activity, AucAdExpireFragment.newInstance(it), false)
            } else {
                null
            }
        }
    }

    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? = getDeepLinkRunnable(activity)
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NotificationAdExpire> {
        override fun createFromParcel(parcel: Parcel): NotificationAdExpire = NotificationAdExpire(parcel)
        override fun newArray(size: Int): Array<NotificationAdExpire?> = arrayOfNulls(size)
    }
}
