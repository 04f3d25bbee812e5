/*
 * Wraps a GraphQL promotion result into an MNCPromotionResult, delegating each promotion to
 * GqlPromotionConverter and copying the total count unchanged.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCPromotionResult
import com.yahoo.mobile.client.android.monocle.model.gql.GqlPromotionResult

class GqlPromotionResultConverter(private val gqlResult: GqlPromotionResult) {

    private fun convertPromotions(): List<MNCPromotion>? =
        GqlPromotionConverter().convertPromotions(gqlResult.promotionInfo)

    fun toPromotionResult(): MNCPromotionResult = MNCPromotionResult.buildPromotionResult {
        // This list can be null, or shorter than promotionInfo because invalid records are
        // dropped, yet total still reports the server's totalCount.
        setPromotions(convertPromotions())
        total = gqlResult.totalCount
    }
}
