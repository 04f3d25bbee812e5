/*
 * Fetches live-hall CMS banners and live categories from ApiClient. Banners are kept only while
 * the current time is before their time, then shuffled and sorted by order, so banners with equal
 * priority come out in a new random order on each call.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategories
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

class LiveHallRepository {

    suspend fun getCmsBanner(): List<LiveHallBanner> =
        ApiClient.getCmsLiveHallBanners().filter {
            // A null time counts as 0, so such a banner is dropped whenever the current time is
            // positive.
            ECSuperTimeUtils.getCurrentTime() < (it.time ?: 0L)
        }.shuffled().sortedWith(CmsBannerComparator())

    suspend fun getLiveHallCategories(): ECLiveCategories =
        ApiClient.getLiveCategories()

    private class CmsBannerComparator : Comparator<LiveHallBanner> {
        companion object {
            private const val LOWEST_ORDER_POSITION = 0
            private const val LOWEST_ORDER_PRIORITY = 100
            private const val DECOMPOSITION = -1
            private const val CARRY = 1
            private const val RANDOM = 0.5
        }

        // Order 0 maps to priority 100, which places unordered banners after orders 1 to 99; a
        // banner with order 100 ties with them.
        private fun conversionPriority(orderPosition: Int): Int =
            if (orderPosition == LOWEST_ORDER_POSITION) LOWEST_ORDER_PRIORITY else orderPosition

        override fun compare(l1: LiveHallBanner, l2: LiveHallBanner): Int {
            // A missing order is treated as 0, so it ends up as priority 100.
            val priorityL1 = conversionPriority(l1.order ?: LOWEST_ORDER_POSITION)
            val priorityL2 = conversionPriority(l2.order ?: LOWEST_ORDER_POSITION)

            // Should be in ascending order
            return if (priorityL1 == priorityL2)
                0
            else
                if (priorityL1 > priorityL2) CARRY else DECOMPOSITION
        }
    }
}
