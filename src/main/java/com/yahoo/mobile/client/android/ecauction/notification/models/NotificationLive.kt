/*
 * Models a live-room notification that carries a room id and opens a live player fragment for that
 * room when followed. The parcel holds the base fields first and roomId last, and the parcel
 * constructor reads them back in that same order. The notification is shown only when the
 * liked-host group is enabled and the room is not the one already playing.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucLivePlayerForHelperFragment
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager

@Keep
class NotificationLive : NotificationModel {

    var roomId: String? = null

    constructor() : super() {}
    constructor(parcel: Parcel) : super(parcel) {
        roomId = parcel.readString()
    }

    override fun getDeepLinkRunnable(
        activity: FragmentActivity): AucDeepLinkRunnable? {
        // With a null or empty room id no runnable is built. The !! below is needed because roomId
        // is a mutable var, so the check does not smart-cast it.
        if (!roomId.isNullOrEmpty()) {
            val deepLinkFragment = AucLivePlayerForHelperFragment.newInstance(roomId!!)
            return AucBasicDeepLinkRunnable(activity, deepLinkFragment, true)
        }
        return null
    }

    override fun getPushDirectlyRunnable(
        activity: FragmentActivity): AucDeepLinkRunnable? {
        // Unlike the base class, which passes a different final flag for the push-directly case,
        // both paths here give the same live player runnable.
        return getDeepLinkRunnable(activity)
    }

    /**
     * Returns true when nothing is playing or another room is playing. For example, a current room
     * "A" with roomId "A" gives false, and a current room "A" with a null roomId gives true.
     */
    private fun isDifferentWithOngoingLive(): Boolean {
        val currentLiveId: String? = LiveMediaBrowserManager.getCurrentLiveRoom()?.id

        return if (currentLiveId.isNullOrEmpty()) {
            true
        } else {
            currentLiveId != roomId
        }
    }

    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.LIKED_HOST.value)
                && isDifferentWithOngoingLive()

    /**
     * Id 11 falls in the LIVE branch of notificationChannelId.
     */
    override val notifyId: Int get() {
        return 11
    }

    /**
     * A null description makes buildNotificationDescription return "", whatever body holds.
     */
    override val description: String? get() = null

    override val smallIcon get() = R.drawable.auc_notification_live

    /**
     * The write order must match the parcel constructor: super fields first, then roomId.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(roomId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationLive> {
        override fun createFromParcel(parcel: Parcel): NotificationLive {
            return NotificationLive(parcel)
        }

        override fun newArray(size: Int): Array<NotificationLive?> {
            return arrayOfNulls(size)
        }
    }

}
