package com.yahoo.mobile.client.android.monocle.model.gql

import com.google.gson.JsonObject

/**
 * The products listed per property, kept as raw JSON and parsed into GqlPropertyProducts.
 */
data class GqlProductListingResult(
    val json: JsonObject? = null
)
