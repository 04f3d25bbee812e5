/*
 * Models a promotion push about one auction item, and a tap opens that item's page by its aid.
 * Like the CMS promotion model, it is shown only while the promotion notification group is
 * enabled. A direct push follows the same path as a tap. Its fields are written to a Parcel as
 * aid, content and then promoType, after the superclass fields, and the Parcel constructor reads
 * them back in that same order.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.getNotificationByPromoType
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable

@Keep
class NotificationTargetPromotionForItem : NotificationModel, Parcelable {

    constructor() : super()
    /**
     * A simple description for notification
     */
    var content: String? = null
    /**
     * Type of this promotion, indicates the purpose
     * */
    var promoType: String? = null
    /**
     * Auction item id
     */
    var aid: String? = null

    /**
     * Checks the PROMOTION group setting each time, the same gate that
     * NotificationTargetPromotionCms uses.
     */
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.PROMOTION.value)

    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        // A null or empty aid gives null, which leaves the notification with no destination.
        // Otherwise the isNullOrEmpty check guarantees that aid is non-null where the non-null
        // assertion is used.
        return if (aid.isNullOrEmpty()) null else
            AucBasicDeepLinkRunnable(
                    activity,
                    AucItemPageContainerFragmentV2.newInstance(aid!!),
                    isSplashEnd = true
            )
    }

    /**
     * Gives "title;oid" from the superclass values, for example "Raffle;12".
     */
    override val instrumentationTitle: String get() = "$title;$oid"

    override val description: String? get() {
        return content
    }

    /**
     * Uses the fixed id 4, the same id as NotificationTargetPromotionCms.
     */
    override val notifyId: Int get() = 4

    /**
     * Replaces the inherited small icon with this model's own drawable.
     */
    override val smallIcon: Int get() = R.drawable.auc_tun_jiang_raffle

    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return getDeepLinkRunnable(activity)
    }

    /**
     * Looked up from promoType on each access through getNotificationByPromoType.
     */
    override val notificationType: NotificationType get() {
        return getNotificationByPromoType(promoType)
    }

    /**
     * The write order aid, content, promoType differs from the declaration order, and the Parcel
     * constructor must mirror it exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(aid)
        dest.writeString(content)
        dest.writeString(promoType)
    }

    override fun describeContents(): Int = 0

    constructor(parcel: Parcel) : super(parcel) {
        aid = parcel.readString()
        content = parcel.readString()
        promoType = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<NotificationTargetPromotionForItem> {
        override fun createFromParcel(parcel: Parcel): NotificationTargetPromotionForItem {
            return NotificationTargetPromotionForItem(parcel)
        }

        override fun newArray(size: Int): Array<NotificationTargetPromotionForItem?> {
            return arrayOfNulls(size)
        }
    }

}
