/*
 * Models a raffle notification with a fixed id and icon that is always allowed to notify. It adds
 * no fields, so parcelling carries only the parent's state.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.ecauction.core.R

@Keep
internal class NotificationRaffle : NotificationModel, Parcelable {
    companion object CREATOR : Parcelable.Creator<NotificationRaffle> {
        override fun createFromParcel(parcel: Parcel) = NotificationRaffle(parcel)

        override fun newArray(size: Int): Array<NotificationRaffle?> {
            return arrayOfNulls(size)
        }
    }

    override val notifyId: Int
        get() = 14

    override val canNotifyUser: Boolean
        get() = true

    override val smallIcon: Int get() {
        return R.drawable.auc_tun_jiang_raffle
    }

    constructor() : super()

    /**
     * Only delegates, keeping the Parcel layout identical to what the parent constructor reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    constructor(parcel: Parcel) : super(parcel)

    override fun describeContents(): Int = 0

}
