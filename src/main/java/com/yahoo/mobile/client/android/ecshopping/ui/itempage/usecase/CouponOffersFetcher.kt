/*
 * Requests the coupon list for a product's id from the shared ShpShoppingClient and emits the
 * result to the collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import kotlinx.coroutines.flow.FlowCollector

private suspend fun fetchCouponOffers(
    product: ShpItemPageProduct,
    collector: FlowCollector<ShpProductCouponList>
) {
    val couponList = ShpShoppingClient.instance.getCouponsByProduct(product.id, "USER")
    // Emission happens only after the request returns, so a request that throws emits nothing.
    collector.emit(couponList)
}
