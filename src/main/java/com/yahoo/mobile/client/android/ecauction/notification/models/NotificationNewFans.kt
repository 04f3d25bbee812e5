/*
 * Describes the new-fans push notification. It reports a fixed id and lets the user's setting for
 * the NEW_FANS group decide whether it is shown. It opens the same new-fans deep-link runnable
 * whether the user taps it or it is pushed directly. It adds no fields of its own, so parcelling
 * writes and reads only the parent's state.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucNewFansDeepLinkRunnable

@Keep
internal class NotificationNewFans : NotificationModel, Parcelable {
    companion object CREATOR : Parcelable.Creator<NotificationNewFans> {
        override fun createFromParcel(parcel: Parcel) = NotificationNewFans(parcel)

        override fun newArray(size: Int): Array<NotificationNewFans?> {
            return arrayOfNulls(size)
        }
    }

    override val notifyId: Int
        get() = 19

    /**
     * Read on each access, so a change to the group setting applies without recreating the model.
     */
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.NEW_FANS.value)

    constructor() : super()

    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable {
        return AucNewFansDeepLinkRunnable(
            activity,
            isSplashAnimationEnded = false,
            isRedirectFromApp = false
        )
    }

    /**
     * Both paths share one runnable, so a change to the tap target also changes the direct-push
     * target.
     */
    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? = getDeepLinkRunnable(activity)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

    }

    constructor(parcel: Parcel) : super(parcel)

    override fun describeContents(): Int = 0
}
