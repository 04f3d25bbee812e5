/*
 * Models a notification that a social package has expired. It shares the social-package group and
 * the id 22 with the active notification and shows the inherited body as its text. It builds no
 * runnable; it points its inherited universal link at a fixed booth page made from a string
 * resource plus a fixed query.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 0)
@Keep
class NotificationSocialPackageExpire : NotificationModel, Parcelable {

    var orderId: String? = null

    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.SOCIAL_PACKAGE.value)

    override val notifyId: Int
        get() = 22

    override val description: String?
        get() = body

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(orderId)
    }

    constructor() : super() {
        // Set in both constructors, so a new instance and a restored one carry the same link.
        universalLink = string(R.string.auc_official_booth_url) + "?userID=Y0000000001&u=:Y0000000001&clf=6#bd"
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Assigned after super(parcel), so this fixed link replaces whatever the base constructor
        // set. The order id is then read in the order it was written.
        universalLink = string(R.string.auc_official_booth_url) + "?userID=Y0000000001&u=:Y0000000001&clf=6#bd"
        orderId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationSocialPackageExpire> {
        override fun createFromParcel(parcel: Parcel): NotificationSocialPackageExpire {
            return NotificationSocialPackageExpire(parcel)
        }

        override fun newArray(size: Int): Array<NotificationSocialPackageExpire?> {
            return arrayOfNulls(size)
        }
    }
}
