/*
 * Loads the coupon configuration, picks one coupon set at random and fills in each coupon's
 * missing title and image, and its prices, from a batch product-detail lookup. It then keeps only
 * displayable coupons and wraps them, plus the optional "more" entry, in one UI module. A failed
 * call to either API gives empty results instead of throwing. Coupons are changed in place, so the
 * config objects carry the merged values afterwards.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.CmsCouponConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsCouponItem
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.internal.CmsCouponConfigUIModule

class CmsCouponConfigTask : Task<List<CmsCouponConfigUIModule>> {

    /**
     * Any failure of the batch lookup gives an empty list, so every coupon keeps its config values
     * unchanged.
     */
    private suspend fun createMultiProductsObservableSource(coupons: List<CmsCouponItem.Coupon>): List<ECProductDetail> {
        val listingIds = coupons.asSequence().map { it.listingId }.toList()
        return try {
            val response = ApiClient.getMultiProductDetail(listingIds, false)
            response
        } catch (throwable: Throwable) {
            emptyList()
        }
    }

    /**
     * A coupon with no matching product keeps its config prices, so it is dropped here if those
     * are NaN.
     */
    private fun isValidForDisplay(coupon: CmsCouponItem.Coupon): Boolean {
        return coupon.title.isNotEmpty() &&
                !coupon.imageUrl.isNullOrEmpty() &&
                !coupon.currentPrice.isNaN() &&
                !coupon.marketPrice.isNaN()
    }

    override suspend fun execute(): List<CmsCouponConfigUIModule> {
        val config: CmsCouponConfig? = try {
            ApiClient.getCmsCouponConfig()
        } catch (throwable: Throwable) {
            null
        }

        if (config == null || !config.enabled || config.couponSet.isEmpty()) {
            return emptyList()
        }

        // The non-empty check above keeps random() from throwing.
        val randomCouponSet = config.couponSet.random()
        val moreCoupon = config.more

        // Fetch product details for the random coupon set
        val productDetails = createMultiProductsObservableSource(randomCouponSet)

        // Map product details back to coupons
        val productMap = randomCouponSet.associateBy { it.listingId }
        for (product in productDetails) {
            val coupon = productMap[product.id]
            if (coupon != null) {
                if (coupon.title.isEmpty()) {
                    coupon.title = product.title ?: ""
                }
                if (coupon.imageUrl.isNullOrEmpty()) {
                    coupon.imageUrl = product.firstImageUrl ?: null
                }
                // Prices are always overwritten for matched coupons, and a null becomes 0.0, which
                // passes the NaN check.
                coupon.currentPrice = product.currentPrice ?: 0.0
                coupon.marketPrice = product.marketPrice ?: 0.0
                coupon.hasMarketPrice = product.hasMarketPrice ?: false
            }
        }

        // Filter valid coupons
        val validCoupons = randomCouponSet.filter { isValidForDisplay(it) }

        // listOfNotNull drops a null moreCoupon, so two valid coupons and no "more" entry give a
        // two-item list.
        return if (validCoupons.isNotEmpty()) {
            listOf(
                CmsCouponConfigUIModule(
                    111,
                    listOfNotNull(*validCoupons.toTypedArray(), moreCoupon)
                )
            )
        } else {
            emptyList()
        }
    }
}
