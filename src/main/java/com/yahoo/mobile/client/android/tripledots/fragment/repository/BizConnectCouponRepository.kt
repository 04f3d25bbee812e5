package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverBizConnectCoupon

/**
 * BizConnect coupons with what the signed-in user can do with them: whether each coupon can still
 * be acquired and whether the user is a friend of the account that issues it.
 */
internal class BizConnectCouponRepository {

    /**
     * One page of coupons, ready to be listed.
     */
    class CouponPage(
        val items: List<DiscoverBizConnectCoupon>,
        val pagination: TDSPagination?
    )

    /**
     * The coupons of every category, as the discover page shows them.
     */
    suspend fun getExploreCoupons(offset: Int): CouponPage = getCoupons(categoryId = null, offset = offset)

    /**
     * A page of the coupons of [categoryId], or of all categories for null. A signed-out user gets
     * no acquire status and no friend state.
     */
    suspend fun getCoupons(categoryId: String?, offset: Int): CouponPage {
        val result = ApiClient.getBizConnectCoupons(categoryId = categoryId, offset = offset)
        val coupons = result.coupons.orEmpty()
        val isLoggedIn = UserProfileRegistry.isLoggedIn
        val couponIds = coupons.mapNotNull { it.id }
        val statuses = if (isLoggedIn && couponIds.isNotEmpty()) {
            runCatching { ApiClient.getBizConnectCouponAcquireStatuses(couponIds) }
                .onFailure { TDSLog.e(TAG, "getCoupons(): acquire statuses: $it") }
                .getOrNull()
                .orEmpty()
        } else {
            emptyList()
        }
        val entityIds = coupons.mapNotNull { it.entity?.id }.distinct()
        val friendStatuses = if (isLoggedIn && entityIds.isNotEmpty()) {
            runCatching { ApiClient.getFriendsStatus(entityIds) }
                .onFailure { TDSLog.e(TAG, "getCoupons(): friend statuses: $it") }
                .getOrNull()
                .orEmpty()
        } else {
            emptyList()
        }
        val items = coupons.map { coupon ->
            DiscoverBizConnectCoupon.Item(
                coupon = coupon,
                isFriend = friendStatuses.firstOrNull { it.targetId == coupon.entity?.id }?.isFriend ?: false,
                acquireStatus = statuses.firstOrNull { it.couponId == coupon.id }?.status
            )
        }
        return CouponPage(items, result.pagination)
    }

    /**
     * Never throws: a failed request answers with status ERROR for [couponId].
     */
    suspend fun acquireCoupon(couponId: String): BizConnectCouponAcquireStatus {
        return try {
            ApiClient.acquireBizConnectCoupon(couponId)
        } catch (t: Throwable) {
            TDSLog.e(TAG, "acquireCoupon(): $t")
            BizConnectCouponAcquireStatus(couponId = couponId, status = BizConnectCouponAcquireStatus.Status.ERROR)
        }
    }

    companion object {
        private const val TAG = "BizConnectCouponRepository"
    }
}
