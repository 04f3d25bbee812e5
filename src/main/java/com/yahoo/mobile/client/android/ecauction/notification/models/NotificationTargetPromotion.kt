/*
 * Models a promotion notification that Jackson fills from JSON and that Android passes between
 * components as a Parcelable. promoType picks the notification type, content supplies the
 * description, and canNotifyUser follows the promotion group's setting in ECNotificationManager.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.getNotificationByPromoType

/**
 * 活動通知資訊
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
class NotificationTargetPromotion : NotificationModel, Parcelable {

    @JsonProperty("promoType")
    var promoType: String? = null

    @JsonProperty("content")
    var content: String? = null

    // Resolved anew on every access, so it follows the current promoType
    override val notificationType: NotificationType
        get() = getNotificationByPromoType(promoType)

    /**
     * Joins title and oid with a semicolon, so title "Sale" and oid "123" give "Sale;123"; a null
     * value appears as the text "null".
     */
    override val instrumentationTitle: String?
        get() = "$title;$oid"

    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.PROMOTION.value)

    override val smallIcon: Int
        get() = R.drawable.auc_tun_jiang_raffle

    /**
     * Constant for every instance, so all promotion notifications carry the same id.
     */
    override val notifyId: Int
        get() = 4

    override val description: String? get() = content

    // Object Methods
    override fun describeContents(): Int = 0

    /**
     * Writes superclass fields first, then content, then promoType; the Parcel constructor reads
     * in this same order, and swapping either side would mix up content and promoType.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest?.writeString(content)
        dest?.writeString(promoType)
    }

    // Constructors and Creators
    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        parcel.apply {
            content = parcel.readString()
            promoType = parcel.readString()
        }
    }

    /**
     * Android looks up a Parcelable's creator by the name CREATOR, so the companion keeps that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<NotificationTargetPromotion> {
        override fun createFromParcel(parcel: Parcel): NotificationTargetPromotion = NotificationTargetPromotion(parcel)

        override fun newArray(size: Int): Array<NotificationTargetPromotion?> = arrayOfNulls(size)
    }
}
