/*
 * Maps the getPromotionSearchWithProducts field of a GraphQL response through Gson's
 * SerializedName.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

import com.google.gson.annotations.SerializedName

data class GqlPromotionResultData(
    @SerializedName("getPromotionSearchWithProducts") val result: GqlPromotionResult? = null
)
