/*
 * Notification about a live room the user is interested in. It carries no fields of its own, so
 * its Parcel form is just the base class data. The user is notified only when the
 * interested-live-room group is enabled. It uses id 12 and reports the title and oid joined by ";"
 * as its instrumentation title.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup

/**
 * Interested live room notification
 **/

@Keep
class NotificationInterestedLiveRoom : NotificationModel {

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

    }

    override fun describeContents(): Int {
        return 0
    }


    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.INTERESTED_LIVE_ROOM.value)

    override val notifyId: Int
        get() = 12

    /**
     * For example, title "Sale" and oid "123" give "Sale;123".
     */
    override val instrumentationTitle: String
        get() = "$title;$oid"

    companion object CREATOR : Parcelable.Creator<NotificationInterestedLiveRoom> {

        override fun createFromParcel(parcel: Parcel): NotificationInterestedLiveRoom =
            NotificationInterestedLiveRoom(parcel)

        override fun newArray(size: Int): Array<NotificationInterestedLiveRoom?> =
            arrayOfNulls(size)
    }
}
