/*
 * Builds a read-only collection of receivable coupons: preloadItems loads coupons for two status
 * filters in parallel, merges them and keeps receivable ones, keyed by activity id. Every mutating
 * operation throws.
 */
package com.yahoo.mobile.client.android.ecstore.collection

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

class StoCouponCollectionRepository : CollectionRepository {
    override suspend fun preloadItems(): List<CollectionItem> = loadCoupons().mapNotNull { coupon ->
        if (coupon.isReceivable) {
            // Coupons without an activityId are dropped, because an item needs an id.
            CollectionItem(id = coupon.activityId ?: return@mapNotNull null, data = coupon)
        } else {
            null
        }
    }

    override suspend fun addItem(item: CollectionItem) {
        // error throws IllegalStateException, as removeItem and batchRemoveItems also do.
        error("Unsupported operation")
    }

    override suspend fun removeItem(item: CollectionItem) {
        error("Unsupported operation")
    }

    override suspend fun batchRemoveItems(items: List<CollectionItem>) {
        error("Unsupported operation")
    }

    private suspend fun loadCoupons(): List<Coupon> = supervisorScope {
        // Signed-out users get an empty list, and no request is sent.
        if (StoAccountManager.instance.isNotLogin()) return@supervisorScope emptyList()

        // Fetch each coupon status filter in parallel and merge the results
        val jobs = listOf("WaitActivateAndActivate", "Used").map { filter ->
            async { loadCoupons(filter) }
        }
        // The merged list keeps filter order: WaitActivateAndActivate coupons come first, then
        // Used.
        jobs.awaitAll().flatten()
    }

    private suspend fun loadCoupons(filter: String): List<Coupon> {
        // A null response or a null ecoupon list yields an empty list for this filter.
        return GraphQLRepository.getCoupons(filter, 1, 100, COUPON_PROPERTY)?.ecoupon ?: emptyList()
    }

    companion object {
        private const val COUPON_PROPERTY = "mall"
    }
}
