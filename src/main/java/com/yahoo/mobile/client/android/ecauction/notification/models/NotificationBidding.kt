/*
 * Models a bidding push notification for a listing: the payload's notifyType picks which single
 * action button is shown and where that button leads, while tapping the body opens the listing's
 * item page. The actions property and getActionDeepLinkRunnable must stay in step, since each
 * button index maps to a runnable through the same notifyType constants. Three extra strings
 * travel through a Parcel after the base fields, read and written in one fixed order.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucCartListFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucBidPanelDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable

@Keep
class NotificationBidding : NotificationModel, Parcelable {
    /**
     * Shown as the notification body through description.
     */
    var content: String? = null
    var listingId: String? = null
    var sellerScreenName: String? = null

    constructor() : super()
    /**
     * Reads the fields in the same order writeToParcel writes them, after the base constructor has
     * read its own; swapping two reads would put, say, the listing id into content.
     */
    constructor(parcel: Parcel) : super(parcel) {
        content = parcel.readString()
        listingId = parcel.readString()
        sellerScreenName = parcel.readString()
    }

    override val notifyId: Int
        get() = 7
    override val description: String?
        get() = content
    /**
     * Outbid and upcoming-end notices get one bid action, a won bid gets one checkout action, and
     * any other or null notifyType gets no actions, so index 0 is the only action index that can
     * be tapped.
     */
    override val actions: List<NotificationModel.Action>?
        get() = notifyType?.run {
            return when (this) {
                BUYER_BIDDING_UPCOMING_BID,
                BUYER_BIDDING_OUT_BID -> {
                    NotificationModel.Action().apply {
                        title = resources.getString(R.string.auc_bid_notify_action_bid)
                        icon = R.drawable.auc_icon_bid
                    }.let { listOf(it) }
                }

                BUYER_BIDDING_WON_BID -> {
                    NotificationModel.Action().apply {
                        title = resources.getString(R.string.auc_bid_notify_action_checkout)
                        icon = R.drawable.auc_icon_shoppingcart
                    }.let { listOf(it) }
                }

                else -> null
            }
        }
    override val canNotifyUser: Boolean
        get() = ECNotificationManager.isNotificationEnabled(NotificationGroup.BIDDING.value)

    /**
     * A null or empty listing id means there is nothing to open; otherwise the item page for that
     * listing is shown.
     */
    override fun getDeepLinkRunnable(activity: FragmentActivity): AucDeepLinkRunnable? {
        return listingId?.let {
            if (it.isNotEmpty()) {
                AucBasicDeepLinkRunnable(activity, AucItemPageContainerFragmentV2.newInstance(it), false)
            } else {
                null
            }
        }
    }

    /**
     * Trace: notifyType buyerBiddingOutBid with actionIndex 0 opens the bid panel for listingId;
     * buyerBidWon with index 0 opens the cart list; any index other than 0, or an empty, null or
     * unknown type, returns null.
     */
    override fun getActionDeepLinkRunnable(activity: FragmentActivity, actionIndex: Int): AucDeepLinkRunnable? {
        return notifyType?.let {
            if (it.isNotEmpty()) {
                if (actionIndex == 0) {
                    when (it) {
                        BUYER_BIDDING_UPCOMING_BID,
                        BUYER_BIDDING_OUT_BID -> AucBidPanelDeepLinkRunnable(activity, listingId, false)
                        BUYER_BIDDING_WON_BID -> AucBasicDeepLinkRunnable(activity, AucCartListFragment.newInstance(), false)
                        else -> null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    override fun getPushDirectlyRunnable(activity: FragmentActivity): AucDeepLinkRunnable? = getDeepLinkRunnable(activity)

    /**
     * Base fields first, then content, listingId and sellerScreenName, matching the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(content)
        dest.writeString(listingId)
        dest.writeString(sellerScreenName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NotificationBidding> {
        /**
         * These values are compared to notifyType by exact, case-sensitive string equality in both
         * actions and getActionDeepLinkRunnable.
         */
        private const val BUYER_BIDDING_WON_BID = "buyerBidWon"
        private const val BUYER_BIDDING_UPCOMING_BID = "buyerBidUpcomingEnded"
        private const val BUYER_BIDDING_OUT_BID = "buyerBiddingOutBid"

        override fun createFromParcel(parcel: Parcel): NotificationBidding = NotificationBidding(parcel)
        override fun newArray(size: Int): Array<NotificationBidding?> = arrayOfNulls(size)
    }
}
