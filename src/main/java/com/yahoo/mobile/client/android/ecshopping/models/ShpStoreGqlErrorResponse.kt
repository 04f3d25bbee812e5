package com.yahoo.mobile.client.android.ecshopping.models

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreResult

/**
 * The store API's own response carried inside a GraphQL error; its result holds the error list.
 */
data class ShpStoreGqlErrorResponse(
    @SerializedName("Result") val result: ShpStoreResult? = null
)
