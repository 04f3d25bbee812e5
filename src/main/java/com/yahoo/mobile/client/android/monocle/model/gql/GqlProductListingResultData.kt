/*
 * Wraps the productListing field of a GraphQL response for Gson.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

import com.google.gson.annotations.SerializedName

data class GqlProductListingResultData(
    @SerializedName("productListing") val result: GqlProductListingResult? = null
)
