package com.yahoo.mobile.client.android.monocle.model.gql

/**
 * A store found by keyword or id, with its current promotions.
 */
data class GqlSeller(
    val storeId: String? = null,
    val name: String? = null,
    val propertyCode: String? = null,
    val storeUrl: String? = null,
    val iconUrl: String? = null,
    val rating: Float = 0f,
    val productCount: Int = 0,
    val likeCount: Int = 0,
    val promotions: List<Promotion>? = null
) {
    data class Promotion(
        val title: String? = null
    )
}
