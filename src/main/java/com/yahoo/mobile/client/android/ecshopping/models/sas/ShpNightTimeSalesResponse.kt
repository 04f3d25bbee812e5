/*
 * Top-level response holding the sales payload under the JSON key "nighttimeSales".
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName

data class ShpNightTimeSalesResponse(
    @SerializedName("nighttimeSales")
    val nightTimeSales: ShpNightTimeSales? = null
)
