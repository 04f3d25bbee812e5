/*
 * Push-notification model for listing Q&A events, telling a new question apart from a reply by
 * notifyType. It is Parcelable: the parcel constructor reads eleven string fields after the
 * superclass state, and writeToParcel writes them in the same order, so both must change together.
 * notifyType chooses the screen to open, the seller Q&A page for a new question and the buyer page
 * for a reply, and it also chooses which names and text make up description. The id and icon are
 * fixed overrides, and canNotifyUser checks the LISTING_QA notification group.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialogFragment
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucListingQADetailDeepLinkRunnable

@Keep
class NotificationListingQA : NotificationModel {

    /**
     * Parcelable creator; the private notify-type and delimiter constants share this companion
     * object.
     */
    companion object CREATOR : Parcelable.Creator<NotificationListingQA> {
        override fun createFromParcel(parcel: Parcel): NotificationListingQA {
            return NotificationListingQA(parcel)
        }

        override fun newArray(size: Int): Array<NotificationListingQA?> {
            return arrayOfNulls(size)
        }

        private const val NOTIFY_TYPE_ITEM_QNA_NEW = "itemqnaNew"
        private const val NOTIFY_TYPE_ITEM_QNA_REPLY = "itemqnaReply"
        private const val DESC_DELIMITER = " : "
    }

    constructor() : super()

    /**
     * These reads must keep the exact order of writeToParcel; swapping two lines would put each
     * value into the wrong field.
     */
    constructor(parcel: Parcel) : super(parcel) {
        listingId = parcel.readString()
        buyerEcid = parcel.readString()
        buyerAvatar = parcel.readString()
        buyerNickname = parcel.readString()
        sellerEcid = parcel.readString()
        sellerAvatar = parcel.readString()
        sellerNickname = parcel.readString()
        questionContent = parcel.readString()
        replyContent = parcel.readString()
        qnaId = parcel.readString()
        storeName = parcel.readString()
    }

    /**
     * Returns null for any notifyType other than the two known ones, so only new-question and
     * reply notifications get a deep link.
     */
    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return when (notifyType) {
            NOTIFY_TYPE_ITEM_QNA_NEW -> {
                AucListingQADetailDeepLinkRunnable(
                    activity,
                    listingId,
                    qnaId,
                    AucListingQAItemDialogFragment.QAPageType.SELLER_QA,
                    true
                )
            }
            NOTIFY_TYPE_ITEM_QNA_REPLY -> {
                AucListingQADetailDeepLinkRunnable(
                    activity,
                    listingId,
                    qnaId,
                    AucListingQAItemDialogFragment.QAPageType.BUYER_QA,
                    true
                )
            }
            else -> null
        }
    }

    override val description: String
        get() {
            return when (notifyType) {
                // listOfNotNull drops null parts: nickname A with question Q gives "A : Q", while
                // a null question gives just "A". Unknown types give an empty string.
                NOTIFY_TYPE_ITEM_QNA_NEW -> listOfNotNull(buyerNickname, questionContent).joinToString(DESC_DELIMITER)
                NOTIFY_TYPE_ITEM_QNA_REPLY -> listOfNotNull(storeName, replyContent).joinToString(DESC_DELIMITER)
                else -> ""
            }
        }

    /**
     * Unlike getDeepLinkRunnable, this never returns null: any notifyType other than the
     * new-question one, unknown types included, falls back to BUYER_QA.
     */
    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable {
        val type = if (NOTIFY_TYPE_ITEM_QNA_NEW == notifyType) {
            AucListingQAItemDialogFragment.QAPageType.SELLER_QA
        } else {
            AucListingQAItemDialogFragment.QAPageType.BUYER_QA
        }

        val itemDialog = AucListingQAItemDialogFragment.newInstanceWithId(type, listingId,
            qnaId, false)
        return AucBasicDeepLinkRunnable(activity, itemDialog, true)
    }

    /**
     * Superclass state is written first, to match the super(parcel) call that the parcel
     * constructor makes before its own reads.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(listingId)
        dest.writeString(buyerEcid)
        dest.writeString(buyerAvatar)
        dest.writeString(buyerNickname)
        dest.writeString(sellerEcid)
        dest.writeString(sellerAvatar)
        dest.writeString(sellerNickname)
        dest.writeString(questionContent)
        dest.writeString(replyContent)
        dest.writeString(qnaId)
        dest.writeString(storeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    var listingId: String? = null
    var buyerEcid: String? = null
    var buyerAvatar: String? = null
    var buyerNickname: String? = null
    var sellerEcid: String? = null
    var sellerAvatar: String? = null
    var sellerNickname: String? = null
    var questionContent: String? = null
    var replyContent: String? = null
    var qnaId: String? = null
    var storeName: String? = null

    /**
     * Every instance reports the same id, 1.
     */
    override val notifyId: Int
        get() = 1

    override val smallIcon: Int
        get() = R.drawable.auc_notification_itemqna

    /**
     * Asks ECNotificationManager on each access, not once at creation, so the result follows the
     * LISTING_QA group setting at the time of the call.
     */
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.LISTING_QA.value)
}
