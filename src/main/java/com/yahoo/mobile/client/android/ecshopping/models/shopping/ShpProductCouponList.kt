/*
 * Holds Gson-parsed coupon bundles for a product; the first bundle is the default, and
 * availability and best coupon derive from it.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

@StabilityInferred(parameters = 0)
class ShpProductCouponList : GsonDataModel() {

    var productBundles: List<ProductCoupon>? = null

    val defaultResult: ProductCoupon?
        get() = productBundles?.firstOrNull()

    val defaultCouponList get() = defaultResult?.coupons

    val isAvailable
        get() = defaultResult?.isAvailable == true

    /**
     * Largest discountPrice wins, the first on ties; null when the default bundle or its coupons
     * are absent or empty.
     */
    val maxDiscountCouponFromDefaultCouponList
        get() = defaultCouponList?.maxByOrNull { it.discountPrice }

    companion object {
        val NOT_FOUND = ShpProductCouponList()
    }

    @StabilityInferred(parameters = 0)
    class ProductCoupon {
        var id: String? = null

        var coupons: List<ShpCoupon>? = null

        val isAvailable get() = id.isNullOrEmpty().not() && coupons.isNullOrEmpty().not()
    }
}
