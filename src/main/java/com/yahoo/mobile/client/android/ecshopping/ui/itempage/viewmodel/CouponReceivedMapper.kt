/*
 * Marks coupon offers as received when their id appears in the fetched StoreCoupons list. It then
 * returns whatever special offer the product currently holds, whether or not any id matched.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer

internal class CouponReceivedMapper(
    private val couponOffers: ArrayList<ItemPageSpecialOffer.SpecialOffer>,
    private val product: ItemPageProduct
) : (StoreCoupons) -> ItemPageSpecialOffer? {
    override fun invoke(coupons: StoreCoupons): ItemPageSpecialOffer? {
        val (_, list) = coupons
        for (offer in couponOffers) {
            // The list must be non-null or !! throws; flags are only ever set to true here, never
            // reset.
            for ((_, id) in list!!) {
                // The break stops at the first matching id, and a matched offer must be a
                // CouponOffer or the cast throws.
                if (offer.id == id) {
                    (offer as ItemPageSpecialOffer.CouponOffer).isReceived = true
                    break
                }
            }
        }
        return product.specialOffer
    }
}
