/*
 * Gson fills result from the JSON key getSearchAuctionPromotionFilterAndTag, and leaves it null
 * when that key is absent.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

import com.google.gson.annotations.SerializedName

data class GqlAuctionPromotionResultData(@SerializedName("getSearchAuctionPromotionFilterAndTag") val result: GqlAuctionPromotionResult? = null)
