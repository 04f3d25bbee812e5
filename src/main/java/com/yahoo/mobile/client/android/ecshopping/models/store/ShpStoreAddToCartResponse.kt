/*
 * Holds the Gson-mapped add-to-cart reply from the "Status" and "Result" JSON fields, each null
 * when missing.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class ShpStoreAddToCartResponse(
    @SerializedName("Status")
    val status: String?,
    @SerializedName("Result")
    val result: ShpStoreResult?
)
