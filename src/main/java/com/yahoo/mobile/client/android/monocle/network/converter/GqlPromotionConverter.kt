/*
 * Maps GraphQL promotion records to MNCPromotion objects and drops any record that lacks a
 * required field. Products are converted by UtherProductConverterV3, the seller is built only from
 * complete store data, and start and end timestamps are parsed as ISO 8601 strings by
 * DateTimeUtils.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.gql.GqlPromotion
import com.yahoo.mobile.client.android.monocle.util.DateTimeUtils

class GqlPromotionConverter {

    private fun convertProducts(promotion: GqlPromotion): List<MNCProduct>? =
        promotion.products?.let {
            UtherProductConverterV3().convertProducts(it)
        }

    private fun convertSeller(promotion: GqlPromotion): MNCSeller? {
        // A seller is attached only when store id, name and URL are all present; otherwise the
        // promotion's seller is null.
        if (promotion.storeId == null || promotion.storeName == null || promotion.storeUrl == null) {
            return null
        }
        return MNCSeller.buildSeller {
            id = promotion.storeId
            name = promotion.storeName
            url = promotion.storeUrl
        }
    }

    fun convertPromotions(gqlPromotions: List<GqlPromotion>?): List<MNCPromotion>? {
        return gqlPromotions?.mapNotNull {
            // The fields id, name, propertyCode, url, activityType, startTs and endTs must all be
            // non-null, while subtitle may be null. mapNotNull skips a record missing any of them,
            // so the output can be shorter than the input, and a null input list returns null.
            if (it.id != null && it.name != null && it.propertyCode != null && it.url != null &&
                it.activityType != null && it.startTs != null && it.endTs != null
            ) {
                MNCPromotion.buildPromotion {
                    id = it.id
                    title = it.name
                    shortDescription = it.subtitle
                    property = it.propertyCode.toProperty()
                    url = it.url
                    activityType = it.activityType
                    startTime = DateTimeUtils.getTimeForISO8601(it.startTs)
                    endTime = DateTimeUtils.getTimeForISO8601(it.endTs)
                    seller = convertSeller(it)
                    // A promotion without products gets an empty list rather than null.
                    setProducts(convertProducts(it) ?: emptyList())
                }
            } else {
                null
            }
        }
    }
}
