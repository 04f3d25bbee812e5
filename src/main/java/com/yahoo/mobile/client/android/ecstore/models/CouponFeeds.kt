/*
 * Turns parsed coupon items into CouponFeed entries linked to their store. getFeeds builds the
 * list once and caches it in _feeds, while updateFeedsWithReceivedStatus refills that cache when
 * it is null or empty and then sets each entry's received flag.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager

data class CouponFeeds(
    @JvmField val stores: List<Store>? = null,
    @JvmField val items: List<Item>? = null,
    @JvmField val totalItems: Int = 0
) {

    data class Store(
            val storeId: String? = null,
            val iconUrl: String? = null
    )

    data class Item(
            val content: Content? = null
    ) {
        data class Content(
                @SerializedName("ecouponActivity")
                val coupon: Coupon? = null
        )
    }

    private var _feeds: List<CouponFeed>? = null

    fun getFeeds(): List<CouponFeed> {
        if (_feeds == null) _feeds = validFeeds
        return _feeds ?: emptyList()
    }

    private val validFeeds: List<CouponFeed>
        get() {
            val storeMap = HashMap<String, Store>()
            // Stores with a null or empty id are skipped, and for a duplicate id the later store
            // wins.
            stores?.forEach { store ->
                if (!store.storeId.isNullOrEmpty()) storeMap[store.storeId] = store
            }
            // Items without content or coupon are dropped, and a storeId with no matching store
            // gives a null store.
            return items?.mapNotNull { it.content?.coupon }?.map { coupon ->
                CouponFeed(coupon.storeId?.let { storeMap[it] }, coupon, false)
            } ?: emptyList()
        }

    fun updateFeedsWithReceivedStatus(tempReceivedCouponIds: Set<String>) {
        if (_feeds.isNullOrEmpty()) {
            _feeds = validFeeds
        }
        // A coupon counts as received if StoCollectionManager reports it or its id is in the given
        // set.
        _feeds?.forEach { feed ->
            feed.couponReceived = StoCollectionManager.isCouponReceived(feed.couponId)
                    || tempReceivedCouponIds.contains(feed.couponId)
        }
    }
}
