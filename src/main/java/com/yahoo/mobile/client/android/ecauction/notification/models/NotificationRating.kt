/*
 * Models a rating notification. It checks whether the rating group is enabled, builds the text
 * shown for a new rating or a reply, and picks what a tap opens: a rating-post deep link or a
 * rating-post dialog, both keyed by the order id. The text and both targets read state inherited
 * from NotificationModel, such as viewType, notifyType and resources. Its seven string fields pass
 * through a Parcel after the base class's own fields, in one fixed order.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucRatingPostDialogFragment
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucRatingPostDeepLinkRunnable

@StabilityInferred(parameters = 0)
@Keep
class NotificationRating : NotificationModel, Parcelable {

    var content: String? = null
    var orderId: String? = null
    var rating: String? = null
    var sellerEcid: String? = null
    var storeName: String? = null
    var buyerEcid: String? = null
    var buyerNickname: String? = null

    /**
     * Evaluated on every read, so a change to the rating group's setting takes effect without
     * rebuilding this object.
     */
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.RATING.value)

    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        // Copied to a local so the compiler can smart-cast the mutable property to non-null; a
        // missing or empty order id yields no link.
        val orderId = this.orderId
        if (orderId.isNullOrEmpty()) {
            return null
        }
        return AucRatingPostDeepLinkRunnable(activity, "tab_myaccount", orderId, viewType, true)
    }

    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        val orderId = this.orderId
        if (orderId.isNullOrEmpty()) {
            return null
        }
        // Unlike the deep link, this path opens the rating-post dialog for the order directly, and
        // it needs the same non-empty order id.
        val ratingPostDialogFragment = AucRatingPostDialogFragment.newInstance(orderId)
        return AucBasicDeepLinkRunnable(activity, ratingPostDialogFragment, true)
    }

    override val notifyId: Int
        get() = 6

    override val description: String?
        get() {
            val part = StringBuilder(13)
            // The viewer's side picks whose name is shown. A buyer sees the seller's store name,
            // falling back to the seller ecid when that name is null or empty. Any other view sees
            // the buyer nickname, falling back to the buyer ecid.
            if (viewType == ECConstants.OrderViewType.BUYER) {
                if (storeName != null) {
                    part.append(if (storeName!!.isNotEmpty()) storeName else sellerEcid)
                } else {
                    part.append(sellerEcid)
                }
            } else {
                if (buyerNickname != null) {
                    part.append(if (buyerNickname!!.isNotEmpty()) buyerNickname else buyerEcid)
                } else {
                    part.append(buyerEcid)
                }
            }
            // When the chosen name added no characters there is nothing to prefix, so the raw
            // content is shown instead.
            if (part.isEmpty()) {
                return content
            }
            part.append("：")
            // Example: buyer view, empty store name, seller ecid abc, type ratingNew, rating 3 and
            // content Thanks give abc：, then the provide and positive strings, then " / Thanks". A
            // rating other than 1, 2 or 3, or a type that is neither new nor reply, leaves only
            // the name and the colon.
            if (notifyType == NOTIFY_TYPE_RATING_NEW) {
                when (rating) {
                    RATING_POSITIVE -> {
                        part.append(resources.getString(R.string.auc_rating_post_provide))
                        part.append(resources.getString(R.string.auc_rating_positive))
                        part.append(" / ").append(content)
                    }
                    RATING_NEUTRAL -> {
                        part.append(resources.getString(R.string.auc_rating_post_provide))
                        part.append(resources.getString(R.string.auc_rating_neutral))
                        part.append(" / ").append(content)
                    }
                    RATING_NEGATIVE -> {
                        part.append(resources.getString(R.string.auc_rating_post_provide))
                        part.append(resources.getString(R.string.auc_rating_negative))
                        part.append(" / ").append(content)
                    }
                }
            } else if (notifyType == NOTIFY_TYPE_RATING_REPLY) {
                part.append(content)
            }
            return part.toString()
        }

    override val smallIcon: Int
        get() = R.drawable.auc_icon_rating_notification

    /**
     * This order must match the reading order in the Parcel constructor exactly, after the base
     * fields, or every later field lands in the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(content)
        dest.writeString(orderId)
        dest.writeString(rating)
        dest.writeString(sellerEcid)
        dest.writeString(storeName)
        dest.writeString(buyerEcid)
        dest.writeString(buyerNickname)
    }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        content = parcel.readString()
        orderId = parcel.readString()
        rating = parcel.readString()
        sellerEcid = parcel.readString()
        storeName = parcel.readString()
        buyerEcid = parcel.readString()
        buyerNickname = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationRating> {
        const val NOTIFY_TYPE_RATING_NEW = "ratingNew"
        const val NOTIFY_TYPE_RATING_REPLY = "ratingReply"

        private const val RATING_POSITIVE = "3" // 好評
        private const val RATING_NEUTRAL = "2" // 中立
        private const val RATING_NEGATIVE = "1" // 負評

        override fun createFromParcel(parcel: Parcel): NotificationRating {
            return NotificationRating(parcel)
        }

        override fun newArray(size: Int): Array<NotificationRating?> {
            return arrayOfNulls(size)
        }
    }
}
