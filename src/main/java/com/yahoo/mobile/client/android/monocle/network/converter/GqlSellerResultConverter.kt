/*
 * Builds an MNCSearchResult holding only sellers and a total count from a GraphQL seller result,
 * using GqlSellerConverter for the store list.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.gql.GqlSellerResult

class GqlSellerResultConverter(private val gqlResult: GqlSellerResult) {
    private fun convertSellers(): List<MNCSeller>? =
        GqlSellerConverter().convertSellers(gqlResult.stores)

    /**
     * The total comes straight from totalCount, so it can exceed the seller count when incomplete
     * stores are dropped.
     */
    fun toSearchResult(): MNCSearchResult = MNCSearchResult.Builder()
        .setSellers(convertSellers())
        .setTotal(gqlResult.totalCount)
        .build()
}
