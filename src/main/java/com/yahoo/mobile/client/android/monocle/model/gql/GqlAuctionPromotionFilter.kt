/*
 * Holds one auction promotion filter: a name, condition, start and end, each nullable and
 * defaulting to null.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlAuctionPromotionFilter(val name: String? = null,
                                     val condition: String? = null,
                                     val start: String? = null,
                                     val end: String? = null)
