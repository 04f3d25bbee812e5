/*
 * Mapping step that extracts the list of coupon-applied product images from a CouponImages
 * response, returning that list as it stands.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.CouponImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CouponAppliedProductImages

internal object CouponAppliedProductImagesMapper : (CouponImages) -> List<CouponAppliedProductImages> {
    override fun invoke(couponImages: CouponImages): List<CouponAppliedProductImages> {
        return couponImages.couponImages
    }
}
