/*
 * Models a promotion push notification that can be sent through a Parcel and, when opened, chooses
 * a screen from the first entry of moduleId. Its own fields follow the base class data in the
 * Parcel in one fixed order, so the reading constructor and writeToParcel must change together.
 * The notification type comes from promoType, and the user is notified only when the promotion
 * group is enabled. A tap and a direct push both get the runnable from getDeepLinkRunnable.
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

/**
 * CMS notification.
 *
 * @property tracking "&"-separated key/value pairs, may contain "actCode=..."
 * @property moduleId the first entry decides which promotion page is opened
 * **/

@Keep
class NotificationCms : NotificationModel {

    var content: String? = null
    var promoType: String? = null
    var tracking: String? = null
    var moduleId: List<String> = emptyList()

    @SerializedName("datakey")
    var dataKey: String? = null

    /**
     * Every promotion screen opened from here receives this referral, so the screen is tracked as
     * reached from a notification.
     */
    private val referral: FlurryTracker.CampaignReferral by lazy {
        FlurryTracker.CampaignReferral.NOTIFICATION
    }

    constructor() : super()

    /**
     * Reads the fields in the same order writeToParcel writes them after the base data: content,
     * promoType, tracking, moduleId, dataKey. Any mismatch shifts every later value.
     */
    constructor(parcel: Parcel) : super(parcel) {
        content = parcel.readString()
        promoType = parcel.readString()
        tracking = parcel.readString()
        // A null list from the Parcel becomes an empty list, so moduleId is never null.
        moduleId = parcel.createStringArrayList()?.toList() ?: emptyList()
        dataKey = parcel.readString()
    }

    /**
     * Keep this order in step with the Parcel constructor above.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(content)
        dest.writeString(promoType)
        dest.writeString(tracking)
        dest.writeStringList(moduleId)
        dest.writeString(dataKey)
    }

    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.PROMOTION.value)

    override val notificationType: NotificationType
        get() = getNotificationByPromoType(promoType)

    /**
     * An empty moduleId gives null. Otherwise PromotionUtils classifies the first entry. A
     * registration type opens the register page with dataKey, which may be null. Promotion and
     * promotion grid open the promotion page, with a null dataKey passed as "". Mobile web and
     * announcement open the entry itself as a web page. Any other type gives null.
     */
    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {

        return moduleId.firstOrNull()?.let { deepLinkUrl ->
            when(PromotionUtils.getPromotionType(deepLinkUrl)) {
                PromotionUtils.PromotionType.REGISTRATION -> AucBasicDeepLinkRunnable(activity,
                    AucCmsDetailRegisterFragment.newInstance(dataKey, referral), true)
                PromotionUtils.PromotionType.PROMOTION, PromotionUtils.PromotionType.PROMOTION_GRID -> AucBasicDeepLinkRunnable(activity,
                    AucCmsDetailPromotionFragment.newInstance(dataKey.orEmpty(), referral), true)
                PromotionUtils.PromotionType.MWEB, PromotionUtils.PromotionType.ANNOUNCEMENT -> AucPromotionWebRunnable(activity, deepLinkUrl, dataKey, true)
                else -> null
            }
        }
    }

    /**
     * Fixed for every instance of this class, whatever its content.
     */
    override val notifyId: Int
        get() = 5

    override val description: String?
        get() = content

    /**
     * A direct push opens the same screen as a tap.
     */
    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return getDeepLinkRunnable(activity)
    }

    override fun describeContents(): Int {
        return 0
    }



    /**
     * Android uses this creator to rebuild instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<NotificationCms> {

        override fun createFromParcel(parcel: Parcel): NotificationCms =
            NotificationCms(parcel)

        override fun newArray(size: Int): Array<NotificationCms?> = arrayOfNulls(size)
    }

}
