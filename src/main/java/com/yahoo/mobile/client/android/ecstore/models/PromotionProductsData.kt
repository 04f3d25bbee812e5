/*
 * Top wrapper; Gson reads its result from the JSON key "Result".
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class PromotionProductsData(
        @SerializedName("Result")
        @JvmField val result: PromotionProductsResult? = null)
