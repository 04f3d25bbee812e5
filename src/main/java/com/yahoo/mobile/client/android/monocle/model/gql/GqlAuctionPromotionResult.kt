/*
 * Groups a response's promotion filters and tags into two lists, either of which may be null.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlAuctionPromotionResult(val filters: List<GqlAuctionPromotionFilter>? = null,
                                     val tags: List<GqlAuctionPromotionTag>? = null)
