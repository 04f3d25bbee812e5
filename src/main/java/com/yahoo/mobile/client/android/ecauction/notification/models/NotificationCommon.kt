/*
 * A plain notification with no fields beyond the base model, created through Builder, which copies
 * a title, a body and a universal link into a new instance. Its Parcel form is only the base class
 * data. It always allows notifying the user, with no group setting checked, and it uses id 99.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Common notification, created through [Builder].
 **/

@Keep
class NotificationCommon : NotificationModel {

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override val canNotifyUser: Boolean
        get() = true

    override val notifyId: Int
        get() = 99

    /**
     * The title and body default to empty strings and the link to null, so build() works even when
     * no setter was called. Each setter returns the same Builder, so calls can be chained.
     */
    class Builder {
        internal var title: String = ""
        internal var body: String = ""
        internal var universalLink: String? = null

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun body(body: String): Builder {
            this.body = body
            return this
        }

        fun universalLink(universalLink: String?): Builder {
            this.universalLink = universalLink
            return this
        }

        /**
         * Each call creates a new instance from the Builder's current values, typed as the base
         * NotificationModel.
         */
        fun build(): NotificationModel {
            val notificationCommon = NotificationCommon()
            notificationCommon.title = title
            notificationCommon.body = body
            notificationCommon.universalLink = universalLink
            return notificationCommon
        }
    }

    companion object CREATOR : Parcelable.Creator<NotificationCommon> {

        override fun createFromParcel(parcel: Parcel): NotificationCommon =
            NotificationCommon(parcel)

        override fun newArray(size: Int): Array<NotificationCommon?> {
            return arrayOfNulls(size)
        }
    }
}
