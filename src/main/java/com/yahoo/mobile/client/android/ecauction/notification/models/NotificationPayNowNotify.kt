/*
 * Models a pay-now notification that is always allowed to notify. It carries the receiver's id,
 * read from the receiver_yid JSON key through Gson. The id is parcelled after the parent's state,
 * and it also decides whether the notification can navigate anywhere.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable

@Keep
internal class NotificationPayNowNotify : NotificationModel, Parcelable {
    companion object CREATOR : Parcelable.Creator<NotificationPayNowNotify> {
        override fun createFromParcel(parcel: Parcel): NotificationPayNowNotify {
            return NotificationPayNowNotify(parcel)
        }

        override fun newArray(size: Int): Array<NotificationPayNowNotify?> {
            return arrayOfNulls(size)
        }
    }

    override val notifyId: Int
        get() = 25

    /**
     * This is not tied to any notification group setting, unlike the models that ask
     * ECNotificationManager.
     */
    override val canNotifyUser: Boolean
        get() = true

    @SerializedName("receiver_yid")
    var receiverYahooId: String? = null

    constructor() : super()

    /**
     * With a null or empty receiver id there is nothing to open, so null is returned; otherwise
     * the parent's runnable is used unchanged.
     */
    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        if (receiverYahooId.isNullOrEmpty()) {
            return null
        }
        return super.getDeepLinkRunnable(activity)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(receiverYahooId)
    }

    constructor(parcel: Parcel) : super(parcel) {
        receiverYahooId = parcel.readString()
    }

    override fun describeContents(): Int = 0
}
