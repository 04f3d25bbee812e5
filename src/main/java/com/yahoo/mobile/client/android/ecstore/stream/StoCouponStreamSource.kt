/*
 * Builds at most one coupon card for the discovery stream by loading three things in parallel: the
 * user's coupon collection, the coupon feeds from the network and the received coupon IDs kept in
 * the local database. A failure in any load is logged and replaced by a fallback, so a failed feed
 * request gives an empty response instead of an exception. Redeemed coupons are then removed from
 * the feeds, and the rest are marked with their received status before being wrapped as a single
 * card. Each fetch reloads everything and ignores the refresh flag and page key.
 */
package com.yahoo.mobile.client.android.ecstore.stream

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.models.CouponFeeds
import com.yahoo.mobile.client.android.ecstore.models.StoDiscoveryStreamItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoDiscoveryStreamPagingSource
import com.yahoo.mobile.client.android.ecstore.stream.StoStreamPool.FetchResponse
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

class StoCouponStreamSource : StoStreamPool.StreamSource() {

    private fun createSyncedCouponFeeds(
        couponFeeds: CouponFeeds?,
        receivedCouponIds: Set<String>
    ): CouponFeeds? {
        // The redeemed check depends on the collection that loadData awaits first, and a null
        // activityId is passed to it as is.
        val filteredItems = couponFeeds?.items?.filter { item ->
            !StoCollectionManager.isCouponRedeemed(item.content?.coupon?.activityId)
        }
        return couponFeeds?.copy(items = filteredItems)?.apply {
            updateFeedsWithReceivedStatus(receivedCouponIds)
        }
    }

    /**
     * supervisorScope keeps one failing child from cancelling its siblings; each failure is
     * rethrown at its await and caught there.
     */
    private suspend fun loadData(): FetchResponse = supervisorScope {
        val userCouponListDeferred = async { StoCollectionManager.couponCollection.awaitPreloadItems() }
        val couponFeedsDeferred = async { ECStoreClient.getCouponFeeds() }
        val receivedCouponsDeferred = async {
            ECStoreApplication.tempDatabase.couponDao().getCouponIds().toSet()
        }

        // The user's coupon collection has to be loaded before redeemed coupons can be filtered out
        kotlin.runCatching {
            userCouponListDeferred.await()
        }.getOrElse { throwable ->
            throwable.printStackTrace()
            ECSuperFlurryTracker.logHandledException(throwable)
        }

        val couponFeeds = kotlin.runCatching {
            couponFeedsDeferred.await()
        }.getOrElse { throwable ->
            throwable.printStackTrace()
            ECSuperFlurryTracker.logHandledException(throwable)
            null
        }

        val receivedCoupons = kotlin.runCatching {
            receivedCouponsDeferred.await()
        }.getOrElse { throwable ->
            throwable.printStackTrace()
            ECSuperFlurryTracker.logHandledException(throwable)
            emptySet()
        }

        val fetchResponse = FetchResponse()

        val newCouponFeeds = createSyncedCouponFeeds(couponFeeds, receivedCoupons)
        // If the feeds failed, or every coupon was redeemed, no card is added and the response
        // keeps its initial counts.
        if (newCouponFeeds != null && !newCouponFeeds.items.isNullOrEmpty()) {
            fetchResponse.items.add(StoDiscoveryStreamItem.CouponCard(newCouponFeeds))
            // Both counts are 1 because all remaining coupons share one card.
            fetchResponse.totalCardCount = 1
            fetchResponse.retrievedCardCount = 1
        }

        fetchResponse
    }

    override suspend fun fetch(
        isRefresh: Boolean,
        lastPageKey: StoDiscoveryStreamPagingSource.PageKey
    ): FetchResponse? =  loadData()
}
