/*
 * Maps the JSON key "Result" to result through Gson's SerializedName annotation.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class ItemPageProductData(
    @field:SerializedName("Result")
    @JvmField
    val result: ESProductItem? = null
)
