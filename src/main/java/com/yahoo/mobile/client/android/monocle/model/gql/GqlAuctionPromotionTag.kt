/*
 * Holds one auction promotion tag, which differs from the filter by a second condition string,
 * conditionV3; every field is nullable.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlAuctionPromotionTag(val name: String? = null,
                                  val condition: String? = null,
                                  val conditionV3: String? = null,
                                  val start: String? = null,
                                  val end: String? = null)
