/*
 * Models a promotion push that points at CMS content, and chooses where a tap leads from its
 * module ids and data key. It is shown only while the user has the promotion notification group
 * turned on. Both a tap and a direct push go through the same module-id mapping, which picks
 * between a web page, a registration page and a promotion page. Its own fields are written to a
 * Parcel after the superclass fields, and the Parcel constructor must read them back in that same
 * order.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.fragments.AucCmsDetailPromotionFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucCmsDetailRegisterFragment
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.getNotificationByPromoType
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucPromotionWebRunnable
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils.PromotionType

/**
 * To receive notification for a specific host App module
 */
@Keep
class NotificationTargetPromotionCms : NotificationModel, Parcelable {

    /**
     * Fields keep their declared defaults here, so moduleId starts as an empty list and only
     * becomes null if it is set to null or read back as null from a Parcel.
     */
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
     * Host App module id, could be null
     */
    var moduleId: List<String>? = emptyList()
    /**
     * Webview query key, could be null
     */
    @SerializedName("datakey")
    var dataKey: String? = null
    /**
     * Title of this promotion
     */
    var promoTitle: String? = null
    /**
     * Campaign Referral
     */
    private val referral: FlurryTracker.CampaignReferral by lazy { FlurryTracker.CampaignReferral.NOTIFICATION_CRM }

    /**
     * Reads the user's setting for the PROMOTION group on every access, so changing that setting
     * takes effect without rebuilding the model.
     */
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.PROMOTION.value)

    /**
     * Returns null when moduleId is null or empty, or when PromotionUtils maps it to a type not
     * handled below. For example, moduleId ["m1"] that maps to MWEB gives
     * AucPromotionWebRunnable(activity, "m1", dataKey, true), which uses only the first id.
     */
    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return moduleId?.takeIf { it.isNotEmpty() }?.let {
            when (PromotionUtils.getPromotionType(it)) {
                PromotionType.MWEB,
                PromotionType.ANNOUNCEMENT -> AucPromotionWebRunnable(activity, it[0], dataKey,
                        true)
                // The registration page gets dataKey as it is, even when it is null, while the
                // promotion branch below swaps null for an empty string.
                PromotionType.REGISTRATION -> AucBasicDeepLinkRunnable(
                        activity,
                        AucCmsDetailRegisterFragment.newInstance(dataKey, referral),
                        isSplashEnd = true
                )
                PromotionType.PROMOTION,
                PromotionType.PROMOTION_GRID -> {
                    // A null dataKey becomes "", so the promotion fragment always gets a non-null
                    // id.
                    val promoId = dataKey ?: ""
                    AucBasicDeepLinkRunnable(
                            activity,
                            AucCmsDetailPromotionFragment.newInstance(promoId, referral),
                            isSplashEnd = true
                    )
                }
                else -> null
            }
        }
    }

    /**
     * Joins the superclass title and oid with a semicolon, so title "Sale" and oid "9" give
     * "Sale;9", and a null title prints as "null;9".
     */
    override val instrumentationTitle: String get() = "$title;$oid"

    override val description: String? get() {
        return content
    }

    /**
     * Uses the fixed id 4, which NotificationTargetPromotionForItem also uses.
     */
    override val notifyId: Int get() = 4

    /**
     * A direct push opens the same screen as a tap, including the null case.
     */
    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return getDeepLinkRunnable(activity)
    }

    /**
     * Recomputed from promoType on each access, so a change to promoType changes the result.
     */
    override val notificationType: NotificationType get() {
        return getNotificationByPromoType(promoType)
    }

    /**
     * The superclass writes its fields first, then these five in the order the Parcel constructor
     * reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(content)
        dest.writeString(promoType)
        dest.writeStringList(moduleId)
        dest.writeString(dataKey)
        dest.writeString(promoTitle)
    }

    override fun describeContents(): Int = 0

    constructor(parcel: Parcel) : super(parcel) {
        content = parcel.readString()
        promoType = parcel.readString()
        // Gives null when a null moduleId was written, so getDeepLinkRunnable must still handle a
        // null list.
        moduleId = parcel.createStringArrayList()
        dataKey = parcel.readString()
        promoTitle = parcel.readString()
    }

    /**
     * Android finds this Creator through the field named CREATOR, and it rebuilds the model
     * through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<NotificationTargetPromotionCms> {
        override fun createFromParcel(parcel: Parcel): NotificationTargetPromotionCms {
            return NotificationTargetPromotionCms(parcel)
        }

        override fun newArray(size: Int): Array<NotificationTargetPromotionCms?> {
            return arrayOfNulls(size)
        }
    }

}
