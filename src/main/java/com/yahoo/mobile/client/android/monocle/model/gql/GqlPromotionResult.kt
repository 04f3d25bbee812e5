/*
 * Holds the promotions found and their total count, which defaults to 0.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlPromotionResult(
    val promotionInfo: List<GqlPromotion>? = null,
    val totalCount: Int = 0
)
