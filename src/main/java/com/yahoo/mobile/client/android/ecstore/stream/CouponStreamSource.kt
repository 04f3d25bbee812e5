/*
 * Builds the stream's single coupon card by running three loads at once: a user coupon sync, the
 * coupon feed request and the set of coupon ids stored in the temp database. supervisorScope stops
 * a failure in one async from cancelling the others. Each await is caught, logged, and replaced by
 * a fallback: nothing for the sync, null feeds, or an empty id set. The surviving feed items are
 * filtered against redeemed coupons and marked with the locally received ids before they go into
 * the FetchResponse.
 */
package com.yahoo.mobile.client.android.ecstore.stream

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.models.CouponFeeds
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

/**
 * StreamSource for coupons.
 */
class CouponStreamSource : ECStreamPool.StreamSource() {

    /**
     * isRefreshing and pageIndexOfStream are not used, so every call reloads everything.
     */
    override suspend fun fetch(isRefreshing: Boolean, pageIndexOfStream: Int): ECStreamPool.FetchResponse {
        return loadData()
    }

    private suspend fun loadData() = supervisorScope {
        val deferredSyncUserCoupon = async {
            UserCouponManager.syncUserCoupons()
        }

        val deferredFeeds = async {
            ECStoreClient.getCouponFeeds()
        }

        val deferredTempReceivedCouponIds = async {
            ECStoreApplication.tempDatabase.couponDao().getCouponIds().toSet()
        }

        // ignore any exception here, continue load/use data
        try {
            // The sync is awaited before createSyncedCouponFeeds runs, and that method consults
            // UserCouponManager.isRedeemed.
            deferredSyncUserCoupon.await()
        } catch (e: Throwable) {
            e.printStackTrace()
            YCrashManager.logHandledException(e)
        }

        // A failed feed request yields null. createSyncedCouponFeeds then returns null, and the
        // response carries no cards.
        val feeds: CouponFeeds? = try {
            deferredFeeds.await()
        } catch (e: Throwable) {
            e.printStackTrace()
            YCrashManager.logHandledException(e)
            null
        }

        val tempReceivedCouponIds: Set<String> = try {
            deferredTempReceivedCouponIds.await()
        } catch (e: Throwable) {
            e.printStackTrace()
            YCrashManager.logHandledException(e)
            emptySet()
        }

        // Construct fetchResponse
        ECStreamPool.FetchResponse().apply {
            // Pass synced coupon feeds to retrievedCardData
            createSyncedCouponFeeds(feeds, tempReceivedCouponIds)?.let { syncedCouponFeeds ->
                syncedCouponFeeds.items?.let { syncedItems ->
                    if (syncedItems.isNotEmpty()) {
                        // The card is added only if at least one unredeemed item remains. For
                        // example, a feed of 3 coupons that are all redeemed leaves an empty list
                        // and an empty response. Both counts are 1 because the whole feed forms
                        // one card.
                        cardDataList.add(syncedCouponFeeds)
                        cardTypes.add(ECStreamPool.DiscoveryStreamCardType.COUPON_CARD.ordinal)
                        retrievedCardCount = 1
                        totalCardCount = retrievedCardCount
                    }
                }
            }
        }
    }

    /**
     * Create new CouponFeeds for display considering user coupon and local receive events.
     */
    private fun createSyncedCouponFeeds(
        couponFeeds: CouponFeeds?,
        tempReceivedCouponIds: Set<String>
    ): CouponFeeds? {
        // Items whose coupon activityId is redeemed are dropped. A null item list stays null, and
        // a null content or coupon passes a null activityId to isRedeemed.
        val syncedCouponFeedsItems: List<CouponFeeds.Item>? = couponFeeds?.items?.let { items ->
            items.filterTo(mutableListOf()) { item ->
                !UserCouponManager.isRedeemed(item.content?.coupon?.activityId)
            }
        }

        // The copy keeps the other feed fields and replaces only the items, and the received
        // status from the temp ids is then applied to that copy.
        return couponFeeds?.copy(items = syncedCouponFeedsItems)?.apply {
            updateFeedsWithReceivedStatus(tempReceivedCouponIds = tempReceivedCouponIds)
        }
    }
}
