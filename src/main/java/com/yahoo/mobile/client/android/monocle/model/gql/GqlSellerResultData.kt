/*
 * Reads either getStoresByKeyword or getStoresByIds into result, so both store queries share this
 * type.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

import com.google.gson.annotations.SerializedName

data class GqlSellerResultData(
    @SerializedName(value = "getStoresByKeyword", alternate = ["getStoresByIds"]) val result: GqlSellerResult? = null
)
