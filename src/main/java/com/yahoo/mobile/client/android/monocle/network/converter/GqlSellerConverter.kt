/*
 * Converts GraphQL store records into MNCSeller objects, skipping any record without a store id,
 * name, property code or store URL. A null input list yields null.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.gql.GqlSeller

class GqlSellerConverter {

    fun convertSellers(gqlSellers: List<GqlSeller>?): List<MNCSeller>? {
        return gqlSellers?.mapNotNull {
            if (it.storeId != null && it.name != null && it.propertyCode != null && it.storeUrl != null) {
                MNCSeller.buildSeller {
                    id = it.storeId
                    name = it.name
                    property = it.propertyCode.toProperty()
                    url = it.storeUrl
                    logoUrl = it.iconUrl
                    // The icon URL, rating, product count and like count are optional and are
                    // passed through as they are, null included.
                    ratingAvg = it.rating
                    productCount = it.productCount
                    storeLikeCount = it.likeCount
                    // Only the first promotion's title is kept; a null or empty promotions list
                    // leaves promotionTitle null.
                    promotionTitle = it.promotions?.firstOrNull()?.title
                }
            } else {
                null
            }
        }
    }
}
