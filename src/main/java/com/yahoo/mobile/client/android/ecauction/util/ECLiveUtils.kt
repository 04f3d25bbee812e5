/*
 * Helpers for live-stream listings: a dialog that asks before watching without Wi-Fi, checks on
 * bidding state, a suspend call that sends and clears a stored add-to-cart tracking record, and
 * functions that copy price, stock, status and seller data from an AucListingItem into an
 * ECLiveListing. isProductReadyForBid is the base check that isCloseBiddingAvailable and
 * isProductBidClosed build on. The update functions change the given listing in place and return
 * that same object.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.ECLiveStorage
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.extension.priceOnUI
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils

object ECLiveUtils {
    const val LOW_STOCK_COUNT = 5

    /**
     * Set true only by the dialog's positive button and never reset here, so after one
     * confirmation later calls skip the dialog and go straight to gotoLive.
     */
    var isConfirmWatchLiveOnNotWIFI = false

    interface WifiAlertListener {
        fun dismiss()
        fun gotoLive()
    }

    /**
     * Either shows the dialog or calls gotoLive at once; with a null listener the dialog still
     * appears, but its buttons only close it.
     */
    fun doWifiAlert(context: Context, wifiAlertListener: WifiAlertListener?) {
        if (!ECSuperNetworkUtils.isConnectedWifi() && !isConfirmWatchLiveOnNotWIFI) {
            ECDialogBuilder(context)
                .setMessage(R.string.auc_live_wifi_alert)
                .setPositiveButton(R.string.auc_live_end_seen) { _, _ ->
                    isConfirmWatchLiveOnNotWIFI = true // 下次不再 confirm
                    wifiAlertListener?.gotoLive()
                }
                .setNegativeButton(R.string.auc_btn_cancel) { _, _ -> wifiAlertListener?.dismiss() }
                .show()
        } else {
            wifiAlertListener?.gotoLive()
        }
    }

    fun isCloseBiddingAvailable(liveListing: ECLiveListing): Boolean {
        return if (!isProductReadyForBid(liveListing)) {
            false
        } else {
            // True only for a listing ready for bid that allows early closing and whose seller is
            // the signed-in user.
            liveListing.canCloseBidEarly() && AucAccountManager.getInstance().isCurrentUser(liveListing.sellerId)
        }
    }

    fun isProductBidClosed(liveListing: ECLiveListing): Boolean {
        // A bidding listing counts as closed when it is discontinued or its stock is exactly 0.
        return liveListing.isBidding && !isProductReadyForBid(liveListing)
    }

    fun isProductReadyForBid(liveListing: ECLiveListing): Boolean {
        return liveListing.isBidding &&
                "discontinued" != liveListing.status &&
                (if (liveListing.stock != null) liveListing.stock!! != 0 else true)
    }

    /**
     * Returns quietly when the id is null or no record is stored; missing room ids are sent as
     * empty strings.
     */
    suspend fun postLiveListingSalesPerformanceTracking(tag: String, listingId: String?) {
        if (listingId == null) return

        val salesPerformanceTracking = ECLiveStorage.instance
            .getLiveSalesPerformanceTracking(listingId) ?: return

        try {
            val roomId = salesPerformanceTracking.roomId ?: ""
            val roomListingId = salesPerformanceTracking.roomListingId ?: ""
            // Only isLive equal to true picks the live counter; null or false sends the replay
            // one.
            val params = if (salesPerformanceTracking.isLive == true) "liveAddCarts"
            else "replayAddCarts"
            ApiClient.postLiveListingCount(roomId, roomListingId, params)
        } catch (throwable: Throwable) {
            throwable.toString()
            return
        }

        //沒有錯誤表示成功送出後移除
        ECLiveStorage.instance.removeLiveSalesPerformanceTracking(listingId)
    }

    fun updateLiveListingBidInfo(liveListing: ECLiveListing, listingItem: AucListingItem): ECLiveListing {

        liveListing.price = listingItem.priceOnUI
        // A missing quantity or stock becomes 0, which status then reads as sold out.
        liveListing.stock = listingItem.quantity?.stock?: 0

        // For example, stock 0 gives "soldOut", 3 gives "lowStock" and 6 gives "onTheMarket"; any
        // status other than SHELVE gives "discontinued" whatever the stock, which makes
        // isProductReadyForBid false.
        liveListing.status = if (AucListingItemStatus.SHELVE == listingItem.status) {
            val stock = liveListing.stock ?: 0
            when {
                stock == 0 -> "soldOut"
                stock <= LOW_STOCK_COUNT -> "lowStock"
                else -> "onTheMarket"
            }
        } else {
            "discontinued"
        }

        return liveListing
    }

    fun updateLiveListingSellerInfo(liveListing: ECLiveListing, listingItem: AucListingItem): ECLiveListing {
        liveListing.sellerId = listingItem.seller.ecid
        // Fills the two fields that isCloseBiddingAvailable reads.
        liveListing.canCloseBidEarly = ECProductHelper.isCloseBiddingAvailable(listingItem)

        return liveListing
    }
}
