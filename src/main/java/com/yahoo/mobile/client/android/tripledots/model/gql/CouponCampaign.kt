/*
 * Describes one coupon campaign: store, title, status text, an integer discountAmount defaulting
 * to 0, and an entity, with its products nested one level down in Products.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class CouponCampaign(
    val storeId: String? = null,
    val title: String? = null,
    val status: String? = null,
    val discountAmount: Int = 0,
    val entity: TDSBizConnectEntity? = null,
    val products: Products? = null
) {
    /**
     * The extra wrapper means the product list is reached as products.products.
     */
    data class Products(
        val products: List<GqlEcProduct>? = null
    )
}
