package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * A product of the EC GraphQL service, as listed under a store's coupon campaign: its images in
 * several sizes, and whether it is for adults only (shown masked).
 */
data class GqlEcProduct(
    val id: String? = null,
    val name: String? = null,
    val productImages: List<ProductImage>? = null,
    val isAdult: Boolean? = null,
) {
    data class ProductImage(
        val small: Image? = null,
        val medium: Image? = null,
        val large: Image? = null,
    )

    data class Image(
        val url: String? = null,
        val width: Int = 0,
        val height: Int = 0,
    )
}
