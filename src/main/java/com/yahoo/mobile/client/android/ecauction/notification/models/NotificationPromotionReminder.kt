/*
 * Models a promotion reminder notification that is always allowed to notify and adds a link name
 * to the parent's fields. It can be built from a Parcel, where linkName follows the parent's
 * state. It can also be built through the nested Builder, which gathers the title, body, universal
 * link and link name and copies them onto a fresh instance.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
internal class NotificationPromotionReminder : NotificationModel, Parcelable {
    companion object CREATOR : Parcelable.Creator<NotificationPromotionReminder> {
        override fun createFromParcel(parcel: Parcel) = NotificationPromotionReminder(parcel)

        override fun newArray(size: Int): Array<NotificationPromotionReminder?> {
            return arrayOfNulls(size)
        }
    }

    override val notifyId: Int
        get() = 18

    /**
     * Stored once at construction rather than computed, so it stays true for every instance.
     */
    override val canNotifyUser: Boolean = true

    var linkName: String? = null

    constructor() : super()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(linkName)
    }

    constructor(parcel: Parcel) : super(parcel) {
        this.linkName = parcel.readString()
    }

    override fun describeContents(): Int = 0

    /**
     * Any value that is never set stays null on the built model. Each setter returns the builder,
     * so calls can be chained in any order before build.
     */
    class Builder {

        private var body: String? = null

        private var title: String? = null

        private var universalLink: String? = null

        private var linkName: String? = null

        fun setBody(body: String?): Builder {
            this.body = body
            return this
        }

        fun setTitle(alert: String?): Builder {
            this.title = alert
            return this
        }

        fun setUniversalLink(universalLink: String?): Builder {
            this.universalLink = universalLink
            return this
        }

        fun setLinkName(linkName: String?): Builder {
            this.linkName = linkName
            return this
        }

        fun build(): NotificationModel {
            return NotificationPromotionReminder().also {
                it.title = title
                it.body = body
                it.universalLink = universalLink
                it.linkName = linkName
            }
        }
    }
}
